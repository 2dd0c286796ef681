/*
 * Produces the contact screen's data as a stream of Resource values: a loading marker, then
 * filtered and sorted contact lists paired with contact groups, or a failure. invoke drives the
 * sequence: it may emit the local list, asks the business API for task data, and passes successful
 * data to emitTaskList, which checks the local schema version before inserting tasks.
 * ContactDataCollector collects the insertion flow and rebuilds the list through emitContactList
 * for each value it receives. Filter entries, sort preferences and repository access are all read
 * from the shared ContactViewModel at each rebuild, so changes there show on the next emission.
 */
package app.contact

import com.garvatia.aino.model.ContactListModel
import com.garvatia.aino.model.GroupType
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import app.data.contact.Group
import app.filter.FilterRules
import io.ktor.client.call.body
import kotlinx.coroutines.flow.FlowCollector
import app.ui.ApiErrors
import java.util.Locale

/**
 * Holds only the view model; the collector arrives as a parameter of invoke, so each collection
 * gets its own sequence of emissions.
 */
class ContactDataSuspendLambda(
    private val viewModel: ContactViewModel
) {
    // Emits the locally stored contacts first, then fetches the server tasks and
    // re-emits the local list each time the task sync reports progress.
    suspend fun invoke(collector: FlowCollector<Resource<Pair<List<ContactListModel>, List<Group>>>>) {
        // Loading is emitted before any data or failure, so a collector can show progress before
        // the network call starts.
        collector.emit(Resource.Loading)
        // On the first load no local list is emitted here; the first data then comes only from
        // task insertion progress, or a Fail if the request or version check fails.
        if (!viewModel.isFirstLoad) {
            emitContactList(viewModel, collector)
        }
        try {
            // Any exception thrown from here on is caught by the outer catch and becomes a Fail
            // with the throwable and no status. That includes a filter lookup inside
            // emitContactList that finds a missing or duplicated entry.
            val response = viewModel.businessApi.getBusinessData()
            if (response.status == ApiErrors.Success) {
                emitTaskList(
                    viewModel,
                    collector,
                    response.body<TaskData>()
                )
            } else {
                // For a non-success status the body is still parsed to carry the server message;
                // if parsing throws, the status is reported with a null message instead of
                // reaching the outer catch.
                try {
                    val taskData = response.body<TaskData>()
                    collector.emit(Resource.Fail(null, response.status, taskData.message))
                } catch (e: Throwable) {
                    collector.emit(Resource.Fail(null, response.status, null as String?))
                }
            }
        } catch (e: Throwable) {
            // Only the throwable is set here, since no status exists when the call itself or later
            // processing failed.
            collector.emit(Resource.Fail(e, null, null as String?))
        }
    }

    /**
     * Adapts the Boolean flow from task insertion to the contact flow: the Boolean is ignored and
     * each item triggers a full rebuild and emission of the list.
     */
    private class ContactDataCollector(
        private val collector: FlowCollector<Resource<Pair<List<ContactListModel>, List<Group>>>>,
        private val viewModel: ContactViewModel
    ) : FlowCollector<Boolean> {

        override suspend fun emit(value: Boolean) {
            filterContacts(value)
        }

        private suspend fun filterContacts(value: Boolean) {
            emitContactList(viewModel, collector)
        }
    }

    companion object {

        /**
         * Rebuilds the list from the repository on every call, narrows it through a chain of
         * filters that each work on the previous result, then sorts it and emits it with the
         * groups. Every filter entry is found with single, which throws when a name is missing or
         * appears more than once. For the text filters and the group id comparison that lookup
         * sits inside the lambda, so it only runs, and can only throw, while at least one contact
         * remains.
         */
        private suspend fun emitContactList(
            viewModel: ContactViewModel,
            collector: FlowCollector<Resource<Pair<List<ContactListModel>, List<Group>>>>
        ) {
            // The returned list must be mutable, since an extra group is inserted at index 0 right
            // after this.
            val groups =
                viewModel.contactRepository.listContactsByGroup(GroupType.CONTACT, viewModel.clock.now())
            // "All" entry shown before the real groups
            groups.add(0, Group(0L, 0L, "همه", GroupType.CONTACT))
            // While searching, contacts of type 94 are used; otherwise type 110 when isEmpty is
            // set, else all contacts. Each call passes the current clock time.
            var contacts = if (!viewModel.isSearching) {
                if (viewModel.isEmpty) {
                    viewModel.contactRepository.listContactsByType(110, viewModel.clock.now())
                } else {
                    viewModel.contactRepository.listContacts(viewModel.clock.now())
                }
            } else {
                viewModel.contactRepository.listContactsByType(94, viewModel.clock.now())
            }
            // When isRefreshing is set, only shareholders remain.
            if (viewModel.isRefreshing) {
                val contactsFiltered = contacts.filter { contact ->
                    contact.is_shareholder
                }.toMutableList()
                contacts = contactsFiltered
            }
            // A false visible_hidden flag removes hidden contacts; true keeps them.
            if (!viewModel.dateFilters.single { dateFilter ->
                    dateFilter.name == "visible_hidden"
                }.bool
            ) {
                contacts = contacts.filter { contact -> !contact.is_hidden }.toMutableList()
            }
            // A group_id entry of zero or less applies no group filter; a positive id keeps only
            // contacts with exactly that group_id.
            if (viewModel.dateFilters.single { dateFilter -> dateFilter.name == "group_id" }.id > 0) {
                val contactsFiltered = contacts.filter { contact ->
                    contact.group_id == viewModel.dateFilters.single { dateFilter ->
                        dateFilter.name == "group_id"
                    }.id
                }.toMutableList()
                contacts = contactsFiltered
            }
            // Type 1 keeps customers and 2 keeps sellers; any other value leaves the list
            // unchanged.
            when (viewModel.dateFilters.single { dateFilter -> dateFilter.name == "contact_type" }.type) {
                1 -> {
                    val contactsFiltered = contacts.filter { contact ->
                        contact.is_customer
                    }.toMutableList()
                    contacts = contactsFiltered
                }

                2 -> {
                    val contactsFiltered = contacts.filter { contact ->
                        contact.is_seller
                    }.toMutableList()
                    contacts = contactsFiltered
                }
            }
            // Type 1 keeps a positive remain, 2 a negative one and 3 exactly zero; any other value
            // leaves the list unchanged.
            when (viewModel.dateFilters.single { dateFilter -> dateFilter.name == "contact_remain" }.type) {
                1 -> {
                    val contactsFiltered = contacts.filter { contact ->
                        contact.remain > 0
                    }.toMutableList()
                    contacts = contactsFiltered
                }

                2 -> {
                    val contactsFiltered = contacts.filter { contact ->
                        contact.remain < 0
                    }.toMutableList()
                    contacts = contactsFiltered
                }

                3 -> {
                    val contactsFiltered = contacts.filter { contact ->
                        contact.remain == 0L
                    }.toMutableList()
                    contacts = contactsFiltered
                }
            }
            // The accounting code is matched as a six-digit zero-padded string, so code 42 is
            // tested as "000042"; Locale.ENGLISH keeps the digits ASCII whatever the device
            // locale.
            val accountingCodeFiltered = contacts.filter { contact ->
                val format =
                    String.format(Locale.ENGLISH, "%06d", contact.accounting_code)
                FilterRules.matchesText(
                    format,
                    viewModel.dateFilters.single { dateFilter -> dateFilter.name == "accounting_code" }
                )
            }.toMutableList()
            contacts = accountingCodeFiltered
            // Each text filter from here passes one contact field and its named filter entry to
            // FilterRules.matchesText. Since every step filters the previous result, a contact
            // stays only if all of them match.
            val aliasFiltered = contacts.filter { contact ->
                FilterRules.matchesText(
                    contact.alias,
                    viewModel.dateFilters.single { dateFilter -> dateFilter.name == "alias" }
                )
            }.toMutableList()
            contacts = aliasFiltered
            val companyFiltered = contacts.filter { contact ->
                FilterRules.matchesText(
                    contact.company,
                    viewModel.dateFilters.single { dateFilter -> dateFilter.name == "company" }
                )
            }.toMutableList()
            contacts = companyFiltered
            val countryFiltered = contacts.filter { contact ->
                FilterRules.matchesText(
                    contact.country,
                    viewModel.dateFilters.single { dateFilter -> dateFilter.name == "country" }
                )
            }.toMutableList()
            contacts = countryFiltered
            val areaFiltered = contacts.filter { contact ->
                FilterRules.matchesText(
                    contact.area,
                    viewModel.dateFilters.single { dateFilter -> dateFilter.name == "area" }
                )
            }.toMutableList()
            contacts = areaFiltered
            val cityFiltered = contacts.filter { contact ->
                FilterRules.matchesText(
                    contact.city,
                    viewModel.dateFilters.single { dateFilter -> dateFilter.name == "city" }
                )
            }.toMutableList()
            contacts = cityFiltered
            val mobileFiltered = contacts.filter { contact ->
                FilterRules.matchesText(
                    contact.mobile,
                    viewModel.dateFilters.single { dateFilter -> dateFilter.name == "mobile" }
                )
            }.toMutableList()
            contacts = mobileFiltered
            val phoneFiltered = contacts.filter { contact ->
                FilterRules.matchesText(
                    contact.phone,
                    viewModel.dateFilters.single { dateFilter -> dateFilter.name == "phone" }
                )
            }.toMutableList()
            contacts = phoneFiltered
            val emailFiltered = contacts.filter { contact ->
                FilterRules.matchesText(
                    contact.email,
                    viewModel.dateFilters.single { dateFilter -> dateFilter.name == "email" }
                )
            }.toMutableList()
            contacts = emailFiltered
            val nationalIdFiltered = contacts.filter { contact ->
                FilterRules.matchesText(
                    contact.national_id,
                    viewModel.dateFilters.single { dateFilter -> dateFilter.name == "national_id" }
                )
            }.toMutableList()
            contacts = nationalIdFiltered
            val economicCodeFiltered = contacts.filter { contact ->
                FilterRules.matchesText(
                    contact.economic_code,
                    viewModel.dateFilters.single { dateFilter -> dateFilter.name == "economic_code" }
                )
            }.toMutableList()
            contacts = economicCodeFiltered
            val registrationNumberFiltered = contacts.filter { contact ->
                FilterRules.matchesText(
                    contact.registration_number,
                    viewModel.dateFilters.single { dateFilter -> dateFilter.name == "registration_number" }
                )
            }.toMutableList()
            // The sort order comes from stored preferences and defaults to the accounting_code
            // field in descending order.
            val sortName = viewModel.prefsStore.getString("contact_list_sort_name", "accounting_code")
            val sortType = viewModel.prefsStore.getString("contact_list_sort_type", "desc")
            // asc and desc each wrap a pinned comparator with the chosen field; any other stored
            // type ignores sortName and uses ContactAccountingCodeComparator over
            // ContactPinnedSortComparator.
            val comparator: Comparator<ContactListModel> = when (sortType) {
                "asc" -> {
                    ContactFieldTiebreakComparator(
                        ContactPinnedOrderComparator(),
                        sortName
                    )
                }

                "desc" -> ContactFieldComparator(ContactPinnedComparator(), sortName)
                else -> ContactAccountingCodeComparator(ContactPinnedSortComparator())
            }
            val contacts2 = registrationNumberFiltered
            // sortWith sorts in place, and it runs before the header row is added, so that row
            // stays at index 0.
            contacts2.sortWith(comparator)
            var contacts3 = contacts2
            // The header row is added only when at least one contact survived the filters, so an
            // empty result is emitted as an empty list.
            if (!contacts3.isEmpty()) {
                // Empty header row placed above the contacts
                contacts3.add(
                    0,
                    ContactListModel(
                        0,
                        0L,
                        null as Long?,
                        0L,
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        0L,
                        false,
                        false,
                        false,
                        false,
                        false
                    )
                )
            }
            // Success carries the final list together with the groups, which have their added
            // entry at the front.
            collector.emit(Resource.Success(Pair(contacts3, groups)))
        }

        /**
         * Called only for a success response; data is the parsed TaskData body.
         */
        private suspend fun emitTaskList(
            viewModel: ContactViewModel,
            collector: FlowCollector<Resource<Pair<List<ContactListModel>, List<Group>>>>,
            data: TaskData
        ) {
            val databaseVersion = data.databaseVersion
            val database = viewModel.databaseHelper.getDatabase().getDatabase()
            val sqliteOpenHelper = database?.openHelper
            // If the database or its open helper is null, the local version counts as 0, so a
            // server version of 0 would still pass the check below.
            val version = sqliteOpenHelper?.readableDatabase?.version ?: 0
            // Tasks are only applied when the server data matches the local schema version
            if (databaseVersion == version) {
                // collect suspends until the insertion flow completes, so invoke does not return
                // before insertion ends, and the contact list is re-emitted once for each value
                // the flow produces.
                viewModel.databaseHelper.insertTasks(data.taskList).collect(
                    ContactDataCollector(
                        collector,
                        viewModel
                    )
                )
            } else {
                // On a mismatch no tasks are written and no list is emitted from here.
                collector.emit(
                    Resource.Fail(
                        null,
                        ApiErrors.UpdateDatabase,
                        null as String?
                    )
                )
            }
        }
    }
}
