package app.choose

import androidx.recyclerview.widget.RecyclerView
import app.ui.ViewUtils
import com.garvatia.aino.ui.choose.ContactChooseFragment
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton

/**
 * Toggles the floating button by scroll direction and hides the keyboard on
 * downward scrolls.
 */
class ContactScrollListener(private val fragment: ContactChooseFragment) :
    RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy > 0) {
            ViewUtils.hideKeyboard(fragment)
            (fragment.binding?.thirdInput as? ExtendedFloatingActionButton)?.also {
                // The call is made only while the button is extended, so repeated scroll events do
                // not repeat it.
                if (it.isExtended)
                    (fragment.binding?.thirdInput as? ExtendedFloatingActionButton)?.shrink()
            }
        } else if (dy < 0) {
            (fragment.binding?.thirdInput as? ExtendedFloatingActionButton)?.also {
                // The opposite call is made only while the button is shrunk, so upward scrolls
                // trigger it once per change.
                if (!it.isExtended)
                    (fragment.binding?.thirdInput as? ExtendedFloatingActionButton)?.extend()
            }
        }
    }
}
