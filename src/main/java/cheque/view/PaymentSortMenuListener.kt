/*
 * Handles the two items of the paid cheque list's popup menu by building an argument Bundle and
 * navigating from the list fragment to a dialog. Sort turns the view model's paymentCheques into
 * JSON text with a Gson that knows DateTime through DateTimeJsonAdapter, so the dialog gets the
 * cheques as a string. Print builds the page inside the view's lifecycle scope first and navigates
 * only after that.
 */
package cheque.view

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.ui.DateTimeJsonAdapter
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.google.gson.GsonBuilder
import kotlinx.coroutines.launch
import org.joda.time.DateTime

/**
 * The paid cheque list's "more" menu: sort opens the sort dialog over the list's sort preferences
 * (payment_cheque_<type>_list_sort_name and _type, which the list's loader reads) and answers on the list's reset key;
 * print shows the listed cheques' printable page (the list's buildReportHtml) in the print dialog.
 */
class PaymentSortMenuListener(private val fragment: ChequeListFragment) : PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_sort -> try {
                val bundle = Bundle()
                bundle.putString("request_key", fragment.resetRequestKey)
                // For a chequeType named ABC the key is payment_cheque_abc_list_sort; lowercase()
                // makes the key follow the enum name's letters, not its case.
                bundle.putString("list_name", "payment_cheque_${fragment.chequeType.name.lowercase()}_list_sort")
                // A new Gson is built on every click, and DateTime values in the cheques are
                // written through DateTimeJsonAdapter.
                val gson = GsonBuilder().registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter()).create()
                bundle.putString("list", gson.toJson(fragment.viewModel.paymentCheques))
                // If navigation throws, for example because the action is not valid from the
                // current destination, the exception is swallowed and the click does nothing.
                fragment.findNavController().navigate(R.id.action_paymentChequeFragment_to_dialogSortFragment, bundle)
            } catch (ignored: Exception) {
            }
            R.id.action_print -> fragment.viewLifecycleOwner.lifecycleScope.launch {
                // The coroutine belongs to the view's lifecycle, so it is cancelled if the view
                // goes away before the page is built; a null adapter prints an empty list.
                val page = fragment.buildReportHtml(fragment.adapter?.data.orEmpty())
                try {
                    val bundle = Bundle()
                    bundle.putString("html", ViewUtils.buildInvoiceHtml("لیست چک های پرداختی", page, false))
                    bundle.putString("print_name", "PaymentChequeList")
                    fragment.findNavController().navigate(R.id.action_paymentChequeFragment_to_dialogPrintFragment, bundle)
                } catch (ignored: Exception) {
                }
            }
        }
        // Every item, handled or not, reports the click as consumed.
        return true
    }
}
