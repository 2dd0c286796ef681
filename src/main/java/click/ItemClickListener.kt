/*
 * When an entry of the list is clicked, the SpinnerItems at that position is read and its id is
 * stored in the fragment's retryCount, with a null id stored as 0L.
 */
package click

import android.view.View
import android.widget.AdapterView
import com.garvatia.aino.model.SpinnerItems
import com.garvatia.aino.ui.setting.fragment.BusinessInformationFragment

/**
 * The business type list of the business information screen (kind 1): the picked type is the one
 * saved.
 */
class ItemClickListener(private val kind: Int, private val fragment: BusinessInformationFragment) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        fragment.retryCount = (parent.getItemAtPosition(position) as SpinnerItems).id ?: 0L
    }
}
