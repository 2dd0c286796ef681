/*
 * Drives the home tab of a dashboard: it binds the inflated layout, attaches click listeners to
 * its cards and buttons, and fills four progress bars and amounts (sell, purchase, income, cost)
 * plus a profit-or-loss figure from an income statement loaded through DashboardViewModel. A chart
 * range code from 1 to 6 is stored under the "home_chart_filter" preference, and incomeStatement
 * turns it into the date1/date2 pair of the view model's single "date" filter before collecting
 * getIncomeStatement. onResume calls loadHomeData, which reapplies the saved range and collects
 * loadHome, and it also collects marketFlow. Back presses first close an open add panel of the
 * enclosing TabsFragment; otherwise leaving takes two presses within 1.5 seconds and closes the
 * session database. binding is non-null only between onCreateView and onDestroyView, and every
 * view access goes through binding?.
 */
package com.garvatia.aino.ui.tabs

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.MenuItem
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.Guideline
import androidx.core.graphics.toColorInt
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import app.ui.base.BaseNetworkFragment
import com.garvatia.aino.databinding.FragmentTabHomeBinding as DashboardViewBinding
import saman.zamani.persiandate.PersianDate as JalaliCalendar
import com.garvatia.aino.MainApplication
import com.garvatia.aino.R
import com.garvatia.aino.ui.fragment.TabsFragment
import incomestatement.IncomeStatementNode
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.google.android.material.textview.MaterialTextView
import app.filter.FilterRules
import app.click.tabs.DashboardViewModel
import app.click.tabs.getIncomeStatement
import app.click.tabs.isRefreshing
import app.click.tabs.loadHome
import app.click.tabs.marketFlow
import app.click.tabs.onAndroidUpdate
import app.click.tabs.onHomeData
import app.click.tabs.HomeTabActionClickListener
import app.click.tabs.HomeTabClickListener
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import kotlin.math.abs

class HomeTabFragment : BaseNetworkFragment() {
        /**
         * Set in onCreateView and cleared in onDestroyView, so the fragment holds no view
         * references once its view is gone; every later binding?. call then does nothing.
         */
        @JvmField var binding: DashboardViewBinding? = null
        val viewModel: DashboardViewModel by viewModel()
        /**
         * True only during the window after a first back press; a second press while it is true
         * exits instead of showing the hint again.
         */
        var backPressPending = false

        /**
         * Created enabled and registered in onAttach. Order of checks: an open add panel is closed
         * and the press is consumed before the double-press exit logic is reached.
         */
        val backPressCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // The fragment must sit directly inside a NavHostFragment; any other parent makes
                // this cast throw a ClassCastException on back press.
                val hostFragment = parentFragment as NavHostFragment
                val tabsFragment = hostFragment.parentFragment

                if (tabsFragment is TabsFragment) {
                    if (tabsFragment.isAddPanelVisible()) {
                        tabsFragment.hideAddPanel()
                        return
                    }
                }

