/*
 * Rebuilds and emits the filtered, sorted payment list each time the collected Boolean flow emits.
 * emit ignores the emitted value and delegates to filterAndSortPayments. That method reads
 * payments for the current clock time from the view model's repository and keeps only rows that
 * pass seven filter checks. It then sorts them using preference keys built from the payment type
 * and pushes a Resource.Success into the wrapped collector. All data comes from the view model;
 * the class keeps only its constructor arguments.
 */
package app.payment

import app.filter.FilterRules
import com.garvatia.aino.model.PaymentType
import com.garvatia.aino.model.ReceivePaymentListModel
import com.garvatia.aino.model.Resource
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects the results of saving tasks to the local database and re-filters
 * the payment list each time a result arrives.
 */
class PaymentDataCollector(
    private val flowCollector: FlowCollector<Resource<Any>>,
    private val viewModel: PaymentViewModel,
    private val paymentType: PaymentType,
) : FlowCollector<Boolean> {

    /**
     * Both true and false trigger the same full reload.
     */
    override suspend fun emit(value: Boolean) {
        filterAndSortPayments()
    }

    /**
     * Loads all receive payments from the database, applies all active filters,
     * re-sorts the list, prepends an empty placeholder row when the list has items,
     * and emits the result as [Resource.Success].
     */
    suspend fun filterAndSortPayments() {
        val date = viewModel.clock.now()
        val list = viewModel.paymentRepository.listReceivePayments(paymentType, date)

        // The stages run in sequence, so a row survives only if every filter accepts it.
        var filteredList = list.filter {
            // single requires viewModel.filters to hold exactly one filter with this name,
            // otherwise it throws. The lookup runs once per row.
            FilterRules.matchesNumber(it.number.toDouble(), viewModel.filters.single { filter -> filter.name == "number" })
        }.toMutableList()
        filteredList = filteredList.filter {
            FilterRules.matchesNumber(it.document_number.toDouble(), viewModel.filters.single { filter -> filter.name == "document_number" })
        }.toMutableList()
        filteredList = filteredList.filter {
            FilterRules.matchesDate(it.date, viewModel.filters.single { filter -> filter.name == "date" })
        }.toMutableList()
        filteredList = filteredList.filter {
            FilterRules.matchesText(it.account_name, viewModel.filters.single { filter -> filter.name == "account_name" })
        }.toMutableList()
        filteredList = filteredList.filter {
            FilterRules.matchesText(it.contact_name, viewModel.filters.single { filter -> filter.name == "contact_name" })
        }.toMutableList()
        filteredList = filteredList.filter {
            FilterRules.matchesText(it.description, viewModel.filters.single { filter -> filter.name == "description" })
        }.toMutableList()
        filteredList = filteredList.filter {
            FilterRules.matchesPrice(it.price, viewModel.filters.single { filter -> filter.name == "price" })
        }.toMutableList()

        // The key embeds the lowercased type name, e.g. a type named "ABC" reads
        // "payment_abc_list_sort_name". It defaults to "date".
        val sortName = viewModel.prefs.getString("payment_${paymentType.name.lowercase()}_list_sort_name", "date")
        // The sort type defaults to "desc". Any stored value other than "asc" or "desc" falls back
        // to date-descending order.
        when (viewModel.prefs.getString("payment_${paymentType.name.lowercase()}_list_sort_type", "desc")) {
            "asc" -> filteredList.sortWith(
                FieldComparator(sortName)
            )
            "desc" -> filteredList.sortWith(
                ReverseFieldComparator(sortName)
            )
            else -> filteredList.sortWith(DateDescendingComparator())
        }

        // The placeholder is added after sorting so it stays first, and an empty result stays
        // empty.
        if (filteredList.isNotEmpty())
            filteredList.add(
                0, ReceivePaymentListModel(
                    0, 0, 0, "",
                    "", "", 0, 0, null, 0
                )
            )
        flowCollector.emit(Resource.Success(filteredList))
    }
}
