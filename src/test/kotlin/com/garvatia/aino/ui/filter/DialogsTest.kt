/*
 * Robolectric tests for the filter, sort and date-range dialogs and for the calculator, all
 * reached from a business's transactions tab. InsideBusiness writes the seed into the local
 * database and receives a predicate that limits which fragment classes may appear: the tabs
 * package, TabsFragment and the four dialog classes. Each dialog reports back through a fragment
 * result on the tabs host's child fragment manager. The tests either click through the screens or
 * navigate straight to a dialog with an argument bundle and listen for its result. rows() reads
 * the descriptions the resumed transaction page shows, which is how the effect of a filter is
 * checked.
 */
package com.garvatia.aino.ui.filter

import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.sqlite.db.SupportSQLiteDatabase
import app.InsideBusiness
import com.garvatia.aino.R
import com.garvatia.aino.model.FilterCompare
import com.garvatia.aino.model.FilterListModel
import com.garvatia.aino.ui.choose.CalculatorFragment
import com.garvatia.aino.ui.daterange.DialogDateRangeFragment
import com.garvatia.aino.ui.fragment.TabsFragment
import com.garvatia.aino.ui.sort.DialogSortFragment
import com.garvatia.aino.ui.tabs.TransactionTabFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textview.MaterialTextView
import app.ui.DateTimeJsonAdapter
import com.google.gson.GsonBuilder
import java.util.Locale
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import saman.zamani.persiandate.PersianDate
import transaction.TransactionFragment
import transaction.TransactionListAdapter

/**
 * The filter, sort and date-range dialogs (J33) and the calculator for amount fields (J34), opened from the
 * transactions tab of a business from the program's start (InsideBusiness). This month: a coffee sale of
 * 1,000 and rent of 200 on day 1, other income of 300 on day 2, all through the bank.
 */
@RunWith(RobolectricTestRunner::class)
class DialogsTest {

    /**
     * Formats a DateTime as the text the tables store, with Locale.US fixing the locale.
     */
    private fun day(date: DateTime) = date.toString("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.US)
    /**
     * A DateTime on the given day and hour of the current Persian month, with the minute and
     * second set to zero.
     */
    private fun thisMonth(day: Int, hour: Int) = DateTime(PersianDate().apply { this.day = day; this.hour = hour; minute = 0; second = 0 }.time)

    private fun seed(db: SupportSQLiteDatabase) {
        // The financial year runs from 100 days ago to 265 days ahead, each at the start of its
        // day, so this month's rows fall inside it.
        val now = DateTime()
        db.execSQL("INSERT INTO tbl_financial_years (id, title, start_date, end_date, currency, warehouse_system_type) VALUES (1, '1405', ?, ?, 'ریال', 1)",
            arrayOf<Any?>(day(now.minusDays(100).withTimeAtStartOfDay()), day(now.plusDays(265).withTimeAtStartOfDay())))
        // Preferences point the app at financial year 1 and set the business name.
        db.execSQL("INSERT INTO tbl_preferences (name, value) VALUES ('FinancialYearId', '1'), ('LastTaskId', '0'), ('BusinessName', 'Tea House')")
        for ((id, name, parent, type) in listOf(listOf(1, "Assets", 0, 1), listOf(2, "Bank", 1, 89), listOf(3, "Purchases", 0, 4),
                listOf(4, "Sales", 0, 5), listOf(5, "Other income", 0, 6), listOf(6, "Costs", 0, 7))) {
            db.execSQL("INSERT INTO tbl_accounts (financial_year_id, id, name, parent_id, account_type) VALUES (1, ?, ?, ?, ?)", arrayOf<Any>(id, name, parent, type))
        }
        db.execSQL("INSERT INTO tbl_sources (financial_year_id, id, name, image) VALUES (1, 1, 'Mellat', '')")
        // A positive amount puts a debit of that size on Bank and a credit on the other account,
        // while a negative one does the reverse. Rent's -200 gives Bank a credit of 200 and Costs
        // a debit of 200, and takeIf leaves the other side null.
        for ((id, description, date, amount, account) in listOf(listOf(1, "Coffee sale", thisMonth(1, 10), 1000L, 4),
                listOf(2, "Rent", thisMonth(1, 12), -200L, 6), listOf(3, "Tea income", thisMonth(2, 9), 300L, 5))) {
            // The entries are List<Any>, so date and amount are cast; the bare amount as Long
            // smart-casts amount for the lines that follow.
            val at = day(date as DateTime)
            amount as Long
            db.execSQL("INSERT INTO tbl_documents (financial_year_id, id, number, reference, description, date) VALUES (1, ?, ?, 0, ?, ?)", arrayOf<Any?>(id, id, description, at))
            db.execSQL("INSERT INTO tbl_transactions (financial_year_id, document_id, account_id, source_id, debtor, creditor, date) VALUES (1, ?, 2, 1, ?, ?, ?)",
                arrayOf<Any?>(id, amount.takeIf { it > 0 }, (-amount).takeIf { it > 0 }, at))
            db.execSQL("INSERT INTO tbl_transactions (financial_year_id, document_id, account_id, debtor, creditor, date) VALUES (1, ?, ?, ?, ?, ?)",
                arrayOf<Any?>(id, account, (-amount).takeIf { it > 0 }, amount.takeIf { it > 0 }, at))
        }
    }

    /**
     * Fully qualified class names of the four dialogs, which the fragment predicate in the setup
     * allows.
     */
    private val dialogs = listOf(DialogFilterFragment::class, DialogSortFragment::class, DialogDateRangeFragment::class, CalculatorFragment::class)
        .map { it.java.name }
    private lateinit var inside: InsideBusiness
    private val activity get() = inside.activity
    private fun idle() = inside.idle()
    private val tabs get() = inside.controller(R.id.nav_host_tabs)
    /**
     * single() throws if no fragment of type T is in the tabs host, or if there are several.
     */
    private inline fun <reified T : Fragment> shown(): T = inside.host(R.id.nav_host_tabs).childFragmentManager.fragments.filterIsInstance<T>().single()
    /**
     * Gson with the DateTime adapter, so dates go into and come out of dialog arguments and
     * results as JSON.
     */
    private val gson = GsonBuilder().registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter()).create()

