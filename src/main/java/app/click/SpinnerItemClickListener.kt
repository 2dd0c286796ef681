/*
 * Handles a choice in one of three dropdowns and stores it on the owning fragment. type selects
 * both the fragment and the field, so it must match the fragment passed in or the cast fails.
 */
package app.click

import android.view.View
import android.widget.AdapterView
import androidx.fragment.app.Fragment
import com.garvatia.aino.model.DetailType
import com.garvatia.aino.model.SpinnerItems
import com.garvatia.aino.model.SubBusinessType
import com.garvatia.aino.ui.account.fragment.OperationAccountFragment
import com.garvatia.aino.ui.setting.fragment.BusinessInformationFragment
import com.garvatia.aino.ui.subuser.fragment.OperationUserFragment

class SpinnerItemClickListener(
    private val type: Int,
    private val fragment: Fragment
) : AdapterView.OnItemClickListener {
    override fun onItemClick(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        when (type) {
            0 -> (fragment as OperationAccountFragment).run {
                val spinnerItem = parent?.getItemAtPosition(position) as SpinnerItems
                // The option id indexes the enum entries, so id 3 selects the fourth DetailType; a
                // null id falls back to the first entry.
                detailType =
                    DetailType.entries[(spinnerItem.id ?: 0L).toInt()]
            }

            1 -> (fragment as BusinessInformationFragment).run {
                // Here the chosen id is stored as a plain number, not as an enum.
                retryCount = ((parent?.getItemAtPosition(position) as SpinnerItems).id
                    ?: 0L).toInt()
            }

            else -> (fragment as OperationUserFragment).run {
                val spinnerItem = parent?.getItemAtPosition(position) as SpinnerItems
                userType =
                    SubBusinessType.entries[(spinnerItem.id ?: 0L).toInt()]
            }
        }
    }
}
