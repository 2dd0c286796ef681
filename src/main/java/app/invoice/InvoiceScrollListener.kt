package app.invoice

import androidx.recyclerview.widget.RecyclerView
import com.garvatia.aino.ui.invoice.operation.OperationInvoiceFragment
import com.garvatia.aino.ui.invoice.operation.actionMenu

class InvoiceScrollListener(
    private val fragment: OperationInvoiceFragment
) : RecyclerView.OnScrollListener() {
    /**
     * Only vertical movement matters. A dy of zero leaves the action menu as it is.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy > 0) {
            // Scrolling down acts only while the menu button shows, and scrolling up only while it is hidden.
            if (fragment.binding?.actionMenu?.isMenuButtonHidden == false) fragment.binding?.actionMenu?.hideMenuButton(true)
        } else if (dy < 0) {
            if (fragment.binding?.actionMenu?.isMenuButtonHidden == true) {
                fragment.binding?.actionMenu?.open(false)
                fragment.binding?.actionMenu?.showMenuButton(true)
            }
        }
    }
}
