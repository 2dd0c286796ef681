package s3

import com.garvatia.aino.ui.choose.account.AccountChooseFragment

class SelectedIdsCollector(private val fragment: AccountChooseFragment) {

    /**
     * Marks each id as selected and drops it from removedIds, so one id is never in both sets.
     */
    suspend fun collect(selectedIds: List<Long>) {
        selectedIds.forEach {
            fragment.viewModel.selectedIds.add(it)
            fragment.viewModel.removedIds.remove(it)
        }
    }
}
