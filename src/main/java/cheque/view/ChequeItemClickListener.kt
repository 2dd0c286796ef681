/*
 * Handles taps in the received cheque list. It reads the tapped row's model, skips rows that are
 * not main items, and navigates to the cheque view with the row id under the "cheque_id" key.
 */
package cheque.view

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.garvatia.aino.R
import com.garvatia.aino.model.ReceivedChequeListModel

/** A received cheque's row opens its view (receivedChequeViewFragment); the count header opens nothing. */
class ChequeItemClickListener(private val fragment: ReceivedChequeListFragment) : OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The cast assumes the adapter holds only ReceivedChequeListModel rows.
        val item = adapter.data[position] as ReceivedChequeListModel
        if (item.itemType != ReceivedChequeListModel.MAIN_TYPE) return
        // Any navigation exception, for example when the current destination has no such action,
        // is ignored, so the tap does nothing.
        try {
            fragment.findNavController().navigate(
                R.id.action_receivedChequeFragment_to_receivedChequeViewFragment, Bundle().apply { putLong("cheque_id", item.id) })
        } catch (ignored: Exception) {
        }
    }
}
