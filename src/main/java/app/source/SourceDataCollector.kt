/*
 * Re-reads the locally stored source list each time an upstream Boolean arrives, and forwards it
 * as a success to a wrapped collector. The view model's flags choose which source types are
 * queried. When all types are queried, the rows are merged and sorted by id, highest first,
 * through SourceIdComparator. SourceDataFetcher hands it to the task-insert flow, so every
 * emission of that flow refreshes the list the UI receives.
 */
package app.source

import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.SourceListModel
import com.garvatia.aino.model.SourceType
import kotlinx.coroutines.flow.FlowCollector

class SourceDataCollector(
    private val collector: FlowCollector<Resource<List<SourceListModel>>>,
    private val viewModel: SourceViewModel
) : FlowCollector<Boolean> {

    /**
     * The Boolean itself is ignored, so any emission, true or false, triggers a fresh query.
     */
    override suspend fun emit(value: Boolean) {
        collectSources()
    }

    private suspend fun collectSources() {
        // Wraps the filter text in % on both sides, so "abc" becomes "%abc%".
        val search = "%" + viewModel.filterText + "%"
        // Flags are checked in order: isSaving wins over isLoading, which wins over isDeleting.
        val transferData = if (viewModel.isSaving) {
            viewModel.database.listSources(
                viewModel.isRefreshing,
                search,
                SourceType.BANK,
                89,
                viewModel.preferences.now()
            )
        } else if (viewModel.isLoading) {
            viewModel.database.listSources(
                viewModel.isRefreshing,
                search,
                SourceType.CASH,
                88,
                viewModel.preferences.now()
            )
        } else {
            // With none of the three flags set, all three types are concatenated; with only
            // isDeleting set, wallets alone are returned.
            if (!viewModel.isDeleting) {
                val contentData = arrayListOf<SourceListModel>()
                contentData.addAll(
                    viewModel.database.listSources(
                        viewModel.isRefreshing,
                        search,
                        SourceType.BANK,
                        89,
                        viewModel.preferences.now()
                    )
                )
                contentData.addAll(
                    viewModel.database.listSources(
                        viewModel.isRefreshing,
                        search,
                        SourceType.CASH,
                        88,
                        viewModel.preferences.now()
                    )
                )
                contentData.addAll(
                    viewModel.database.listSources(
                        viewModel.isRefreshing,
                        search,
                        SourceType.WALLET,
                        87,
                        viewModel.preferences.now()
                    )
                )
                // Lists of zero or one item skip sorting; otherwise ids 3, 7, 5 come out as 7, 5,
                // 3.
                if (contentData.size > 1) {
                    contentData.sortWith(SourceIdComparator())
                }
                contentData
            } else {
                viewModel.database.listSources(
                    viewModel.isRefreshing,
                    search,
                    SourceType.WALLET,
                    87,
                    viewModel.preferences.now()
                )
            }
        }
        collector.emit(Resource.Success(transferData))
    }
}
