/*
 * Inflates the contact view's layout into the shared TabsPageBinding and gives its generic slots
 * the names the contact view fragment uses. The order of the constructor arguments decides which
 * view fills each numbered button, card, row and label. The extension properties below read those
 * same slots back, so the two must change together. Small helpers also pass a date to a text view
 * and look up the financial year and its bounds.
 */
package com.garvatia.aino.ui.contact.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import app.dao.SettingsRepository
import app.ui.Clock
import app.ui.ViewUtils
import app.ui.binding.TabsPageBinding
import com.garvatia.aino.databinding.FragmentContactViewBinding
import org.joda.time.DateTime

// The contact view's views under the names ContactViewFragment uses: fragment_contact_view bound by
// TabsPageBinding, whose buttons, cards, rows and labels take the report tabs in one order (products bought
// and sold, drafts, cheques, transactions, transactions with details), after the back button, the details
// tab's date range card and the title.
internal fun contactViewBinding(inflater: LayoutInflater, container: ViewGroup?): TabsPageBinding =
    FragmentContactViewBinding.inflate(inflater, container, false).run {
        // Arguments are positional. Moving one shifts every later slot, so the properties below
        // would then name the wrong views. The layout is inflated with attachToParent false, so
        // the container is not attached here.
        TabsPageBinding(
            root, btnNavigateBack,
            btnFilterBuyingSellingProduct, btnFilterDraft, btnFilterReceivedCheque, btnFilterTransaction, btnFilterTransactionDetails,
            btnMoreBuyingSellingProduct, btnMoreDraft, btnMoreReceivedCheque, btnMoreTransaction, btnMoreTransactionDetails,
            cardDateRange, cardDateRangeBuyingSellingProduct, cardDateRangeDraft, cardDateRangeReceivedCheque,
            cardDateRangeTransaction, cardDateRangeTransactionDetails,
            linearNavigationBuyingSellingProduct, linearNavigationDraft, linearNavigationReceivedCheque,
            linearNavigationTransaction, linearNavigationTransactionDetails,
            tabLayout, toolbarTitle, tvStartDate, tvEndDate,
            tvStartDateBuyingSellingProduct, tvEndDateBuyingSellingProduct, tvStartDateDraft, tvEndDateDraft,
            tvStartDateReceivedCheque, tvEndDateReceivedCheque, tvStartDateTransaction, tvEndDateTransaction,
            tvStartDateTransactionDetails, tvEndDateTransactionDetails, pager,
        )
    }

internal val TabsPageBinding.root get() = rootView
internal val TabsPageBinding.btnNavigateBack get() = button1
internal val TabsPageBinding.toolbarTitle get() = label1
internal val TabsPageBinding.linearNavigationBuyingSellingProduct get() = row1
internal val TabsPageBinding.linearNavigationDraft get() = row2
internal val TabsPageBinding.linearNavigationReceivedCheque get() = row3
internal val TabsPageBinding.linearNavigationTransaction get() = row4
internal val TabsPageBinding.linearNavigationTransactionDetails get() = row5
/**
 * card1 is the range card placed before the per-tab ones, so each tab's card is one slot after its
 * row: drafts use row2 but card3.
 */
internal val TabsPageBinding.cardDateRange get() = card1
internal val TabsPageBinding.cardDateRangeBuyingSellingProduct get() = card2
internal val TabsPageBinding.cardDateRangeDraft get() = card3
internal val TabsPageBinding.cardDateRangeReceivedCheque get() = card4
internal val TabsPageBinding.cardDateRangeTransaction get() = card5
internal val TabsPageBinding.cardDateRangeTransactionDetails get() = card6
/**
 * Labels run in start and end pairs after the title in label1. label2 and label3 belong to the
 * first range card, and each tab then takes two labels, so drafts use label6 and label7.
 */
internal val TabsPageBinding.tvStartDate get() = label2
internal val TabsPageBinding.tvEndDate get() = label3
internal val TabsPageBinding.tvStartDateBuyingSellingProduct get() = label4
internal val TabsPageBinding.tvEndDateBuyingSellingProduct get() = label5
internal val TabsPageBinding.tvStartDateDraft get() = label6
internal val TabsPageBinding.tvEndDateDraft get() = label7
internal val TabsPageBinding.tvStartDateReceivedCheque get() = label8
internal val TabsPageBinding.tvEndDateReceivedCheque get() = label9
internal val TabsPageBinding.tvStartDateTransaction get() = label10
internal val TabsPageBinding.tvEndDateTransaction get() = label11
internal val TabsPageBinding.tvStartDateTransactionDetails get() = label12
internal val TabsPageBinding.tvEndDateTransactionDetails get() = label13

/**
 * Passes the date and the view to setDateText in that function's order, with the view given first
 * here.
 */
internal fun ViewUtils.setDate(view: TextView, date: DateTime?) = setDateText(date, view)

/** The current financial year (userId: the year the user works in) and its bounds, as its row stores them. */
internal val Clock.userId get() = now()
/**
 * Looks up a year's bound by its id. startDate and endDate each make their own repository call for
 * the same id.
 */
internal fun SettingsRepository.startDate(yearId: Long) = findTitle(yearId)
internal fun SettingsRepository.endDate(yearId: Long) = findSymbol(yearId)
