/*
 * Collapses the extended floating button and hides the keyboard while the list scrolls down, and
 * expands the button again when the list scrolls up.
 */
package app.contact2

import androidx.recyclerview.widget.RecyclerView
import app.ui.ViewUtils
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.garvatia.aino.ui.contact.fragment.ContactFragment

class FabScrollListener(private val fragment: ContactFragment) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // A scroll with dy equal to zero, such as a purely horizontal one, matches neither branch.
        when {
            dy > 0 -> {
                ViewUtils.hideKeyboard(fragment)
                // A null binding or a hidden view makes isShown == true false, so only a visible
                // button is resized.
                if (fragment.binding?.thirdInput?.isShown == true) {
                    (fragment.binding?.thirdInput as ExtendedFloatingActionButton?)?.shrink()
                }
            }

            dy < 0 -> {
                if (fragment.binding?.thirdInput?.isShown == true) {
                    (fragment.binding?.thirdInput as ExtendedFloatingActionButton?)?.extend()
                }
            }
        }
    }
}
