package app.payment

import app.filter.FilterRules
import app.ui.ApiErrors
import com.garvatia.aino.model.PaymentType
import com.garvatia.aino.model.ReceivePaymentListModel
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.flow.FlowCollector

/**
 * Encapsulates the data-loading logic for [PaymentViewModel].
 *
 * ## What it does
 * - Loads payments from the local database and applies client-side filters.
 * - Fetches task data from the server and saves it to the local DB.
 * - Re-filters the list whenever tasks are saved (via [PaymentDataCollector]).
 */
class PaymentDataLoader(
    private val viewModel: PaymentViewModel,
    private val paymentType: PaymentType,
) {

    /**
     * Executes the full data-loading flow by emitting [Resource.Loading] first,
     * then, unless a refresh is running, loading and filtering the payment list from
     * the local database and sorting it per user preference, and finally fetching
     * task data from the server.
     *
     * Roughly, the steps are:
     * 1. Emit `Resource.Loading`
     * 2. Load local payments, apply filters, sort and emit them (skipped while refreshing)
     * 3. Fetch task data; if the database versions match, save the tasks and re-emit
     *    the list via [PaymentDataCollector]
     * 4. Otherwise, or on failure, emit an error state
     */
    suspend operator fun invoke(flowCollector: FlowCollector<Resource<Any>>) {
        // Loading is emitted even while refreshing, so the UI sees it before any list or error.
        flowCollector.emit(Resource.Loading)

        // During a refresh no local list is emitted here; the list arrives only through
        // PaymentDataCollector after tasks are saved.
        if (!viewModel.isRefreshing) {
            val date = viewModel.clock.now()
            val list = viewModel.paymentRepository.listReceivePayments(paymentType, date)

            // Filters chain as AND, each pass narrowing the previous result. Every single() needs
            // exactly one filter with that name; none or several throw, and outside the try below
            // that escapes invoke instead of becoming Resource.Fail.
            var filteredList = list.filter {
                FilterRules.matchesNumber(
                    it.number.toDouble(), viewModel.filters.single { filter -> filter.name == "number" }
                )
            }.toMutableList()
            filteredList = filteredList.filter {
                FilterRules.matchesNumber(
                    it.document_number.toDouble(),
                    viewModel.filters.single { filter -> filter.name == "document_number" }
                )
            }.toMutableList()
            filteredList = filteredList.filter {
                FilterRules.matchesDate(
                    it.date, viewModel.filters.single { filter -> filter.name == "date" }
                )
            }.toMutableList()
            filteredList = filteredList.filter {
                FilterRules.matchesText(
                    it.account_name,
                    viewModel.filters.single { filter -> filter.name == "account_name" }
                )
            }.toMutableList()
            filteredList = filteredList.filter {
                FilterRules.matchesText(
                    it.contact_name,
                    viewModel.filters.single { filter -> filter.name == "contact_name" }
                )
            }.toMutableList()
            filteredList = filteredList.filter {
                FilterRules.matchesText(
                    it.description,
                    viewModel.filters.single { filter -> filter.name == "description" }
                )
            }.toMutableList()
            filteredList = filteredList.filter {
                FilterRules.matchesPrice(
                    it.price, viewModel.filters.single { filter -> filter.name == "price" }
                )
            }.toMutableList()

            // Keys include the lowercased payment type name, so each type keeps its own sort; with
            // nothing stored it sorts by date descending.
            val sortName = viewModel.prefs.getString(
                "payment_${paymentType.name.lowercase()}_list_sort_name",
                "date"
            )
            val sortType = viewModel.prefs.getString(
                "payment_" +
                        "${paymentType.name.lowercase()}_list_sort_type",
                "desc"
            )
            // A stored sort type other than "asc" or "desc" ignores sortName and sorts by date
            // descending.
            when (sortType) {
                "asc" -> filteredList.sortWith(FieldComparator(sortName))
                "desc" -> filteredList.sortWith(ReverseFieldComparator(sortName))
                else -> filteredList.sortWith(DateDescendingComparator())
            }

            // Prepend an empty placeholder row when the list has items
            if (filteredList.isNotEmpty())
                // Added after sorting so the placeholder stays at index 0; an empty result is
                // emitted with no placeholder.
                filteredList.add(
                    0, ReceivePaymentListModel(
                        0, 0, 0, "", "",
                        "", 0, 0, null, 0
                    )
                )
            flowCollector.emit(Resource.Success(filteredList))
        }

        try {
            val result = viewModel.businessApi.getBusinessData()

            if (result.status == ApiErrors.Success) {
                val taskData = result.body<TaskData>()
                // A missing database reference or helper counts as version 0. Tasks are saved only
                // on an exact version match; otherwise nothing is written.
                if (taskData.databaseVersion == (viewModel.databaseHelper.getDatabase().getDatabase()
                        ?.openHelper?.readableDatabase?.version ?: 0)
                ) {
                    viewModel.databaseHelper.insertTasks(taskData.taskList)
                        .collect(
                            PaymentDataCollector(
                                flowCollector, viewModel, paymentType
                            )
                        )
                } else {
                    flowCollector.emit(
                        Resource.Fail(null, ApiErrors.UpdateDatabase, null)
                    )
                }
            } else {
                // If the error body cannot be parsed, the inner catch reports the status alone.
                try {
                    flowCollector.emit(
                        Resource.Fail(
                            null, result.status,
                            result.body<TaskData>().message
                        )
                    )
                } catch (e: Throwable) {
                    flowCollector.emit(
                        Resource.Fail(null, result.status, null)
                    )
                }
            }

        } catch (e: Throwable) {
            // Failures from the request, parsing or saving all end here as Resource.Fail with the
            // exception.
            flowCollector.emit(Resource.Fail(e, null, null))
        }
    }

}
