/*
 * Returns the tapped row's id from a chooser screen. By kind, it casts the target to the cheque,
 * contact or group chooser and reads the row model at the tapped position. It then puts the id in
 * a Bundle, sets that Bundle as a fragment result and pops the chooser. The result key comes from
 * the chooser fragment, so the screen that opened it must listen on that same key. An unknown kind
 * does nothing.
 */
package app.choose

import android.os.Bundle
import android.view.View
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.NavHostFragment as NavigationHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.garvatia.aino.model.ContactListModel
import com.garvatia.aino.model.GroupListModel
import com.garvatia.aino.model.ReceivedChequeListModel
import com.garvatia.aino.ui.choose.ChooseReceivedChequeFragment
import com.garvatia.aino.ui.choose.ContactChooseFragment
import com.garvatia.aino.ui.choose.group.fragment.GroupFragment

/**
 * A tap on a chooser's row returns the chosen id to the screen that opened it (kinds 7, 8 and 11,
 * moved from keyboard/input/CommitHandler): 7 a received cheque, 8 a contact, 11 a group.
 */
class ChooseItemClickListener(
    @JvmField val kind: Int,
    @JvmField val target: Any
) : OnItemClickListener {

    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // The target must be the chooser type that its kind casts to, or the cast throws on the
        // first tap.
        when (kind) {
            7 -> {
                val fragment = target as ChooseReceivedChequeFragment
                // The row is cast before the view-type check. Every item in this adapter's data
                // must therefore be a ReceivedChequeListModel, even the rows whose taps are
                // ignored.
                val item = adapter.data[position] as ReceivedChequeListModel
                // Only rows of view type 1 return a result. Other rows ignore the tap.
                if (adapter.getItemViewType(position) == 1) {
                    val bundle = Bundle().apply {
                        putLong("cheque_id", item.id)
                    }
                    // The result is set before popBackStack, so it is already there when the
                    // previous screen resumes.
                    fragment.setFragmentResult(fragment.resultKey, bundle)
                    NavigationHelper.findNavController(fragment).popBackStack()
                }
            }

            8 -> {
                val fragment = target as ContactChooseFragment
                // The same order applies here: every row must cast to ContactListModel, and a tap
                // on a row of any other view type leaves the chooser open.
                val item = adapter.data[position] as ContactListModel
                if (adapter.getItemViewType(position) == 1) {
                    val bundle = Bundle().apply {
                        putLong("contact_id", item.id)
                    }
                    fragment.setFragmentResult(fragment.requestKey, bundle)
                    NavigationHelper.findNavController(fragment).popBackStack()
                }
            }

            11 -> {
                // Unlike kinds 7 and 8, this branch has no view-type check and keys the result by
                // requestKey.
                val fragment = target as GroupFragment
                val item = adapter.data[position] as GroupListModel
                // The group id goes back under group_id. Because there is no view-type check,
                // every row of this adapter returns its id.
                val bundle = Bundle().apply {
                    putLong("group_id", item.id)
                }
                fragment.setFragmentResult(fragment.requestKey, bundle)
                val navController = NavigationHelper.findNavController(fragment)
                navController.popBackStack()
            }
        }
    }
}
