/*
 * Rebuilds the contact balance report whenever an upstream flow emits, and passes it to a
 * downstream collector. Each emission starts one full pass. The pass loads the groups and the
 * contacts for the current financial year and date range from the repository, and derives each
 * balance. It then narrows the rows by the named filters in the view model, sorts them by the
 * cached sort settings, numbers them and emits one Success. The view model is read again on each
 * pass, so any filter or sort change made between emissions applies to the next pass.
 */
package app.contact.sort

import app.data.contact.Group
import app.filter.FilterRules
import app.ui.ViewUtils
import com.garvatia.aino.model.ContactReportMapListModel
import com.garvatia.aino.model.GroupType
import com.garvatia.aino.model.Resource
import kotlinx.coroutines.flow.FlowCollector
import java.util.Locale

class ContactReportCollector(
    private val collector: FlowCollector<Resource<Pair<List<ContactReportMapListModel>, List<Group>>>>,
    private val viewModel: FilterViewModel,
) : FlowCollector<Boolean> {
    /**
     * The incoming value is ignored, so every emission, true or false, triggers a full reload.
     */
    override suspend fun emit(value: Boolean) {
        emitContacts()
    }

    suspend fun emitContacts() {
        var startPoint = 0L
        // single throws if the filter list has no entry with this name, or more than one. The same
        // holds for every named filter looked up below, so the list must hold exactly one entry
        // for each name used here.
        val fromDate = viewModel.filters.single { it.name == "date" }.date1
        val toDate = viewModel.filters.single { it.name == "date" }.date2

        val allGroups =
            viewModel.repository
                .listContactsByGroup(
                    groupType = GroupType.CONTACT,
                    financialYearId = viewModel.navigator.now(),
                )
        // A placeholder group is inserted at index 0, so the emitted group list always starts with
        // it, ahead of the repository's groups.
        allGroups.add(0, Group(0L, 0L, "همه", GroupType.CONTACT))

        val contactList =
            viewModel.repository
                .findContactByCode(
                    financialYearId = viewModel.navigator.now(),
                    fromDate = ViewUtils.formatDbDateTime(fromDate),
                    toDate = ViewUtils.formatDbDateTime(toDate),
                )
        // Remain is debtor minus creditor. Debtor 500 with creditor 200 gives 300, and debtor 200
        // with creditor 500 gives -300. row_num starts at 0 and is set only after sorting.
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

        // Type 1 keeps positive balances, type 2 negative ones and type 3 exactly zero. Any other
        // type keeps all rows.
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
                    // The code is zero-padded to six English digits, so 42 is matched as "000042"
                    // whatever the device locale. A code longer than six digits is printed in
                    // full.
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
        // A group id of zero or below turns the group filter off. When a group is chosen, rows
        // whose group_id is null are dropped.
        if (viewModel.filters.single { it.name == "group_id" }.id > 0L) {
            reportList =
                reportList
                    .filter {
                        it.group_id != null &&
                            it.group_id == viewModel.filters.single { f -> f.name == "group_id" }.id
                    }.toMutableList()
        }

        // With nothing stored in the cache, the sort falls back to accounting_code in desc order,
        // which selects ContactFieldComparator.
        val sortName =
            viewModel.cache.getString(
                "contact_report_sort_name",
                "accounting_code",
            )
        val sortType = viewModel.cache.getString("contact_report_sort_type", "desc")

        // Any sort type other than exactly "desc" or "asc" uses AccountingCodeComparator, which is
        // built without sortName.
        reportList.sortWith(
            if (sortType == "desc") {
                ContactFieldComparator(sortName)
            } else if (sortType == "asc") {
                ContactReportComparator(sortName)
            } else {
                AccountingCodeComparator()
            },
        )

        // Numbering runs after filtering and sorting, so row_num is the 1-based display position:
        // three remaining rows get 1, 2 and 3. startPoint is local, so numbering restarts at 1 on
        // every pass.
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
}
