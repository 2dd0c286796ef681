/*
 * Maps each about-screen contact card to an intent action and a string resource, and passes both
 * to openAboutLink from AboutActionListener.
 */
package callbacks

import android.content.Intent
import android.view.View
import com.garvatia.aino.R
import com.garvatia.aino.ui.setting.fragment.AboutFragment

/**
 * The about screen's website card (kind 0), instagram card (1) and phone card (2).
 */
class AboutOpenListener(private val fragment: AboutFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        // Every kind other than 0 and 1 uses ACTION_DIAL, which opens the dialer with the number
        // filled in but places no call.
        when (kind) {
            0 -> openAboutLink(fragment, Intent.ACTION_VIEW, R.string.about_website)
            1 -> openAboutLink(fragment, Intent.ACTION_VIEW, R.string.about_instagram)
            else -> openAboutLink(fragment, Intent.ACTION_DIAL, R.string.about_phone)
        }
    }
}
