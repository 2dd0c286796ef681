/*
 * Builds a contact's draft list as a flow of Resource states. It emits Loading first. On loads
 * after the first, it then emits a result from the local repository. Next it fetches remote task
 * data and, if its database version matches the local one, emits a fresh result each time the task
 * insert flow emits. Each result pairs the filtered, sorted draft models with the contact's phone.
 * Failures become Resource.Fail, carrying either the thrown error or an API status with an
 * optional message.
 */
package app.contact

import app.contact.report.DraftTitleFormatter
import app.filter.FilterRules
import app.ui.ApiErrors
import com.garvatia.aino.model.ContactDraftListModel
import com.garvatia.aino.model.ContactDraftsListModel
import com.garvatia.aino.model.InvoiceType
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Resource<Pair<List<ContactDraftsListModel>, String>>>.getContactDraftData(
    viewModel: ContactViewModel
) {
    // Loading goes out before any repository or network work, so collectors always see it first.
    emit(Resource.Loading)

    // Phase 1: Emit local cached data immediately
    if (!viewModel.isFirstLoad) {
        // This cached phase is skipped on the first load, so that run emits no Success until the
        // remote sync succeeds.
        val localList = viewModel.contactRepository.listContactDrafts(viewModel.contactId)
        val draftListModel = viewModel.draftList(localList)
        val contactPhone = viewModel.contactRepository.findContactPhone(viewModel.contactId)
        emit(
            Resource.Success(Pair(draftListModel, contactPhone))
        )
    }

    // Phase 2: Fetch from API and sync
    try {
        val apiResponse = viewModel.businessApi.getBusinessData()

        if (apiResponse.status == ApiErrors.Success) {
            val taskData: TaskData = apiResponse.body()
            // Without an open database the local version counts as 0
            if (taskData.databaseVersion == (viewModel.databaseHelper.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0)) {
                // The drafts and phone are re-read from the local store after each emission of the
                // insert flow, so every completed insert step yields a new Success.
                viewModel.databaseHelper.insertTasks(taskData.taskList).collect {
                    val updatedList = viewModel.contactRepository.listContactDrafts(viewModel.contactId)
                    val updatedDraftListModel = viewModel.draftList(updatedList)
                    val updatedContactPhone = viewModel.contactRepository.findContactPhone(viewModel.contactId)
                    emit(Resource.Success(Pair(updatedDraftListModel, updatedContactPhone)))
                }
            } else {
                // On a version mismatch nothing is inserted, and the Fail carries
                // ApiErrors.UpdateDatabase with no exception.
                emit(
                    Resource.Fail(
                        null, ApiErrors.UpdateDatabase, null
                    )
                )
            }
        } else {
            // The error body may not parse as TaskData; the inner catch then still reports the
            // status, just without a message.
            try {
                val taskData: TaskData = apiResponse.body()
                emit(
                    Resource.Fail(
                        null, apiResponse.status, taskData.message
                    )
                )
            } catch (e: Throwable) {
                emit(Resource.Fail(null, apiResponse.status, null))
            }
        }
    } catch (e: Throwable) {
        // Any throwable from fetching, reading the body or inserting ends up here as a Fail
        // holding the exception and no status.
        emit(Resource.Fail(e, null, null))
    }
}

/**
 * Maps each draft to a titled row, then filters it by title, date and price, then sorts the result
 * in place; each single call throws unless statusFilters holds exactly one entry with that name.
 */
private fun ContactViewModel.draftList(
    list: List<ContactDraftListModel>
): MutableList<ContactDraftsListModel> = list.map { model ->
    val invoiceTitle = when (model.type) {
        // Each invoice type passes its own fixed prefix and the draft number to
        // DraftTitleFormatter; INVENTORY alone gets a fixed title without the number.
        InvoiceType.SALE -> DraftTitleFormatter.format("فاکتور فروش #", model.number)
        InvoiceType.PURCHASE -> DraftTitleFormatter.format("فاکتور خرید #", model.number)
        InvoiceType.RETURN_FROM_SALE -> DraftTitleFormatter.format("فاکتور برگشت از فروش #", model.number)
        InvoiceType.RETURN_FROM_PURCHASE -> DraftTitleFormatter.format("فاکتور برگشت از خرید #", model.number)
        InvoiceType.WASTE -> DraftTitleFormatter.format("فاکتور ضایعات #", model.number)
        InvoiceType.INVENTORY -> "موجودی اول دوره"
    }
    // total_price becomes the price field used by the price filter.
    ContactDraftsListModel(model.id, invoiceTitle, model.date, model.total_price)
}.toMutableList().filter { FilterRules.matchesText(it.invoiceTitle, statusFilters.single { filterModel -> filterModel.name == "invoiceTitle" }) }
    .toMutableList()
    .filter { FilterRules.matchesDate(it.date, statusFilters.single { filterModel -> filterModel.name == "date" }) }
    .toMutableList()
    .filter { FilterRules.matchesPrice(it.price,  statusFilters.single { filterModel -> filterModel.name == "price" }) }
    .toMutableList().also { filteredList ->
        val fieldFiltering = prefsStore.getString("contact_draft_list_sort_name", "date")
        // With no saved preferences, field "date" and order "desc" apply, so drafts sort by
        // ContactDraftsFieldDescComparator("date").
        val orderFiltering = prefsStore.getString("contact_draft_list_sort_type", "desc")
        when (orderFiltering) {
            "desc" -> {
                filteredList.sortWith(
                    ContactDraftsFieldDescComparator(fieldFiltering)
                )
            }

            "asc" -> {
                filteredList.sortWith(
                    ContactDraftsFieldComparator(fieldFiltering)
                )
            }

            else -> {
                // Any stored order other than "desc" or "asc" ignores the chosen field and sorts
                // with ContactDraftDateComparator.
                filteredList.sortWith(
                    ContactDraftDateComparator()
                )
            }
        }
    }
