/*
 * Handles a tap on a row of the receipt form's item list. For kind 0 it records the tapped
 * position as editMode on OperationReceiveFragment, then opens a dialog with a Bundle of that
 * row's current values and the fragment's request key for the row's type. Bank, cash and wallet
 * rows share one dialog and differ only in their request key and source_type. Contact and cheque
 * rows each open their own dialog.
 */
package app.ui.listeners

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.garvatia.aino.R
import com.garvatia.aino.model.SubReceiveType
import com.garvatia.aino.ui.receive.operation.OperationReceiveFragment

/**
 * The receipt form's item tap (kind 0 of app/ui/listeners/FragmentCallbacks, moved here with that screen): the
 * item's dialog opens with its values, under the key whose answer replaces the row.
 */
class ReceiveItemClickListener(val kind: Int, val fragment: OperationReceiveFragment) : OnItemClickListener {

    // Adapter item click
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Only kind 0 has a branch; any other kind passes through the when with no effect.
        when (kind) {
            0 -> {
                // Kind 0 reads the clicked row from receiveItems by position, not from the
                // adapter, so the two lists must stay in the same order.
                val receiveFragment = fragment as OperationReceiveFragment
                // editMode is set before the row is read and before navigating. It keeps the
                // tapped position even when the navigation below fails and is swallowed.
                receiveFragment.editMode = position
                // This lookup sits outside the try blocks, so a position beyond receiveItems
                // throws from the click instead of being swallowed.
                val item = receiveFragment.receiveItems[position]
                when (item.type) {
                    // Each try ends with an empty catch, so a failed navigation is dropped
                    // silently and the tap does nothing.
                    SubReceiveType.BANK -> try {
                        // For example, a BANK row with id 7, sourceId 3, price 5000 and wagePrice
                        // 200 sends item_id 7, source_id 3, source_type "BANK", price 5000,
                        // wage_price 200 and type 1 under bankRequestKey.
                        val bundle = Bundle()
                        bundle.putString("request_key", receiveFragment.bankRequestKey)
                        val id = item.id
                        if (id != null) {
                            // item_id is put only when the row has an id, so the dialog can tell a
                            // missing key, meaning a new row, from an edit.
                            bundle.putLong("item_id", id.toLong())
                        }
                        // A missing sourceId is sent as 0 rather than left out.
                        bundle.putLong("source_id", item.sourceId ?: 0L)
                        // source_type is the enum constant's name, such as BANK, which is what
                        // separates the three kinds that share one dialog.
                        bundle.putString("source_type", item.type.name)
                        bundle.putLong("price", item.price)
                        bundle.putString("reference", item.reference)
                        // Only the BANK branch passes wage_price; CASH and WALLET otherwise send
                        // the same keys.
                        bundle.putLong("wage_price", item.wagePrice)
                        // type 1 is sent for every kind except CHEQUE.
                        bundle.putInt("type", 1)
                        // NavController.navigate throws when the action cannot be reached from the
                        // current destination, and the catch turns that into a no-op.
                        NavHostFragment.findNavController(receiveFragment)
                            .navigate(R.id.action_operationReceiveFragment_to_dialogAddSourceItemFragment, bundle, null)
                    } catch (e: Exception) {
                    }
                    SubReceiveType.CASH -> try {
                        val bundle = Bundle()
                        // Builds the same bundle as the bank branch, but with cashRequestKey. For
                        // example, a CASH row with a null id and a null sourceId sends no item_id
                        // key and a source_id of 0.
                        bundle.putString("request_key", receiveFragment.cashRequestKey)
                        val id = item.id
                        if (id != null) {
                            bundle.putLong("item_id", id.toLong())
                        }
                        bundle.putLong("source_id", item.sourceId ?: 0L)
                        bundle.putString("source_type", item.type.name)
                        bundle.putLong("price", item.price)
                        bundle.putString("reference", item.reference)
                        bundle.putInt("type", 1)
                        NavHostFragment.findNavController(receiveFragment)
                            .navigate(R.id.action_operationReceiveFragment_to_dialogAddSourceItemFragment, bundle, null)
                    } catch (e: Exception) {
                    }
                    SubReceiveType.WALLET -> try {
                        val bundle = Bundle()
                        // walletRequestKey keeps wallet answers apart from the cash and bank
                        // answers that come back from the same dialog.
                        bundle.putString("request_key", receiveFragment.walletRequestKey)
                        val id = item.id
                        if (id != null) {
                            bundle.putLong("item_id", id.toLong())
                        }
                        bundle.putLong("source_id", item.sourceId ?: 0L)
                        bundle.putString("source_type", item.type.name)
                        bundle.putLong("price", item.price)
                        bundle.putString("reference", item.reference)
                        bundle.putInt("type", 1)
                        NavHostFragment.findNavController(receiveFragment)
                            .navigate(R.id.action_operationReceiveFragment_to_dialogAddSourceItemFragment, bundle, null)
                    } catch (e: Exception) {
                    }
                    // CONTACT and CHEQUE rows open different dialogs and send contact_id in place
                    // of source_id and source_type.
                    SubReceiveType.CONTACT -> try {
                        val bundle = Bundle()
                        bundle.putString("request_key", receiveFragment.contactPickRequestKey)
                        val id = item.id
                        if (id != null) {
                            bundle.putLong("item_id", id.toLong())
                        }
                        // A missing contactId is sent as 0.
                        bundle.putLong("contact_id", item.contactId ?: 0L)
                        bundle.putLong("price", item.price)
                        bundle.putString("reference", item.reference)
                        bundle.putInt("type", 1)
                        // Opens the add-contact-item dialog, whose views AddContactItemBinding
                        // holds.
                        NavHostFragment.findNavController(receiveFragment)
                            .navigate(R.id.action_operationReceiveFragment_to_dialogAddContactItemFragment, bundle, null)
                    } catch (e: Exception) {
                    }
                    SubReceiveType.CHEQUE -> try {
                        val bundle = Bundle()
                        bundle.putString("request_key", receiveFragment.chequeRequestKey)
                        val id = item.id
                        if (id != null) {
                            bundle.putLong("item_id", id.toLong())
                        }
                        // The cheque contact falls back to 0 when absent; date, bank fields and
                        // number go through as they are, nulls included.
                        bundle.putLong("contact_id", item.chequeContactId ?: 0L)
                        bundle.putString("date", item.chequeDate)
                        bundle.putLong("price", item.price)
                        bundle.putString("bank_name", item.chequeBankName)
                        bundle.putString("bank_branch", item.chequeBankBranch)
                        bundle.putString("bank_image", item.chequeBankImage)
                        bundle.putString("number", item.chequeNo)
                        // The cheque bundle has no type or reference key, so the cheque dialog
                        // receives neither.
                        NavHostFragment.findNavController(receiveFragment)
                            .navigate(R.id.action_operationReceiveFragment_to_dialogAddReceivedChequeFragment, bundle, null)
                    } catch (e: Exception) {
                    }
                    else -> Unit
                }
            }
        }
    }
}
