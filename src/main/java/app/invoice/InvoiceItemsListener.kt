/*
 * Reacts to scanned barcodes and to button taps inside invoice rows. A scan plays a beep and asks
 * the view model for a flow of matches. Each emitted match is handed to the fragment's lookup, and
 * the scanner is resumed afterwards. Row buttons change an item's amount in place and rebind its
 * view, or delete the row and recompute totals.
 */
package app.invoice

import com.chad.library.adapter.base.BaseQuickAdapter as BaseListAdapter
import android.media.MediaPlayer
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.garvatia.aino.R
import com.garvatia.aino.model.InvoiceItemsList
import com.garvatia.aino.ui.invoice.operation.OperationInvoiceFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.journeyapps.barcodescanner.BarcodeCallback as ScanListener
import com.journeyapps.barcodescanner.BarcodeResult as ScanResult
import java.math.BigDecimal
import java.math.RoundingMode
import com.garvatia.aino.ui.invoice.operation.scrollView
import com.garvatia.aino.ui.invoice.operation.tabs

class InvoiceItemsListener(
    private val fragment: OperationInvoiceFragment
) : OnItemChildClickListener, ScanListener {
    override fun barcodeResult(event: ScanResult) {
        // The player releases itself once the beep has finished, so each scan creates and frees
        // its own player.
        MediaPlayer.create(fragment.context, R.raw.beep).apply { setOnCompletionListener { it.release() } }.start()
        val barcode = event.result.text
        // A scan result with null text throws here.
        val barcodeFlow = fragment.viewModel.returnBarcodeFlow(barcode!!)
        // Collection is bound to the view's lifecycle, so lookups stop when the view is destroyed.
        barcodeFlow.onEach { fragment.barcodeLookup(it) }
            .launchIn(fragment.viewLifecycleOwner.lifecycleScope)
        // Resuming runs on the main dispatcher in a fresh scope, not the view's lifecycle scope.
        CoroutineScope(Dispatchers.Main).launch { fragment.scannerResumer() }
    }

    override fun onItemChildClick(adapter: BaseListAdapter<*, *>, view: View, position: Int) {
        val invoiceItemsListAdapter = adapter
        val mutableItems = invoiceItemsListAdapter.data
        val item = mutableItems[position] as InvoiceItemsList
        // This is null when the row is not currently laid out, and it is passed as-is to
        // bindItemView.
        val viewHolder = invoiceItemsListAdapter.recyclerView.findViewHolderForAdapterPosition(position)
        when (view.id) {
            R.id.btn_plus -> {
                item.amount = item.amount.add(BigDecimal.ONE)
                fragment.bindItemView(viewHolder, item)
            }

            R.id.btn_navigate -> {
                val otherValue = BigDecimal.ONE
                // Never go below an amount of one
                if (item.amount.subtract(otherValue).setScale(0, RoundingMode.HALF_DOWN).toLong() >= 1L) {
                    item.amount = item.amount.subtract(otherValue)
                    fragment.bindItemView(viewHolder, item)
                }
            }

            R.id.btn_delete -> {
                // The row is removed straight from the adapter's backing list and then announced,
                // keeping the list and the RecyclerView in step.
                mutableItems.removeAt(position)
                invoiceItemsListAdapter.notifyItemRemoved(position)
                if (fragment.items.isEmpty()) {
                    fragment.binding?.scrollView?.visibility = View.GONE
                    // The tabs come back only when no existing invoice is being edited, that is
                    // when editId is 0.
                    if (fragment.editId == 0L) fragment.binding?.tabs?.visibility = View.VISIBLE
                } else if (position == 0) {
                    // If the first row was removed, the new first row is refreshed as well.
                    invoiceItemsListAdapter.notifyItemChanged(position)
                }
                fragment.updateTotals()
            }
        }
    }
}
