/*
 * Routes each Resource state into the dialog's adapter: loading shows a loading layout, and
 * success passes the parsed filter rows on.
 */
package app.filter

import com.garvatia.aino.R
import com.garvatia.aino.model.FilterListModel
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.filter.DialogFilterFragment

class FilterDataCollector(private val fragment: DialogFilterFragment) {

    fun invokeSuspend(it: Resource<*>) {
        if (it.isLoading) {
            // The flag is cleared after the check, so only the first Loading state skips the
            // loading layout.
            if (!fragment.isFirstLoad)
                fragment.adapter?.showLayout(R.layout.loading_view)
            fragment.isFirstLoad = false

        } else if (it.isSuccess) {
            fragment.adapter?.setItems(it.data as List<FilterListModel>)
        }
    }
}
