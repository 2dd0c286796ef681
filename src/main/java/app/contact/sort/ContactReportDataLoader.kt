/*
 * Loads the contact report in two stages: a local pass from the repository, then a refresh driven
 * by data from the server. invoke first emits Loading. Unless the view model's loading flag is
 * set, it then runs the same filter, sort and numbering pass as ContactReportCollector and emits a
 * Success. Next it fetches business data from the server. When the server's database version
 * equals the local one, the returned tasks are inserted, and each emission of that insert flow
 * makes ContactReportCollector emit a fresh report to the same collector. Otherwise, a Fail is
 * emitted.
 */
package app.contact.sort

import app.data.contact.Group
import app.filter.FilterRules
import app.ui.ApiErrors
import app.ui.ViewUtils
import com.garvatia.aino.model.ContactReportMapListModel
import com.garvatia.aino.model.GroupType
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.flow.FlowCollector
import java.util.Locale

class ContactReportDataLoader(
    private val viewModel: FilterViewModel,
) {
    /**
     * A collector can receive, in this order: Loading, then a local Success, then one or more
     * refreshed Successes or a Fail.
     */
    suspend operator fun invoke(
        collector: FlowCollector<Resource<Pair<List<ContactReportMapListModel>, List<Group>>>>
    ) {
        collector.emit(Resource.Loading)
        // When loading is set, the local pass is skipped, and the collector sees only Loading
        // until the server stage emits.
        if (!viewModel.loading) {
            // This local pass sits outside the try below. An exception here, such as single
            // finding a missing or duplicated filter name, goes straight to the caller, and the
            // server stage never runs.
            var startPoint = 0L
            val fromDate = viewModel.filters.single { it.name == "date" }.date1
            val toDate = viewModel.filters.single { it.name == "date" }.date2

            val allGroups =
                viewModel.repository
                    .listContactsByGroup(
                        groupType = GroupType.CONTACT,
                        financialYearId = viewModel.navigator.now(),
                    )
            allGroups.add(0, Group(0L, 0L, "همه", GroupType.CONTACT))

            val contactList =
                viewModel.repository
                    .findContactByCode(
                        financialYearId = viewModel.navigator.now(),
                        fromDate = ViewUtils.formatDbDateTime(fromDate),
                        toDate = ViewUtils.formatDbDateTime(toDate),
                    )
            // Same derivation as in ContactReportCollector: debtor 100 with creditor 250 gives a
            // remain of -150, which contact_remain type 2 keeps and type 1 drops.
            val mapList =
                contactList.mapTo(mutableListOf()) {
                    ContactReportMapListModel(
                        row_num = 0L,
                        id = it.id,
                        group_id = it.group_id,
                        accounting_code = it.accounting_code,
                        alias = it.alias,
                        group_name = it.group_name,
                        mobile = it.mobile,
                        phone = it.phone,
                        debtor = it.debtor,
                        creditor = it.creditor,
                        remain = it.debtor - it.creditor,
                        is_customer = it.is_customer,
                        is_seller = it.is_seller,
                        is_shareholder = it.is_shareholder,
                    )
                }
            var reportList = mapList.toMutableList()

            when (viewModel.filters.single { it.name == "contact_remain" }.type) {
                1 -> {
                    reportList = reportList.filter { it.remain > 0 }.toMutableList() // بدهکار
                }
                2 -> {
                    reportList = reportList.filter { it.remain < 0 }.toMutableList() // بستانکار
                }
                3 -> {
                    reportList = reportList.filter { it.remain == 0L }.toMutableList() // مفاصا
                }
            }
            reportList =
                reportList
                    .filter {
                        FilterRules.matchesText(
                            String.format(Locale.ENGLISH, "%06d", it.accounting_code),
                            viewModel.filters.single { f -> f.name == "accounting_code" },
                        )
                    }.toMutableList()
            reportList =
                reportList
                    .filter {
                        FilterRules.matchesText(
                            it.alias,
                            viewModel.filters.single { f -> f.name == "alias" },
                        )
                    }.toMutableList()
            reportList =
                reportList
                    .filter {
                        FilterRules.matchesText(
                            it.phone,
                            viewModel.filters.single { f -> f.name == "phone" },
                        )
                    }.toMutableList()
            reportList =
                reportList
                    .filter {
                        FilterRules.matchesText(
                            it.mobile,
                            viewModel.filters.single { f -> f.name == "mobile" },
                        )
                    }.toMutableList()
            reportList =
                reportList
                    .filter {
                        FilterRules.matchesPrice(
                            it.debtor,
                            viewModel.filters.single { f -> f.name == "debtor" },
                        )
                    }.toMutableList()
            reportList =
                reportList
                    .filter {
                        FilterRules.matchesPrice(
                            it.creditor,
                            viewModel.filters.single { f -> f.name == "creditor" },
                        )
                    }.toMutableList()
            reportList =
                reportList
                    .filter {
                        FilterRules.matchesPrice(
                            it.remain,
                            viewModel.filters.single { f -> f.name == "remain" },
                        )
                    }.toMutableList()
            if (viewModel.filters.single { it.name == "group_id" }.id > 0L) {
                reportList =
                    reportList
                        .filter {
                            it.group_id != null &&
                                it.group_id == viewModel.filters.single { f -> f.name == "group_id" }.id
                        }.toMutableList()
            }

            val sortName =
                viewModel.cache.getString(
                    "contact_report_sort_name",
                    "accounting_code",
                )
            val sortType =
                viewModel.cache.getString("contact_report_sort_type", "desc")

            reportList.sortWith(
                if (sortType == "desc") {
                    ContactFieldComparator(sortName)
                } else if (sortType == "asc") {
                    ContactReportComparator(sortName)
                } else {
                    AccountingCodeComparator()
                },
            )

            // Row numbers are assigned after the sort, counting from 1 in display order.
            for (contact in reportList) {
                startPoint++
                contact.row_num = startPoint
            }

            collector.emit(
                Resource.Success(
                    Pair(
                        first = reportList,
                        second = allGroups,
                    ),
                ),
            )
        }

        // Everything in this try is covered by the catches below, including the task insert and
        // each report pass that ContactReportCollector runs.
        try {
            val response = viewModel.apiClient.getBusinessData()
            // Only the ApiErrors.Success status leads to reading the body as task data. Any other
            // status goes to the error branch.
            if (response.status == ApiErrors.Success) {
                val successData = response.body<TaskData>()
                // The local version comes from the readable database. If the database, its helper
                // or the readable database is null, the local side counts as 0, so any nonzero
                // server version is then treated as a mismatch.
                if (successData.databaseVersion ==
                    (
                        viewModel.dispatcher.getDatabase()
                            .getDatabase()
                            ?.openHelper
                            ?.readableDatabase
                            ?.version ?: 0
                    )
                ) {
                    // When the versions match, the tasks are inserted. Each Boolean the insert
                    // flow emits triggers a full report rebuild, which ContactReportCollector
                    // sends into the same collector. collect returns only when the insert flow
                    // completes.
                    viewModel.dispatcher
                        .insertTasks(successData.taskList)
                        .collect(
                            ContactReportCollector(
                                collector = collector,
                                viewModel = viewModel,
                            ),
                        )
                } else {
                    // When the versions differ, a Fail is emitted with status UpdateDatabase and
                    // no error or message, so the consumer must act on the status alone.
                    collector.emit(
                        Resource.Fail(
                            error = null,
                            statusCode = ApiErrors.UpdateDatabase,
                            msg = null,
                        ),
                    )
                }
            } else {
                // The error body is read as task data only to take its message. If that read
                // throws, the inner catch still emits a Fail with the response status and no
                // message, so the outer catch is not reached.
                try {
                    val errorData = response.body<TaskData>()
                    collector.emit(
                        Resource.Fail(
                            error = null,
                            statusCode = response.status,
                            msg = errorData.message,
                        ),
                    )
                } catch (e: Throwable) {
                    collector.emit(
                        Resource.Fail(
                            error = null,
                            statusCode = response.status,
                            msg = null,
                        ),
                    )
                }
            }
        } catch (e: Throwable) {
            // Any other failure emits a Fail carrying the throwable with no status or message.
            // This includes a failed request, a failed body read, or an error inside the insert or
            // the report passes.
            collector.emit(Resource.Fail(e, null, null))
        }
    }
}
