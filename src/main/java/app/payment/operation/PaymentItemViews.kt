/*
 * Extension properties that give the generated bindings of the cash, bank, wallet, contact and
 * cheque operation rows other names. Each is a plain getter that returns one of the binding's own
 * fields on every read, so nothing is created or stored. Names such as card, priceText and
 * referenceText repeat across bindings without clashing, because Kotlin resolves each by its
 * receiver type.
 */
package app.payment.operation

import com.garvatia.aino.databinding.ItemOperationBankBinding
import com.garvatia.aino.databinding.ItemOperationCashBinding
import com.garvatia.aino.databinding.ItemOperationChequeBinding
import com.garvatia.aino.databinding.ItemOperationContactBinding
import com.garvatia.aino.databinding.ItemOperationWalletBinding

// The names PaymentItemsAdapter gives the views of the item_operation_* rows (each row's card is its root).
val ItemOperationCashBinding.cashCard get() = root
val ItemOperationCashBinding.cashNameText get() = tvName
val ItemOperationCashBinding.cashPriceText get() = tvPrice
val ItemOperationCashBinding.cashReferenceText get() = tvReference
/**
 * Here card and priceText are tied to ItemOperationBankBinding. The same names on the cheque
 * binding below are separate properties.
 */
val ItemOperationBankBinding.card get() = root
val ItemOperationBankBinding.sourceNameText get() = tvName
val ItemOperationBankBinding.priceText get() = tvPrice
val ItemOperationBankBinding.referenceText get() = tvReference
val ItemOperationBankBinding.wagePriceText get() = tvWagePrice
val ItemOperationWalletBinding.cardView get() = root
val ItemOperationWalletBinding.nameText get() = tvName
val ItemOperationWalletBinding.priceText get() = tvPrice
val ItemOperationWalletBinding.referenceText get() = tvReference
/**
 * On the contact row the root is called secondaryView, while the texts tvName, tvPrice and
 * tvReference become primaryLabel, secondaryLabel and tertiaryView. Map them by field, not by name
 * order.
 */
val ItemOperationContactBinding.secondaryView get() = root
val ItemOperationContactBinding.primaryLabel get() = tvName
val ItemOperationContactBinding.secondaryLabel get() = tvPrice
val ItemOperationContactBinding.tertiaryView get() = tvReference
/**
 * The cheque row also exposes its delete button and its two images, which the other rows here
 * leave unnamed.
 */
val ItemOperationChequeBinding.card get() = root
val ItemOperationChequeBinding.logoImage get() = imgLogo
val ItemOperationChequeBinding.contactImage get() = imgContact
val ItemOperationChequeBinding.numberText get() = tvNumber
val ItemOperationChequeBinding.dateText get() = tvDate
val ItemOperationChequeBinding.bankText get() = tvBank
val ItemOperationChequeBinding.contactText get() = tvContact
val ItemOperationChequeBinding.priceText get() = tvPrice
val ItemOperationChequeBinding.deleteButton get() = btnDelete
