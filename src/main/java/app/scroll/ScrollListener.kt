/*
 * Copies a scrolled view's horizontal offset onto the journal's container2 when kind is 2; other
 * kinds do nothing.
 */
package app.scroll

import android.view.View
import androidx.fragment.app.Fragment
import com.garvatia.aino.ui.report.quatevio.JournalFragment

/**
 * A report table scrolled sideways, its header row following; [kind] names the screen: 2 is the journal's
 * (quateVio).
 */
class ScrollListener(private val fragment: Fragment, private val kind: Int) : View.OnScrollChangeListener {
    override fun onScrollChange(view: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        when (kind) {
            // The vertical offset is always set to 0, and nothing moves while the binding is null.
            2 -> (fragment as JournalFragment).binding?.container2?.scrollTo(scrollX, 0)
        }
    }
}
