/*
 * Marks collected ids as expanded nodes. Each id is added to selectedIds and removed from
 * removedIds, exactly as an expand tap in AccountChooseProvider does.
 */
package s3

import com.garvatia.aino.ui.choose.account.AccountChooseFragment

class SelectedIdsCollector(private val fragment: AccountChooseFragment) : suspend (List<Long>) -> Unit {

    override suspend fun invoke(selectedIds: List<Long>) {
        selectedIds.forEach {
            fragment.viewModel.selectedIds.add(it)
            fragment.viewModel.removedIds.remove(it)
        }
    }
}