    /**
     * Only the page that is resumed counts among the tab's child pages, and only items of itemType
     * 1 are transactions; the other item types are left out.
     */
    private fun rows(): List<String> {
        val page = (inside.screen() as TransactionTabFragment).childFragmentManager.fragments.filterIsInstance<TransactionFragment>().single { it.isResumed }
        return (page.requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter as TransactionListAdapter).data
            .filter { it.itemType == 1 }.map { it.description }
    }

    @Before
    fun openTransactions() {
        // Opens the business with the seed, allowing only the listed fragment classes.
        inside = InsideBusiness("dialogs", ::seed) { it.startsWith("com.garvatia.aino.ui.tabs.") || it == TabsFragment::class.java.name || it in dialogs }
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.transactionTabFragment
        // All three of this month's transactions must be on screen before any test starts.
        inside.waitFor("this month's transactions") { rows().size == 3 }
    }

    @After
    fun closeBusiness() = inside.close()

    /** The filter dialog's row of [name], laid out in its list. */
    private fun filterRow(name: String): View {
        val dialog = shown<DialogFilterFragment>()
        // The filter dialog lists five rows asynchronously; the row for a name is found by its
        // index in the adapter's data.
        inside.waitFor("the filter rows") { dialog.adapter!!.data.size == 5 }
        val position = dialog.adapter!!.data.indexOfFirst { it.name == name }
        // The filter rows are held in the recycler with the id secondary_label.
        return dialog.requireView().findViewById<RecyclerView>(R.id.secondary_label).findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * The default view is evaluated at each call, so it is the calculator that is showing at that
     * moment.
     */
    private fun click(id: Int, view: View = shown<CalculatorFragment>().requireView()) {
        view.findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun theFilterDialogFiltersTheTransactionsTab() {
        activity.findViewById<View>(R.id.btn_navigate_filter).performClick()
        idle()
        assertEquals(R.id.dialogFilterFragment, tabs.currentDestination?.id)
        val dialog = shown<DialogFilterFragment>()
        // The clear button empties every row.
        filterRow("description").findViewById<TextInputEditText>(R.id.txt_value).setText("coffee")
        // change_price_view works as the clear button: it empties both the adapter's text and the
        // field.
        click(R.id.change_price_view, dialog.requireView())
        assertEquals("", dialog.adapter!!.data.single { it.name == "description" }.text)
        assertEquals("", filterRow("description").findViewById<TextInputEditText>(R.id.txt_value).text.toString())
        // The compare button offers the text comparisons: the rows without "rent".
        filterRow("description").findViewById<View>(R.id.btn_filter).performClick()
        idle()
        // The popup's list is the newest window the app shows.
        val global = Class.forName("android.view.WindowManagerGlobal")
        val windows = global.getDeclaredField("mViews").apply { isAccessible = true }.get(global.getMethod("getInstance").invoke(null)) as List<*>
        // Searches depth first for the first ListView under a view.
        fun list(view: View): android.widget.ListView? = view as? android.widget.ListView
            ?: (view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { list(group.getChildAt(it)) } }
        val menu = list(windows.last() as View)!!
        val item = (0 until menu.adapter.count).single { (menu.adapter.getItem(it) as android.view.MenuItem).itemId == R.id.action_not_contain }
        menu.performItemClick(null, item, 0)
        idle()
        // Choosing action_not_contain sets the description row's compare to NOT_INCLUDE.
        assertEquals(FilterCompare.NOT_INCLUDE, dialog.adapter!!.data.single { it.name == "description" }.compare)
        filterRow("description").findViewById<TextInputEditText>(R.id.txt_value).setText("rent")
        // primary_view applies the filter and returns to the transactions tab.
        click(R.id.primary_view, dialog.requireView())
        assertEquals(R.id.transactionTabFragment, tabs.currentDestination?.id)
        // Only Rent contains "rent", so Tea income (day 2) and Coffee sale (day 1) remain, newest
        // first.
        inside.waitFor("the filtered transactions") { rows() == listOf("Tea income", "Coffee sale") }
    }

    @Test
    fun theCalculatorFillsAnAmountFilter() {
        activity.findViewById<View>(R.id.btn_navigate_filter).performClick()
        idle()
        // Tapping the debtor row's first amount field opens the calculator.
        filterRow("debtor").findViewById<View>(R.id.txt_price1).performClick()
        idle()
        assertEquals(R.id.calculatorFragment, tabs.currentDestination?.id)
        val calculator = shown<CalculatorFragment>().requireView()
        // 100 × 3, typed on the keypad; the result line follows the expression.
        listOf(R.id.btn_num1, R.id.btn_num00, R.id.btn_multiplication, R.id.btn_num3).forEach { click(it) }
        assertEquals("300", calculator.findViewById<MaterialTextView>(R.id.tv_result).text.toString().filter(Char::isDigit))
        click(R.id.btn_results)
        assertEquals(R.id.dialogFilterFragment, tabs.currentDestination?.id)
        // btn_results returns to the filter dialog and puts 300 in the debtor row's price1.
        assertEquals(300L, shown<DialogFilterFragment>().adapter!!.data.single { it.name == "debtor" }.price1)
        click(R.id.primary_view, shown<DialogFilterFragment>().requireView())
        // A row with no debit (the rent) is never filtered out by a debit filter.
        inside.waitFor("the debit of 300") { rows() == listOf("Tea income", "Rent") }
    }

    @Test
    fun theCalculatorKeepsPrecedenceAndRefusesANegativeOrBrokenResult() {
        // Opens the calculator directly with "2+3×4-" as the starting expression. The trailing
        // minus is ignored and × is evaluated first: 3×4=12, plus 2, gives 14.
        tabs.navigate(R.id.calculatorFragment, bundleOf("request_key" to "amount", "default" to "2+3×4-"))
        idle()
        val result = shown<CalculatorFragment>().requireView().findViewById<MaterialTextView>(R.id.tv_result)
        // A trailing operator is left out; × goes before +.
        assertEquals("14", result.text.toString().filter(Char::isDigit))
        var sent: Long? = null
        // Records the Long that the calculator sends under the "amount" key.
        inside.host(R.id.nav_host_tabs).childFragmentManager.setFragmentResultListener("amount", activity) { _, bundle -> sent = bundle.getLong("result") }
        // 5−9 is −4, so the result line stays empty and btn_results neither sends a result nor
        // leaves the calculator.
        listOf(R.id.btn_clean, R.id.btn_num5, R.id.btn_less, R.id.btn_num9).forEach { click(it) }
        assertEquals("", result.text.toString())
        click(R.id.btn_results)
        assertEquals(R.id.calculatorFragment, tabs.currentDestination?.id)
        // "(9+" is incomplete, so nothing is sent.
        listOf(R.id.btn_clean, R.id.btn_open, R.id.btn_num9, R.id.btn_plus, R.id.btn_results).forEach { click(it) }
        assertNull(sent)
        // Adding 1 and ")" gives (9+1) = 10, which is sent, and the calculator returns to the
        // transactions tab.
        listOf(R.id.btn_num1, R.id.btn_close, R.id.btn_results).forEach { click(it) }
        assertEquals(10L, sent)
        assertEquals(R.id.transactionTabFragment, tabs.currentDestination?.id)
    }

    @Test
    fun theSortDialogStoresTheChosenFieldAndDirection() {
        // Only the entries whose last constructor argument is true appear in the sort list, so
        // Name (false) is left out.
        val fields = listOf(FilterListModel(1, FilterCompare.INCLUDE, "name", "Name", 0, false),
            FilterListModel(4, FilterCompare.EQUAL, "date", "Date", 0, true), FilterListModel(3, FilterCompare.EQUAL, "debtor", "Debtor", 0, true))
        var signals = 0
        // Counts each result the sort dialog sends under "sorted".
        inside.host(R.id.nav_host_tabs).childFragmentManager.setFragmentResultListener("sorted", activity) { _, _ -> signals++ }
        fun open(): RecyclerView {
            // Opens the sort dialog with the fields as JSON; list_name is the prefix of the
            // preference keys it writes.
            tabs.navigate(R.id.action_transactionTabFragment_to_dialogSortFragment,
                bundleOf("request_key" to "sorted", "list_name" to "tab_transaction_list_sort", "list" to gson.toJson(fields)))
            idle()
            return shown<DialogSortFragment>().requireView().findViewById(R.id.recycler_view)
        }
        // Reads the stored field and direction from the keys list_name + "_name" and list_name +
        // "_type".
        fun stored() = shown<DialogSortFragment>().prefs.run {
            listOf(getString("tab_transaction_list_sort_name", ""), getString("tab_transaction_list_sort_type", "")) }
        fun row(list: RecyclerView, position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView

        var list = open()
        // Only the sortable fields are offered.
        assertEquals(listOf("Date", "Debtor"), (0..1).map { row(list, it).findViewById<MaterialTextView>(R.id.tv_title).text.toString() })
        // Clicking a field stores it ascending, clicking the same field again makes it descending,
        // and clicking another field stores that one ascending. Each click sends one result, three
        // in all.
        row(list, 1).performClick(); idle()
        assertEquals(listOf("debtor", "asc"), stored())
        row(list, 1).performClick(); idle()
        assertEquals(listOf("debtor", "desc"), stored())
        row(list, 0).performClick(); idle()
        assertEquals(listOf("date", "asc"), stored())
        assertEquals(3, signals)

        // After reopening, only the stored field, Date, shows its clean button. Cleaning empties
        // both keys and sends a fourth result.
        tabs.popBackStack(); idle()
        list = open()
        // The stored choice is shown again, with its clean button.
        assertEquals(listOf(true, false), (0..1).map { row(list, it).findViewById<View>(R.id.btn_clean).visibility == View.VISIBLE })
        row(list, 0).findViewById<View>(R.id.btn_clean).performClick(); idle()
        assertEquals(listOf("", ""), stored())
        assertEquals(4, signals)
    }

    @Test
    fun theDateRangeDialogSendsTheChosenRange() {
        // Midnight ten days ago, used as the range's first date.
        val start = DateTime().minusDays(10).withTimeAtStartOfDay()
        var range: FilterListModel? = null
        // The dialog returns the range as FilterListModel JSON under date_range.
        inside.host(R.id.nav_host_tabs).childFragmentManager.setFragmentResultListener("range", activity) { _, bundle ->
            range = gson.fromJson(bundle.getString("date_range"), FilterListModel::class.java) }
        fun open() {
            tabs.navigate(R.id.dialogDateRangeFragment, bundleOf("request_key" to "range",
                "date_json" to gson.toJson(FilterListModel(4, FilterCompare.BETWEEN, "date", "Date", 0, false, date1 = start, date2 = DateTime()))))
            idle()
        }
        open()
        val view = shown<DialogDateRangeFragment>().requireView()
        // The first date field shows the starting range's first date, formatted by formatDateFull.
        assertEquals(app.ui.ViewUtils.formatDateFull(start), view.findViewById<TextInputEditText>(R.id.txt_date1).text.toString())
        // Yesterday's range runs from 00:00:00.000 to 23:59:59.999, compared in milliseconds, and
        // the dialog returns to the tab.
        click(R.id.btn_yesterday, view)
        val yesterday = DateTime().minusDays(1)
        assertEquals(listOf(yesterday.withTime(0, 0, 0, 0), yesterday.withTime(23, 59, 59, 999)).map { it.millis }, listOf(range!!.date1!!.millis, range!!.date2!!.millis))
        assertEquals(R.id.transactionTabFragment, tabs.currentDestination?.id)

        // This month runs from the first to the last day of the Persian month.
        open()
        click(R.id.btn_this_month, shown<DialogDateRangeFragment>().requireView())
        // PersianDate's monthLength gives the current Persian month's last day, which ends the
        // expected range at 23:59:59.999.
        val first = PersianDate().apply { day = 1 }
        val last = PersianDate().apply { day = monthLength() }
        assertEquals(listOf(DateTime(first.time).withTime(0, 0, 0, 0), DateTime(last.time).withTime(23, 59, 59, 999)).map { it.millis },
            listOf(range!!.date1!!.millis, range!!.date2!!.millis))
    }
}