                // Second press inside the window: the session database's open helper and database
                // are closed, the reference is nulled and "db_path" is reset to an empty string
                // before the activity handles the press.
                if (backPressPending) {
                    sessionStore.database?.openHelper?.close()
                    sessionStore.database?.close()
                    sessionStore.database = null
                    prefs.putString("db_path", "")
                    // Disabling first is required: with this callback still enabled, the
                    // dispatcher would route the activity's back press straight back here instead
                    // of to the default handling.
                    isEnabled = false
                    activity?.onBackPressed()
                } else {
                    // First press only arms the flag and shows the hint snackbar; nothing is
                    // closed yet.
                    backPressPending = true
                    SnackbarUtils.make(
                        snackbarView,
                        "برای خروج، مجددا دکمه بازگشت را لمس کنید",
                        0,
                        600
                    )?.show()

                    // Launched in the fragment's lifecycleScope, so the reset is cancelled if the
                    // fragment is destroyed; a second press after the delay counts as a new first
                    // press.
                    lifecycleScope.launch {
                        delay(1500) // ~1.5 seconds
                        backPressPending = false
                    }
                }
            }
        }

        /**
         * Bar colors are applied here and again in onResume. The callback is registered with this
         * fragment as lifecycle owner, so the dispatcher only calls it while the fragment is at
         * least started and drops it when the fragment is destroyed.
         */
        override fun onAttach(context: Context) {
            super.onAttach(context)
            ViewUtils.applySystemBarColors(
                context,
                activity?.window,
                R.color.colorBackground,
                true,
                R.color.colorWhite,
                true
            )
            // OnBackPressed
            activity?.onBackPressedDispatcher?.addCallback(
                this@HomeTabFragment,
                backPressCallback
            )
        }

        /**
         * incomeStatement later requires this list to contain exactly one filter named "date";
         * single throws when there are none or several.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            viewModel.filters =
                FilterRules.createDateFilter(syncManager, userManager, context)
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            val root = inflater.inflate(R.layout.fragment_tab_home, container, false)

            // Every view of the layout is required; a missing one aborts with its resource name
            fun <T : View> findRequired(id: Int): T =
                ViewBindings.findChildViewById<T>(root, id)
                    ?: throw NullPointerException(
                        "Missing required view with ID: ${root.resources.getResourceName(id)}"
                    )

            // Lookups whose value is stored but not otherwise read, and the bare findRequired
            // calls, still serve as presence checks: inflation fails here, naming the missing
            // resource, rather than later at a null view.
            val btnBusinessList = findRequired<MaterialCardView>(R.id.btn_business_list)
            val btnFilter = findRequired<MaterialButton>(R.id.btn_filter)
            val btnLater = findRequired<MaterialButton>(R.id.btn_later)
            val btnLock = findRequired<AppCompatImageButton>(R.id.btn_lock)
            val btnNotification = findRequired<AppCompatImageButton>(R.id.btn_notification)
            val btnSupport = findRequired<AppCompatImageButton>(R.id.btn_support)
            val cardEducation = findRequired<MaterialCardView>(R.id.card_education)
            val cardInstagram = findRequired<MaterialCardView>(R.id.card_instagram)
            findRequired<MaterialCardView>(R.id.card_notification_alarm)
            val cardPaymentCheque = findRequired<MaterialCardView>(R.id.card_payment_cheque)
            findRequired<MaterialCardView>(R.id.card_profit_loss)
            findRequired<MaterialCardView>(R.id.card_purchase_due)
            val cardPurchaseInvoice = findRequired<MaterialCardView>(R.id.card_purchase_invoice)
            findRequired<MaterialCardView>(R.id.card_purchase_unpaid)
            val cardRating = findRequired<MaterialCardView>(R.id.card_rating)
            val cardReceivedCheque = findRequired<MaterialCardView>(R.id.card_received_cheque)
            findRequired<MaterialCardView>(R.id.card_sale_due)
            val cardSaleInvoice = findRequired<MaterialCardView>(R.id.card_sale_invoice)
            findRequired<MaterialCardView>(R.id.card_sale_unpaid)
            val cardTelegram = findRequired<MaterialCardView>(R.id.card_telegram)
            findRequired<Guideline>(R.id.guideline)
            val imgProfile = findRequired<AppCompatImageView>(R.id.img_profile)
            val linearInstagram = findRequired<LinearLayoutCompat>(R.id.linear_instagram)
            val linearTelegram = findRequired<LinearLayoutCompat>(R.id.linear_telegram)
            val progressCost = findRequired<LinearProgressIndicator>(R.id.progress_cost)
            val progressIncome = findRequired<LinearProgressIndicator>(R.id.progress_income)
            val progressLoading = findRequired<CircularProgressIndicator>(R.id.progress_loading)
            val progressPurchase = findRequired<LinearProgressIndicator>(R.id.progress_purchase)
            val progressPurchaseDue = findRequired<CircularProgressIndicator>(R.id.progress_purchase_due)
            val progressPurchaseUnpaid = findRequired<CircularProgressIndicator>(R.id.progress_purchase_unpaid)
            val progressSaleDue = findRequired<CircularProgressIndicator>(R.id.progress_sale_due)
            val progressSaleUnpaid = findRequired<CircularProgressIndicator>(R.id.progress_sale_unpaid)
            val progressSell = findRequired<LinearProgressIndicator>(R.id.progress_sell)
            // The layout's root must be a SwipeRefreshLayout; it is both the returned view and
            // what the binding's swipeRefresh points to.
            val swipeRefresh = root as SwipeRefreshLayout
            findRequired<NestedScrollView>(R.id.scroll)
            val tvCost = findRequired<MaterialTextView>(R.id.tv_cost)
            val tvIncome = findRequired<MaterialTextView>(R.id.tv_income)
            val tvPaymentChequeCount = findRequired<MaterialTextView>(R.id.tv_payment_cheque_count)
            val tvPaymentChequePrice = findRequired<MaterialTextView>(R.id.tv_payment_cheque_price)
            val tvProfitOrLoss = findRequired<MaterialTextView>(R.id.tv_profit_or_loss)
            findRequired<MaterialTextView>(R.id.tv_profit_or_loss_title)
            val tvPurchase = findRequired<MaterialTextView>(R.id.tv_purchase)
            val tvPurchaseDue = findRequired<MaterialTextView>(R.id.tv_purchase_due)
            findRequired<MaterialTextView>(R.id.tv_purchase_due_title)
            findRequired<MaterialTextView>(R.id.tv_purchase_invoice_title)
            val tvPurchaseUnpaid = findRequired<MaterialTextView>(R.id.tv_purchase_unpaid)
            val tvPurchaseUnpaidPercent = findRequired<MaterialTextView>(R.id.tv_purchase_unpaid_percent)
            findRequired<MaterialTextView>(R.id.tv_purchase_unpaid_title)
            val tvReceivedChequeCount = findRequired<MaterialTextView>(R.id.tv_received_cheque_count)
            val tvReceivedChequePrice = findRequired<MaterialTextView>(R.id.tv_received_cheque_price)
            val tvSaleDue = findRequired<MaterialTextView>(R.id.tv_sale_due)
            findRequired<MaterialTextView>(R.id.tv_sale_due_title)
            findRequired<MaterialTextView>(R.id.tv_sale_invoice_title)
            val tvSaleUnpaid = findRequired<MaterialTextView>(R.id.tv_sale_unpaid)
            val tvSaleUnpaidPercent = findRequired<MaterialTextView>(R.id.tv_sale_unpaid_percent)
            findRequired<MaterialTextView>(R.id.tv_sale_unpaid_title)
            val tvSell = findRequired<MaterialTextView>(R.id.tv_sell)

            // Binding is created only after every required view was found, so binding is never
            // assigned for an incomplete layout.
            binding = DashboardViewBinding.bind(root)
            return swipeRefresh
        }

        override fun onDestroyView() {
            super.onDestroyView()
            binding = null
        }

        /**
         * Runs on every return to the tab, so the home data and the chart for the saved range are
         * reloaded each time, not only at first display.
         */
        override fun onResume() {
            super.onResume()
            ViewUtils.applySystemBarColors(
                context,
                activity?.window,
                R.color.colorBackground,
                true,
                R.color.colorWhite,
                true
            )
            loadHomeData()
            val mid = MainApplication.market

            // Collected in the view lifecycle scope, so collection stops when the view is
            // destroyed; each emitted value goes to onAndroidUpdate.
            viewModel.marketFlow(mid)
                .onEach { onAndroidUpdate(it) }
                .launchIn(viewLifecycleOwner.lifecycleScope)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // The lock button is shown only when a non-blank passcode is stored; an empty or
            // whitespace-only value hides it with GONE.
            val passcode = prefs.getString("passcode", "").isNotBlank()
            val thirdVisibility = if (passcode) View.VISIBLE else View.GONE
            binding?.btnLock?.visibility = thirdVisibility

            // bottom left to top right
            val colors1 = intArrayOf(
                "#feda75".toColorInt(),
                "#fa7e1e".toColorInt(),
                "#d62976".toColorInt(),
                "#962fbf".toColorInt(),
                "#4f5bd5".toColorInt(),
            )
            // Each gradient runs from the bottom-left to the top-right corner and replaces the
            // background of its link strip.
            val gradient1 = GradientDrawable(
                GradientDrawable.Orientation.BL_TR,
                colors1
            )
            binding?.linearInstagram?.background = gradient1

            // bottom left to top right
            val colors2 = intArrayOf(
                "#1e96c8".toColorInt(),
                "#37aee2".toColorInt()
            )
            val gradient2 = GradientDrawable(
                GradientDrawable.Orientation.BL_TR,
                colors2
            )
            binding?.linearTelegram?.background = gradient2

            // Every amount starts as a formatted zero so the cards show a value before the first
            // income statement result arrives.
            binding?.tvSell?.text = navigationHelper.format(0L, true, false)
            binding?.tvPurchase?.text = navigationHelper.format(0L, true, false)
            binding?.tvIncome?.text = navigationHelper.format(0L, true, false)
            binding?.tvCost?.text = navigationHelper.format(0L, true, false)
            binding?.tvProfitOrLoss?.text = navigationHelper.format(0L, true, false)

            // Within each of the two listener classes the codes 0 to 6 are each used once here, so
            // the same number is bound to different views depending on the class.
            binding?.btnLock?.setOnClickListener(
                HomeTabClickListener(
                    this@HomeTabFragment,
                    0
                )
            )
            binding?.btnSupport?.setOnClickListener(
                HomeTabClickListener(
                    this@HomeTabFragment,
                    3
                )
            )
            binding?.cardInstagram?.setOnClickListener(
                HomeTabActionClickListener(
                    this@HomeTabFragment,
                    3
                )
            )
            binding?.cardTelegram?.setOnClickListener(
                HomeTabClickListener(
                    this@HomeTabFragment,
                    4
                )
            )
            binding?.btnFilter?.setOnClickListener(
                HomeTabActionClickListener(
                    this@HomeTabFragment,
                    4
                )
            )
            // A pull reloads the home data as a user refresh.
            binding?.swipeRefresh?.setOnRefreshListener {
                // The flag is set before the reload starts, so loadHomeData already runs with the
                // refresh marked as user-started.
                viewModel.isRefreshing = true
                loadHomeData()
            }
            binding?.btnNotification?.setOnClickListener(
                HomeTabActionClickListener(
                    this@HomeTabFragment,
                    5
                )
            )
            binding?.cardEducation?.setOnClickListener(
                HomeTabClickListener(
                    this@HomeTabFragment,
                    5
                )
            )
            binding?.cardSaleInvoice?.setOnClickListener(
                HomeTabActionClickListener(
                    this@HomeTabFragment,
                    6
                )
            )
            binding?.cardPurchaseInvoice?.setOnClickListener(
                HomeTabClickListener(
                    this@HomeTabFragment,
                    6
                )
            )
            binding?.cardPaymentCheque?.setOnClickListener(
                HomeTabActionClickListener(
                    this@HomeTabFragment,
                    0
                )
            )
            binding?.cardReceivedCheque?.setOnClickListener(
                HomeTabClickListener(
                    this@HomeTabFragment,
                    1
                )
            )
            binding?.btnBusinessList?.setOnClickListener(
                HomeTabActionClickListener(
                    this@HomeTabFragment,
                    1
                )
            )

            // Any exception from reading or parsing the rate date is swallowed and leaves both
            // rating views at the visibility they have in the layout.
            try {
                // A missing key yields the string "null" through toString, which is then handed to
                // parseDbDateTime.
                val rateDate = prefs.prefs.getString("rate_date", null).toString()
                val rateVal = ViewUtils.parseDbDateTime(rateDate)

                // The rating card and its later button show only when no rating was recorded and
                // the stored rate date is already in the past; otherwise both are hidden together.
                if (!prefs.prefs.getBoolean("rated", false) && rateVal.isBeforeNow) {
                    binding?.cardRating?.visibility = View.VISIBLE
                    binding?.btnLater?.visibility = View.VISIBLE
                } else {
                    binding?.cardRating?.visibility = View.GONE
                    binding?.btnLater?.visibility = View.GONE
                }
            } catch (_: Exception) {
            }

            binding?.cardRating?.setOnClickListener(
                HomeTabClickListener(
                    this@HomeTabFragment,
                    2
                )
            )
            binding?.btnLater?.setOnClickListener(
                HomeTabActionClickListener(
                    this@HomeTabFragment,
                    2
                )
            )
        }


        /**
         * Reapplies the saved chart range first, then collects the home data into onHomeData
         * within the view lifecycle scope.
         */
        fun loadHomeData() {
            incomeStatement(prefs.getInt(1, "home_chart_filter"))
            viewModel.loadHome()
                .onEach { onHomeData(it) }
                .launchIn(viewLifecycleOwner.lifecycleScope)
        }

        // The chart filter popup: each range saves its code under "home_chart_filter" before
        // loading the chart.
        fun onChartFilterSelected(item: MenuItem): Boolean {
            // Any other menu item returns false at once, leaving the stored code and the chart
            // unchanged.
            val filter = when (item.itemId) {
                R.id.action_all -> 1
                R.id.action_this_year -> 2
                R.id.action_this_month -> 3
                R.id.action_this_week -> 4
                R.id.action_yesterday -> 5
                R.id.action_today -> 6
                else -> return false
            }
            // Saved before loading, so later calls to loadHomeData from onResume or a pull to
            // refresh reuse this range.
            prefs.putInt(filter, "home_chart_filter")
            incomeStatement(filter)
            return true
        }

        // Filter: 1 whole fiscal year, 2 this year, 3 this month, 4 this week, 5 yesterday, 6 today
        fun incomeStatement(ii: Int) {
            // A code outside 1 to 6 changes neither the dates nor the button label, yet the income
            // statement is still requested with whatever range the filter already held.
            when (ii) {
                1 -> {
                    // The range comes from strings returned by syncManager.findTitle and
                    // findSymbol for userManager.now(), parsed by parseDbDateTime.
                    val startDate =
                        ViewUtils.parseDbDateTime(syncManager.findTitle(userManager.now()))
                    val endDate =
                        ViewUtils.parseDbDateTime(syncManager.findSymbol(userManager.now()))

                    // Each branch writes both bounds to the single "date" filter; the income
                    // statement request below reads the range from viewModel.filters.
                    viewModel.filters.single { it.name == "date" }.date1 = startDate
                    viewModel.filters.single { it.name == "date" }.date2 = endDate
                    binding?.btnFilter?.text = "کل سال مالی"
                }

                2 -> {
                    // Both calendars start at today in the Persian calendar; month 1 day 1 gives
                    // the year's first day.
                    val startCalendar = JalaliCalendar()
                    startCalendar.setMonth(1)
                    startCalendar.setDay(1)
                    val endCalendar = JalaliCalendar()
                    endCalendar.setMonth(12)
                    // The month is set to 12 before monthLength is read, so the end day is the
                    // length of the last month, not of the current one.
                    endCalendar.setDay(endCalendar.monthLength())
                    // Bounds are converted through java Date to joda DateTime; the start is moved
                    // to midnight and the end to 23:59:59.999, so both days are fully inside the
                    // range.
                    val startDate = DateTime(startCalendar.time).withTimeAtStartOfDay()
                    val endDate = DateTime(endCalendar.time).withTime(23, 59, 59, 999)

                    viewModel.filters.single { it.name == "date" }.date1 = startDate
                    viewModel.filters.single { it.name == "date" }.date2 = endDate
                    binding?.btnFilter?.text = "امسال"
                }

                3 -> {
                    // Only the day is changed, so start is day 1 and end is the last day of the
                    // current month, whose length comes from monthLength.
                    val startCalendar = JalaliCalendar()
                    startCalendar.setDay(1)
                    val endCalendar = JalaliCalendar()
                    endCalendar.setDay(endCalendar.monthLength())
                    val startDate = DateTime(startCalendar.time).withTimeAtStartOfDay()
                    val endDate = DateTime(endCalendar.time).withTime(23, 59, 59, 999)

                    viewModel.filters.single { it.name == "date" }.date1 = startDate
                    viewModel.filters.single { it.name == "date" }.date2 = endDate
                    binding?.btnFilter?.text = "این ماه"
                }

                4 -> {
                    // dayOfWeek is used as an offset from the week's first day: with an index of
                    // 2, start moves back 2 days and end moves forward 6 - 2 = 4 days, giving
                    // seven days in all.
                    val startCalendar = JalaliCalendar()
                    val daysFromWeekStart = JalaliCalendar.dayOfWeek(startCalendar)
                    if (daysFromWeekStart > 0) {
                        startCalendar.subtractDays(daysFromWeekStart)
                    }
                    val endCalendar = JalaliCalendar()
                    // When today is the last day (index 6) the result is 0 and the end stays on
                    // today.
                    val daysToWeekEnd = 6 - JalaliCalendar.dayOfWeek(endCalendar)
                    if (daysToWeekEnd > 0) {
                        endCalendar.addDays(daysToWeekEnd)
                    }
                    val startDate = DateTime(startCalendar.time).withTimeAtStartOfDay()
                    val endDate = DateTime(endCalendar.time).withTime(23, 59, 59, 999)

                    viewModel.filters.single { it.name == "date" }.date1 = startDate
                    viewModel.filters.single { it.name == "date" }.date2 = endDate
                    binding?.btnFilter?.text = "این هفته"
                }

                // Both bounds are taken from separate DateTime() calls, each shifted back one day,
                // then widened to that whole day.
                5 -> {
                    val startDate = DateTime().minusDays(1).withTimeAtStartOfDay()
                    val endDate = DateTime().minusDays(1).withTime(23, 59, 59, 999)

                    viewModel.filters.single { it.name == "date" }.date1 = startDate
                    viewModel.filters.single { it.name == "date" }.date2 = endDate
                    binding?.btnFilter?.text = "دیروز"
                }

                // Today from midnight to 23:59:59.999; unlike the other branches, the label comes
                // from a string resource.
                6 -> {
                    val startDate = DateTime().withTimeAtStartOfDay()
                    val endDate = DateTime().withTime(23, 59, 59, 999)

                    viewModel.filters.single { it.name == "date" }.date1 = startDate
                    viewModel.filters.single { it.name == "date" }.date2 = endDate
                    binding?.btnFilter?.text = getString(R.string.today)
                }
            }

            // Launched into the view lifecycle scope, so results stop arriving once the view is
            // destroyed. Loading shows the circular indicator; success hides it and fills the
            // bars; other states change nothing.
            viewModel.getIncomeStatement()
                .onEach { resource ->
                    if (resource.isLoading) {
                        binding?.progressLoading?.visibility = View.VISIBLE
                    } else if (resource.isSuccess) {
                        binding?.progressLoading?.visibility = View.GONE
                        // On success data is expected to be non-null; first holds the statement
                        // nodes, second the profit-or-loss amount shown as is.
                        val setResult = resource.data!!
                        val nodes = setResult.first
                        val money = setResult.second

                        // Each of accountType 5, 4, 6 and 7 must match exactly one node, or single
                        // throws inside the collector. A negative value for type 5 is shown as 0
                        // rather than its absolute value.
                        val valSell = (nodes.single { (it as IncomeStatementNode).accountType == 5 }
                                as IncomeStatementNode).price.coerceAtLeast(0L)
                        // The type 4 and type 7 prices are shown by magnitude, so a negative
                        // stored price appears as positive.
                        val valPurchase = abs(
                            (nodes.single { (it as IncomeStatementNode).accountType == 4 }
                                    as IncomeStatementNode).price
                        )
                        val valIncome = abs(
                            (nodes.single { (it as IncomeStatementNode).accountType == 6 }
                                    as IncomeStatementNode).price
                        ).coerceAtLeast(0L)
                        val valCost = abs(
                            (nodes.single { (it as IncomeStatementNode).accountType == 7 }
                                    as IncomeStatementNode).price
                        )

                        // The largest of the four amounts sets the 100 percent mark for every bar.
                        val maxVal = listOf(
                            valSell,
                            valPurchase,
                            valIncome,
                            valCost
                        ).maxOrNull() ?: 0L

                        // Integer division truncates: with sell 800, purchase 400, income 0 and
                        // cost 200, the max is 800 and the bars get 100, 50, 0 and 25; 333 against
                        // 1000 gives 33. When all four are 0 every bar stays 0 instead of dividing
                        // by zero.
                        val percentSell = if (maxVal > 0) ((100 * valSell) / maxVal).toInt() else 0
                        val percentPurchase = if (maxVal > 0) ((100 * valPurchase) / maxVal).toInt() else 0
                        val percentIncome = if (maxVal > 0) ((100 * valIncome) / maxVal).toInt() else 0
                        val percentCost = if (maxVal > 0) ((100 * valCost) / maxVal).toInt() else 0


                        // max is forced to 100 before progress is set, so the percentages above
                        // map directly onto each bar's length.
                        binding?.progressSell?.max = 100
                        binding?.progressPurchase?.max = 100
                        binding?.progressIncome?.max = 100
                        binding?.progressCost?.max = 100

                        binding?.progressSell?.setProgressCompat(percentSell, true)
                        binding?.progressPurchase?.setProgressCompat(percentPurchase, true)
                        binding?.progressIncome?.setProgressCompat(percentIncome, true)
                        binding?.progressCost?.setProgressCompat(percentCost, true)

                        // The labels show the amounts themselves, not the percentages, all
                        // formatted with the same navigationHelper.format flags as the initial
                        // zeros.
                        binding?.tvSell?.text = navigationHelper.format(valSell, true, false)
                        binding?.tvPurchase?.text = navigationHelper.format(valPurchase, true, false)
                        binding?.tvIncome?.text = navigationHelper.format(valIncome, true, false)
                        binding?.tvCost?.text = navigationHelper.format(valCost, true, false)
                        binding?.tvProfitOrLoss?.text = navigationHelper.format(money, true, false)
                    }
                }
                .launchIn(viewLifecycleOwner.lifecycleScope)
        }

}
