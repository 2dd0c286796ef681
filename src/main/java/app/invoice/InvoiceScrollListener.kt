package app.invoice

import androidx.recyclerview.widget.RecyclerView
import com.garvatia.aino.ui.invoice.operation.OperationInvoiceFragment

class InvoiceScrollListener(
    private val fragment: OperationInvoiceFragment
) : RecyclerView.OnScrollListener() {
    /**
     * Only vertical movement matters. A dy of zero leaves the action menu as it is.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy > 0) {
            // Scrolling down acts only when c() is false, and scrolling up only when it is true.
            if (fragment.binding?.actionMenu?.c() == false) fragment.binding?.actionMenu?.b()
        } else if (dy < 0) {
            if (fragment.binding?.actionMenu?.c() == true) {
                fragment.binding?.actionMenu?.d(false)
                fragment.binding?.actionMenu?.e()
            }
        }
    }
}
