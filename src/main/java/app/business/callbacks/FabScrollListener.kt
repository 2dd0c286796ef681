/*
 * Hides the fragment's extended floating action button while the list scrolls down and shows it
 * again on scroll up, reading the button from the binding on every callback.
 */
package app.business.callbacks

import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.garvatia.aino.ui.business.fragment.BusinessFragment

class FabScrollListener(
    private val fragment: BusinessFragment
) : RecyclerView.OnScrollListener() {

    /**
     * When dy is zero, or the binding is null, neither branch runs. The isShown checks stop hide
     * or show from being called again when the button is already in that state.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

        // Scrolling down while the button is shown
        if (dy > 0 && fragment.binding?.contentView?.isShown == true) {
            (fragment.binding?.contentView as ExtendedFloatingActionButton?)?.hide()

        // Scrolling up while the button is hidden
        } else if (dy < 0 && fragment.binding?.contentView?.isShown == false) {
            (fragment.binding?.contentView as ExtendedFloatingActionButton?)?.show()
        }
    }
}
