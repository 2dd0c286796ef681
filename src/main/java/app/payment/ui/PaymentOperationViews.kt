/*
 * More extension names for fields of the operation row bindings. Each is a plain getter returning
 * the binding's own field on every read. Names here such as cardView and nameText also exist in
 * app.payment.operation on other bindings; Kotlin picks one by receiver type, so they do not
 * clash.
 */
package app.payment.ui

import com.garvatia.aino.databinding.ItemOperationBankBinding
import com.garvatia.aino.databinding.ItemOperationCashBinding
import com.garvatia.aino.databinding.ItemOperationContactBinding
import com.garvatia.aino.databinding.ItemOperationWalletBinding

// The names PaymentOperationAdapter gives the views of the item_operation_* rows that app.payment.operation's
// PaymentItemViews.kt does not name (each row's card is its root).
val ItemOperationCashBinding.container get() = root
val ItemOperationCashBinding.actionButton get() = btnDelete
val ItemOperationCashBinding.primaryText get() = tvName
val ItemOperationCashBinding.secondaryText get() = tvPrice
val ItemOperationCashBinding.tertiaryText get() = tvReference
/**
 * deleteButton is defined for the bank and wallet rows here and for the cheque row in
 * PaymentItemViews.kt.
 */
val ItemOperationBankBinding.deleteButton get() = btnDelete
val ItemOperationBankBinding.sourceText get() = tvName
val ItemOperationWalletBinding.deleteButton get() = btnDelete
/**
 * On the contact row, primaryView is the delete button, not a text.
 */
val ItemOperationContactBinding.primaryView get() = btnDelete
val ItemOperationBankBinding.cardView get() = root
val ItemOperationBankBinding.nameText get() = tvName
val ItemOperationBankBinding.wageText get() = tvWagePrice
