/*
 * Hides the shareholder screen's floating button while the list scrolls down, and shows it again
 * when the list scrolls up.
 */
package shareholder

import androidx.recyclerview.widget.RecyclerView
import com.garvatia.aino.ui.shareholder.fragment.ShareholderFragment

class FabScrollListener(private val fragment: ShareholderFragment) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        when {
            dy > 0 -> {
                fragment.binding?.fabButton?.apply {
                    // The isShown checks skip the call when the button is already in that state. A
                    // dy of zero changes nothing.
                    if (isShown)
                        hide()
                }
            }
            dy < 0 -> {
                fragment.binding?.fabButton?.apply {
                    if (!isShown)
                        show()
                }
            }
        }
    }
}
