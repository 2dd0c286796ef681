/*
 * Extension properties give the row views of the operation list items and the count header
 * readable names. Each getter returns the binding's generated field on every read, so nothing is
 * cached. An extension formatAmount on AmountFormatter passes its three arguments on to
 * formatAmount unchanged.
 */
package app.receiveitems

import app.ui.AmountFormatter
import com.garvatia.aino.databinding.ItemHeaderCountBinding
import com.garvatia.aino.databinding.ItemOperationBankBinding
import com.garvatia.aino.databinding.ItemOperationCashBinding
import com.garvatia.aino.databinding.ItemOperationContactBinding
import com.garvatia.aino.databinding.ItemOperationWalletBinding

// The names the invoice view's item, payment and receipt lists give the views of their rows (the item_operation_* rows
// the payment form names in app/payment/operation/PaymentItemViews.kt, and the count header), where that file has none.
val ItemHeaderCountBinding.countText get() = tvCount
/**
 * container, like cardView for the bank row, is the row binding's root view.
 */
val ItemOperationCashBinding.container get() = root
/**
 * The cash row's action button is its delete button.
 */
val ItemOperationCashBinding.actionButton get() = btnDelete
val ItemOperationCashBinding.primaryText get() = tvName
val ItemOperationCashBinding.secondaryText get() = tvPrice
val ItemOperationCashBinding.tertiaryText get() = tvReference
val ItemOperationBankBinding.cardView get() = root
val ItemOperationBankBinding.nameText get() = tvName
val ItemOperationBankBinding.deleteButton get() = btnDelete
val ItemOperationWalletBinding.deleteButton get() = btnDelete
/**
 * On the contact row, primaryView is the delete button.
 */
val ItemOperationContactBinding.primaryView get() = btnDelete

/** An amount as these lists show it: with the currency ([wage]) and styled as the main unit's ([extra]). */
fun AmountFormatter.formatAmount(amountRaw: Long, wage: Boolean, extra: Boolean) = formatAmount(amountRaw, wage, extra)
