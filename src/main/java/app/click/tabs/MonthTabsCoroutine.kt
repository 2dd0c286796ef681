/*
 * Builds month tabs on the Persian calendar: twelve entries for each year from one month after the
 * stored start value through one year past the stored end value. Each entry has an index, a label
 * and a range from its first second to its last. Loading is emitted first, then the list paired
 * with the current month's index, which stays 0 if that month is outside the range.
 */
package app.click.tabs

import app.ui.ViewUtils
import saman.zamani.persiandate.PersianDate as DateTimeSnapshot
import com.garvatia.aino.model.MonthYear
import com.garvatia.aino.model.Resource
import org.joda.time.DateTime as DateValue
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Resource<Pair<List<MonthYear>, Int>>>.collectMonthTabs(viewModel: DashboardViewModel) {
    emit(Resource.Loading)
    val now = DateTimeSnapshot()
    // from and to come from the settings repository for the clock's current time, and only their
    // millis are used below.
    val from =
        ViewUtils.parseDbDateTime(viewModel.repository.findTitle(viewModel.calendarUtil.now()))
    val to =
        ViewUtils.parseDbDateTime(viewModel.repository.findSymbol(viewModel.calendarUtil.now()))

    val currentYear = now.year
    val currentMonth = now.month

    val prevMonthDate = run {
        // Going back day+1 days lands in the previous month: on day 10, 11 days back is that
        // month's second-to-last day.
        val d = System.currentTimeMillis() - (now.day + 1) * 24L * 60 * 60 * 1000
        DateTimeSnapshot(d)
    }

    val nextMonthDate = run {
        // Going forward this many days reaches the first of the next month: on day 10 of a 31-day
        // month, 22 days ahead is day 1.
        val daysToAdd = now.monthLength() - now.day + 1
        val d = System.currentTimeMillis() + daysToAdd * 24L * 60 * 60 * 1000
        DateTimeSnapshot(d)
    }

    // Adding a month can move the first year: a from value in month 12 of year Y starts the loop
    // at Y+1.
    val start = DateTimeSnapshot(from.millis).apply { addMonths(1) }
    val end = DateTimeSnapshot(to.millis).apply { addYears(1) }

    val result = mutableListOf<MonthYear>()
    var idx = 0
    var selectedTabIndex = 0
    // start advances by one year per pass until it goes beyond the year of end
    while (start.year <= end.year) {
        val year = start.year
        for (month in 1..12) {
            var title: String =
                "${now.monthName(month)} $year"

            // Checks run current, then previous, then next month, and any other month keeps its
            // name followed by the year.
            if (month == currentMonth && year == currentYear) {
                title = "همین ماه"
                selectedTabIndex = idx
            } else if (month == prevMonthDate.month && year == prevMonthDate.year) {
                title = "ماه قبل"
            } else if (month == nextMonthDate.month && year == nextMonthDate.year) {
                title = "ماه بعد"
            }

            val timeStart = DateTimeSnapshot().apply {
                this.year = year
                this.month = month
                this.day = 1
                this.hour = 0
                this.minute = 0
                this.second = 0
            }.time

            val timeEnd = DateTimeSnapshot().apply {
                this.year = year
                this.month = month
                // last month has 29 days outside leap years, the first six have 31
                this.day =
                    if (month == 12 && !DateTimeSnapshot.isLeapYear(year)) {
                        29
                    } else if (month <= 6) {
                        31
                    } else {
                        30
                    }
                this.hour = 23
                this.minute = 59
                this.second = 59
            }.time

            // idx grows with every month added, so it matches the list position: three years give
            // indices 0 to 35.
            result.add(MonthYear(idx++, title, DateValue(timeStart), DateValue(timeEnd)))

            if (year == currentYear && month == currentMonth) {
                selectedTabIndex = idx - 1
            }
        }
        start.addYears(1)
    }
    emit(Resource.Success(Pair(result, selectedTabIndex)))
}
