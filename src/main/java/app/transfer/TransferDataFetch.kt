/*
 * Turns transfer data into a stream of Resource states for a collector. It emits Loading, then a
 * filtered and sorted list from viewModel.remoteSource unless a fetch is already running, then
 * asks the API for business data. If the server's database version matches the local one, the
 * tasks are inserted and every emission of that insert flow re-lists, filters and sorts through
 * TransferDataFilter. Otherwise a Fail is emitted that carries the status, UpdateDatabase, or the
 * exception thrown.
 */
package app.transfer

import app.filter.FilterRules
import app.ui.ApiErrors
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import com.garvatia.aino.model.TransferListModel
import io.ktor.client.call.body
import kotlinx.coroutines.flow.FlowCollector

object TransferDataFetch {
    suspend fun fetch(collector: FlowCollector<Resource<List<TransferListModel>>>, viewModel: TransferViewModel) {
        collector.emit(Resource.Loading)

        // While viewModel.fetching is true the early list is skipped, so the collector sees only
        // Loading until the network path emits.
        if (!viewModel.fetching) {
            val localData = viewModel.remoteSource.listTransfers(viewModel.clock.now())

            collector.emit(Resource.Success(filterAndSortTransfers(localData, viewModel)))
        }

        try {
            val response = viewModel.api.getBusinessData()

            if (response.status == ApiErrors.Success) {
                val data = response.body<TaskData>()

                // Tasks are only synced when the server's database version matches the local one
                if (data.databaseVersion == (viewModel.taskRepository.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0)) {
                    viewModel.taskRepository.insertTasks(data.taskList).collect(
                        TransferDataFilter(collector, viewModel)
                    )
                } else {
                    collector.emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                }
            } else {
                // The message is read only if the error body decodes as TaskData; if decoding
                // throws, the Fail keeps the status with a null message.
                try {
                    val data = response.body<TaskData>()

                    collector.emit(Resource.Fail(null, response.status, data.message))
                } catch (e: Throwable) {
                    collector.emit(Resource.Fail(null, response.status, null))
                }
            }
        } catch (e: Throwable) {
            // Failures from the request, the body decoding, the task insertion or the later
            // filtering all end here as a Fail carrying the throwable and no status.
            collector.emit(Resource.Fail(e, null, null))
        }
    }

    private class TransferDataFilter(private val collector: FlowCollector<Resource<List<TransferListModel>>>, private val viewModel: TransferViewModel) : FlowCollector<Boolean> {
        /**
         * The Boolean is ignored; each value from the insert flow triggers one fresh listing and
         * one Success.
         */
        override suspend fun emit(value: Boolean) {
            filterAndSort()
        }

        private suspend fun filterAndSort() {
            val localData = viewModel.remoteSource.listTransfers(viewModel.clock.now())

            collector.emit(Resource.Success(filterAndSortTransfers(localData, viewModel)))
        }
    }

    private fun filterAndSortTransfers(
        localData: List<TransferListModel>,
        viewModel: TransferViewModel
    ): MutableList<TransferListModel> {
        // Each filter is fetched with single, which throws unless exactly one filter has that
        // name; on the early path before the try, that exception leaves fetch uncaught.
        val list = localData.filter {
            FilterRules.matchesNumber(
                it.number.toDouble(),
                viewModel.filters.single { filter -> filter.name == "number" })
        }.filter {
            FilterRules.matchesNumber(
                it.document_number.toDouble(),
                viewModel.filters.single { filter -> filter.name == "document_number" })
        }.filter {
            FilterRules.matchesDate(
                it.date,
                viewModel.filters.single { filter -> filter.name == "date" })
        }.filter {
            FilterRules.matchesText(
                it.description,
                viewModel.filters.single { filter -> filter.name == "description" })
        }.filter {
            FilterRules.matchesText(
                it.origin_name,
                viewModel.filters.single { filter -> filter.name == "origin_name" })
        }.filter {
            FilterRules.matchesText(
                it.origin_reference,
                viewModel.filters.single { filter -> filter.name == "origin_reference" }
            )
        }.filter {
            FilterRules.matchesText(
                it.destination_name,
                viewModel.filters.single { filter -> filter.name == "destination_name" })
        }.filter {
            FilterRules.matchesText(
                it.destination_reference,
                viewModel.filters.single { filter -> filter.name == "destination_reference" })
        }.filter {
            FilterRules.matchesPrice(
                it.price,
                viewModel.filters.single { filter -> filter.name == "price" })
        }.toMutableList()

        // With nothing stored, the list is sorted as "date" with "desc"; any type other than
        // "desc" or "asc" falls back to DateSortComparator.
        val sortName = viewModel.store.getString("transfer_list_sort_name", "date")
        val sortType = viewModel.store.getString("transfer_list_sort_type", "desc")
        val comparator = if (sortType == "desc")
            FieldSortComparator(sortName)
        else if (sortType == "asc")
            TransferListComparator(sortName)
        else
            DateSortComparator()

        list.sortWith(comparator)

        // A non-empty list starts with an empty placeholder row
        if (list.isNotEmpty()) {
            // The placeholder is added after sorting so it stays first, so three matches return
            // four rows and no matches return an empty list.
            list.add(0, TransferListModel(0, 0, "", "", "", "", "", 0, 0, null, 0))
        }

        return list
    }

}
