/*
 * Binds the close-financial-year screen by looking up each view by id and passing them into
 * PaymentFilterBinding in the order of its constructor's parameters; the toolbar is built on its
 * own through ToolbarBinding.bind. The extension getters below give the binding's numbered slots
 * the names that the fragment and the data loader use. They only rename and are evaluated on every
 * read, so which view a name reaches depends wholly on the slot order filled in bindCloseYear.
 * Because the root view is cast, bindCloseYear throws ClassCastException unless it is given the
 * screen's CoordinatorLayout.
 */
package com.garvatia.aino.ui.financial.close

import android.graphics.drawable.Drawable
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import app.ui.DividerItemDecoration
import app.ui.binding.PaymentFilterBinding
import app.ui.binding.ToolbarBinding
import com.garvatia.aino.R

/**
 * The close screen's views (res/layout/fragment_close_financial_year.xml) in the hand-written PaymentFilterBinding:
 * the done button, the evaluation method's, tax's, accumulated profit's and share's cards, the radios' group, the
 * account, end date, title, start date, tax and share amount layouts, the loading row, the result's row, the three
 * radios, the shareholders' list, the scroll, the toolbar, the texts, the fields and the evaluation method.
 */
fun bindCloseYear(v: View): PaymentFilterBinding = PaymentFilterBinding(
    v as CoordinatorLayout, v.findViewById(R.id.btn_done), v.findViewById(R.id.card_evaluation), v.findViewById(R.id.card_tax),
    v.findViewById(R.id.card_accumulated), v.findViewById(R.id.card_share), v.findViewById(R.id.group_account_type),
    v.findViewById(R.id.input_account), v.findViewById(R.id.input_end_date), v.findViewById(R.id.input_title),
    v.findViewById(R.id.input_start_date), v.findViewById(R.id.input_tax_price), v.findViewById(R.id.input_share_price),
    v.findViewById(R.id.linear_loading), v.findViewById(R.id.linear_profit), v.findViewById(R.id.radio_profit_loss_share),
    v.findViewById(R.id.radio_accounts_receivable), v.findViewById(R.id.radio_other), v.findViewById(R.id.recycler_view),
    v.findViewById(R.id.scroll_view), ToolbarBinding.bind(v.findViewById(R.id.appbar_toolbar)),
    v.findViewById(R.id.tv_accumulated_price), v.findViewById(R.id.tv_label), v.findViewById(R.id.tv_profit_price),
    v.findViewById(R.id.tv_profit_after_tax), v.findViewById(R.id.tv_profit_title), v.findViewById(R.id.tv_share_description),
    v.findViewById(R.id.tv_share_title), v.findViewById(R.id.txt_account), v.findViewById(R.id.txt_end_date),
    v.findViewById(R.id.txt_title), v.findViewById(R.id.txt_share_price), v.findViewById(R.id.txt_start_date),
    v.findViewById(R.id.txt_share_percent), v.findViewById(R.id.txt_tax_price), v.findViewById(R.id.txt_tax_percent),
    v.findViewById(R.id.txt_warehouse_evaluation_method)
)

// The names the fragment gives the views. Its start date's field is the one its listener fills with the end date
// (pendingTaxJob), and the other way round.
val PaymentFilterBinding.root get() = rootView
/**
 * The toolbar is the binding's listHolder slot, and its title view is reached through the nested
 * ToolbarBinding as tvTitle.
 */
val PaymentFilterBinding.toolbar get() = listHolder
val ToolbarBinding.tvTitle get() = titleText
/**
 * Tax percent and tax price are field slots eight and seven, with input slot five. Share percent
 * and share price are field slots six and four, with input slot six. So the field and input
 * numbers of one card do not line up.
 */
val PaymentFilterBinding.txtTaxPercent get() = fieldEight
val PaymentFilterBinding.txtTaxPrice get() = fieldSeven
val PaymentFilterBinding.inputTaxPrice get() = inputFive
val PaymentFilterBinding.txtSharePercent get() = fieldSix
val PaymentFilterBinding.txtSharePrice get() = fieldFour
val PaymentFilterBinding.inputSharePrice get() = inputSix
val PaymentFilterBinding.tvProfitAfterTax get() = txtFour
val PaymentFilterBinding.tvAccumulatedPrice get() = txtOne
val PaymentFilterBinding.txtAccount get() = fieldOne
val PaymentFilterBinding.inputAccount get() = inputOne
val PaymentFilterBinding.groupAccount get() = inputOne
val PaymentFilterBinding.scrollMain get() = scrollView
/**
 * The three radios take slots one to three in the group's order: profit-loss share, accounts
 * receivable, then other.
 */
val PaymentFilterBinding.radioProfitLossShare get() = radioOne
val PaymentFilterBinding.radioAccountsReceivable get() = radioTwo
val PaymentFilterBinding.radioOther get() = radioThree
val PaymentFilterBinding.txtStartDate get() = fieldTwo
val PaymentFilterBinding.inputStartDate get() = inputTwo
val PaymentFilterBinding.txtEndDate get() = fieldFive
val PaymentFilterBinding.inputEndDate get() = inputFour
val PaymentFilterBinding.txtWarehouseEvaluationMethod get() = dropdownText
/**
 * The done button is the binding's btnBack slot, so a listener set through either name lands on
 * the same view.
 */
val PaymentFilterBinding.btnDone get() = btnBack

// The names the data loader gives them.
val PaymentFilterBinding.labelTwo get() = txtTwo
/**
 * The loader's names map text slots two to seven and button slots one to four one for one.
 */
val PaymentFilterBinding.labelThree get() = txtThree
val PaymentFilterBinding.labelFour get() = txtFour
val PaymentFilterBinding.labelFive get() = txtFive
val PaymentFilterBinding.labelSix get() = txtSix
val PaymentFilterBinding.labelSeven get() = txtSeven
val PaymentFilterBinding.cardOne get() = buttonOne
val PaymentFilterBinding.cardTwo get() = buttonTwo
val PaymentFilterBinding.cardThree get() = buttonThree
val PaymentFilterBinding.cardFour get() = buttonFour

/**
 * Reads and writes go straight to the decoration's divider, so both names always hold the same
 * drawable, and setting null here sets divider to null.
 */
var DividerItemDecoration.drawable: Drawable?
    get() = divider
    set(value) { divider = value }

/**
 * Gives the fragment's navigationHelper the name amountFormatter. It is read again on every access
 * rather than stored.
 */
val CloseFinancialYearFragment.amountFormatter get() = navigationHelper
/** What stays as accumulated profit after the tax and the shareholders' part. */
val CloseFinancialYearFragment.retainedAmount get() = remainingAmount

/** The close screen's tasks' name for NavHostFragment.findNavController. */
fun NavHostFragment.Companion.navController(fragment: Fragment) = findNavController(fragment)
