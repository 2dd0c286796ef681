/*
 * Hides the keyboard and the extended FAB while the list scrolls down, and shows the FAB again
 * when it scrolls up. A dy of zero changes nothing.
 */
package app.product.ui

import androidx.recyclerview.widget.RecyclerView
import app.ui.ViewUtils
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.garvatia.aino.ui.product.fragment.ProductFragment

class ProductFabScrollListener(
    private val fragment: ProductFragment
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy > 0) {
            ViewUtils.hideKeyboard(fragment)
            // The isShown checks keep hide and show from being called again on every scroll step
            // in the same direction.
            if (fragment.binding?.inputFour?.isShown == true) {
                (fragment.binding?.inputFour as ExtendedFloatingActionButton?)?.hide()
            }
        } else if (dy < 0) {
            if (fragment.binding?.inputFour?.isShown == false) {
                (fragment.binding?.inputFour as ExtendedFloatingActionButton?)?.show()
            }
        }
    }
}
