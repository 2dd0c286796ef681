/*
 * Handles clicks on three about-screen controls. The kind passed in at construction picks one of
 * two actions: going back, or firing an intent built from a string resource. openAboutLink is also
 * used by AboutOpenListener.
 */
package callbacks

import android.content.Intent
import android.net.Uri
import android.view.View
import com.garvatia.aino.R
import com.garvatia.aino.ui.setting.fragment.AboutFragment

/**
 * The about screen's back button (kind 0), telegram card (1) and e-mail card (2).
 */
class AboutActionListener(private val fragment: AboutFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        // Any kind other than 0 or 1 falls through to the e-mail intent.
        when (kind) {
            // Nothing happens once the fragment is detached and its activity is null.
            0 -> fragment.activity?.onBackPressedDispatcher?.onBackPressed()
            1 -> openAboutLink(fragment, Intent.ACTION_VIEW, R.string.about_telegram)
            else -> openAboutLink(fragment, Intent.ACTION_SENDTO, R.string.about_email)
        }
    }
}

/**
 * Opens the address kept in the string resource; nothing happens where no app handles it.
 */
fun openAboutLink(fragment: AboutFragment, action: String, address: Int) {
    // Every exception from starting the activity is swallowed, not only a missing handler.
    try {
        fragment.startActivity(Intent(action, Uri.parse(fragment.getString(address))))
    } catch (_: Exception) {
    }
}
