package app.filter2

import com.garvatia.aino.model.FilterListModel
import com.google.android.material.tabs.TabLayout

class FilterTypeTabListener(private val filterModel: FilterListModel) : TabLayout.d_2 {
    /**
     * The selected tab index becomes the filter type; a null tab falls back to 0.
     */
    override fun c(tab: TabLayout.g_2?) {
        val position = tab?.d ?: 0
        filterModel.type = position
    }

    override fun a() {}
    override fun b() {}
}
