/*
 * Turns a sort choice on the transaction tab into navigation to the sort dialog. The dialog
 * receives the tab's sort key, a fixed list name and the tab's filter models as JSON.
 */
package app.click.tabs

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import app.ui.DateTimeJsonAdapter
import com.garvatia.aino.R
import com.garvatia.aino.ui.tabs.TransactionTabFragment
import com.google.gson.GsonBuilder
import org.joda.time.DateTime

/**
 * The transactions tab's sort popup (moved from app/ui/listeners/FragmentCallbacks, its menu kind for
 * this tab): sort opens the sort dialog with the tab's sort key and its sortable fields.
 */
class TransactionTabMenuListener(val fragment: Fragment) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
                // The cast throws for any fragment other than TransactionTabFragment, whatever
                // item was picked.
                val tabFragment = fragment as TransactionTabFragment
                if (item.itemId == R.id.action_sort) {
                    try {
                        val bundle = Bundle()
                        bundle.putString("request_key", tabFragment.sortRequestKey)
                        bundle.putString("list_name", "tab_transaction_list_sort")
                        val builder = GsonBuilder()
                        // sortList is turned into JSON with the DateTimeJsonAdapter registered,
                        // and the sort dialog reads it back from "list".
                        builder.registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter())
                        bundle.putString("list", builder.create().toJson(tabFragment.filterModels))
                        // Any failure, from encoding or from navigation, is dropped and leaves the
                        // tab as it was.
                        NavHostFragment.findNavController(tabFragment)
                            .navigate(R.id.action_transactionTabFragment_to_dialogSortFragment, bundle, null)
                    } catch (e: Exception) {
                    }
                }
        // True for every item, so the popup treats every pick as handled even when nothing ran.
        return true
    }
}
