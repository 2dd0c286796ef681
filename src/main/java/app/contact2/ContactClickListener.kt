/*
 * Handles taps on contact rows and the pull-to-refresh gesture for the contact list fragment. A
 * tap on a view-type 1 row goes one of two ways. While the view model is searching or empty (and
 * `fragment.isNext` is false), it opens the calculator to enter an opening amount. Otherwise it
 * opens the contact view screen for that contact's id. Both paths read and write state on the
 * fragment, and refresh hands off to `fetchContacts`, whose results `ContactDataCollector`
 * applies.
 */
package app.contact2

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.garvatia.aino.R
import com.garvatia.aino.model.ContactListModel
import com.garvatia.aino.ui.contact.fragment.ContactFragment
import kotlin.math.abs

class ContactClickListener(
    private val fragment: ContactFragment,
) : SwipeRefreshLayout.OnRefreshListener, OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The cast runs before the view-type check, so every item in the adapter's data must be a
        // `ContactListModel`, whatever its view type.
        val contactListModel = adapter.data[position] as ContactListModel
        val viewType = adapter.getItemViewType(position)
        // Only view type 1 rows react; taps on any other view type do nothing.
        if (viewType == 1) {
            if (fragment.viewModel.isSearching || fragment.viewModel.isEmpty) {
                // When `isNext` is true, a tap in searching or empty mode is ignored entirely.
                if (!fragment.isNext) {
                    val contactId = contactListModel.id
                    val contactAlias = contactListModel.alias
                    val contactRemain = contactListModel.remain
                    // The tapped id is stored on the fragment before either calculator navigation.
                    fragment.contactId = contactId
                    fragment.apply {
                        // `isSearching` is checked first, so when both flags are true the
                        // calculator opens with `contactResultKey` and the signed balance.
                        if (viewModel.isSearching) {
                            try {
                                val args = Bundle().apply {
                                    putString("request_key", contactResultKey)
                                    // The signed remain is passed as is, so a remain of -250 gives
                                    // a default of "-250".
                                    putString("default",contactRemain.toString())
                                    putBoolean("progressbar",true)
                                    putString("title","بدهکاری اولیه $contactAlias")
                                }
                                findNavController().navigate(
                                    R.id.action_contactFragment_to_calculatorFragment, args, null
                                )
                            } catch (_: Exception) {
                            }
                        } else if (viewModel.isEmpty) {
                            try {
                                val args = Bundle().apply {
                                    putString("request_key", balanceResultKey)
                                    // Here the absolute value is used, so a remain of -250 gives a
                                    // default of "250".
                                    putString("default",abs(contactRemain).toString())
                                    putBoolean("progressbar",true)
                                    putString("title","بستانکاری اولیه $contactAlias")
                                }
                                findNavController().navigate(
                                    R.id.action_contactFragment_to_calculatorFragment, args, null
                                )
                            } catch (_: Exception) {
                            }
                        }
                    }
                }
            } else {
                // Reached when the view model is neither searching nor empty.
                try {
                    val args = Bundle().apply {
                        putLong("contact_id", contactListModel.id)
                    }
                    fragment.findNavController().navigate(
                        R.id.action_contactFragment_to_contactViewFragment,
                        args,
                        null
                    )
                } catch (_: Exception) {
                }
            }
        }
    }

    override fun onRefresh() {
        // With `isRefresh` true, the collector's page-0 loading branch leaves the input enabled
        // and shows no loading view.
        fragment.viewModel.isRefresh = true
        fragment.page = 0
        fragment.fetchContacts()
    }
}
