/*
 * Writes the selected tab's index into the model's type, using 0 for a null tab; unselect and
 * reselect events change nothing.
 */
package app.filter2

import com.garvatia.aino.model.FilterListModel
import com.google.android.material.tabs.TabLayout

class FilterTypeTabListener(private val filterModel: FilterListModel) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab?) {
        val position = tab?.position ?: 0
        filterModel.type = position
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {}
    override fun onTabReselected(tab: TabLayout.Tab?) {}
}
