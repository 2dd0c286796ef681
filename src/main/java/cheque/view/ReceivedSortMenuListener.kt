/*
 * Serves the received cheque list the same way the paid list's menu serves its own, but sort sends
 * the view model's filters instead of cheques, and print reloads the list in place instead of
 * navigating. The filters go to the sort dialog as JSON text from a Gson that writes DateTime
 * through DateTimeJsonAdapter. Every click is reported as consumed.
 */
package cheque.view

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.PopupMenu
import androidx.navigation.fragment.findNavController
import app.ui.DateTimeJsonAdapter
import com.garvatia.aino.R
import com.google.gson.GsonBuilder
import org.joda.time.DateTime

/**
 * The received cheque list's "more" menu: sort opens the sort dialog over the list's sort preferences
 * (received_cheque_<type>_list_sort_name and _type, which the list's loader reads) and answers on the list's
 * reset key; print loads the list for printing (page 1).
 */
class ReceivedSortMenuListener(private val fragment: ReceivedChequeListFragment) : PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_sort -> try {
                val bundle = Bundle()
                bundle.putString("request_key", fragment.resetResultKey)
                // For a type named ABC the key is received_cheque_abc_list_sort.
                bundle.putString("list_name", "received_cheque_${fragment.type.name.lowercase()}_list_sort")
                val gson = GsonBuilder().registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter()).create()
                bundle.putString("list", gson.toJson(fragment.viewModel.filters))
                fragment.findNavController().navigate(R.id.action_receivedChequeFragment_to_dialogSortFragment, bundle)
            } catch (ignored: Exception) {
            }
            R.id.action_print -> {
                // pageIndex must be set to 1 before loadCheques runs, so that the load starts from
                // the first page rather than the page the list had reached.
                fragment.pageIndex = 1
                fragment.loadCheques()
            }
        }
        return true
    }
}
