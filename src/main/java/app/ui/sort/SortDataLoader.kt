/*
 * Applies a loaded sort-field result to the sort dialog. It keeps only sortable fields, records
 * the saved selection and direction in the shared SortState, and then hands the list to the
 * dialog's adapter.
 */
package app.ui.sort

import com.garvatia.aino.model.FilterListModel
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.sort.DialogSortFragment

class SortDataLoader(private val fragment: DialogSortFragment) {
    operator fun invoke(
        resource: Resource<Triple<List<FilterListModel>, String, String>>
    ) {
        if (!resource.isLoading && resource.isSuccess) {
            val (data, defValue, defType) = resource.data!!
            val list = data.filter { it.sortable }

            SortState.previousPosition = -1
            // This is an index into the filtered list, and the last match wins; it is -1 when no
            // field name equals the saved value.
            SortState.selectedPosition = list.indexOfLast { it.name == defValue }
            SortState.sortType = defType

            fragment.adapter?.setList(list)
        }
    }
}
