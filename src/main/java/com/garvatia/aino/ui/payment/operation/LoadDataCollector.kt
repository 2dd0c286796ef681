/*
 * Applies a loaded payment and its sub-payments to the fragment's state and views. Only a
 * successful result is handled. When editing (editId > 0), the payment sets the title, header
 * fields and input visibility, and each sub-payment becomes a row in paymentItems, which then
 * replaces the adapter's list. If the payment or sub-payment list is missing, the screen is left
 * through back handling. For a new payment only the date field is filled, and in every successful
 * case the total is recalculated.
 */
package com.garvatia.aino.ui.payment.operation

import android.view.View
import com.garvatia.aino.model.ChequeStateType
import com.garvatia.aino.model.DetailType
import com.garvatia.aino.model.PaymentItemsList
import com.garvatia.aino.model.PaymentType
import com.garvatia.aino.model.PaymentsModel
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.SubPaymentListModel
import com.garvatia.aino.model.SubPaymentType
import com.google.android.material.textfield.TextInputLayout
import app.ui.ViewUtils

internal fun OperationPaymentFragment.handleLoadedData(
    result: Resource<Triple<PaymentsModel?, List<SubPaymentListModel>?, List<Any>?>>
) {
    if (result.isSuccess) {
        val data = result.data!!
        val payment = data.first
        val subPayments = data.second

        // A positive editId means an existing payment is being edited.
        if (editId > 0) {
            if (payment == null || subPayments == null) {
                // Disabling the fragment's back callback first lets onBackPressed reach the
                // default handling instead of being intercepted again.
                backPressedCallback.isEnabled = false
                activity?.onBackPressed()
                updateTotalPrice()
                return
            }

            paymentType = payment.type
            // A null invoice_id becomes 0, which selects the branch below where name and code
            // inputs follow the payment type.
            invoiceId = payment.invoice_id ?: 0

            // Cost payments set isCost and get the "edit cost" title, and every other type gets
            // the "edit payment" title.
            if (paymentType == PaymentType.COST) {
                isCost = true
                binding?.title?.setText("ویرایش هزینه")
            } else {
                binding?.title?.setText("ویرایش پرداخت")
            }

            // Called only after paymentType, invoiceId and isCost have been assigned.
            updateView()

            (dialogBinding?.cancelButton as? com.google.android.material.button.MaterialButton)?.visibility =
                View.GONE
            (dialogBinding?.tabs as? com.google.android.material.tabs.TabLayout)?.visibility =
                View.GONE

            // Payments without an invoice show contact or account fields, while invoice payments
            // hide both the name and code inputs.
            if (invoiceId == 0L) {
                // A contact payment fills the contact field and hides the account name input.
                if (paymentType == PaymentType.CONTACT) {
                    contactId = payment.contact_id ?: 0
                    (dialogBinding?.fieldTwo as? com.google.android.material.textfield.TextInputEditText)?.setText(
                        payment.contact_name
                    )
                    (dialogBinding?.nameInput as? TextInputLayout)?.visibility = View.GONE
                    (dialogBinding?.codeInput as? TextInputLayout)?.visibility = View.VISIBLE
                } else {
                    (dialogBinding?.nameInput as? TextInputLayout)?.visibility = View.VISIBLE
                    accountId = payment.account_id ?: 0
                    (dialogBinding?.fieldOne as? com.google.android.material.textfield.TextInputEditText)?.setText(
                        payment.account_name
                    )
                    // The account's detail type decides whether a contact or shareholder is also
                    // shown in the code input, as in initDetailType.
                    detailType = payment.detail_type
                    if (arrayOf(DetailType.CONTACT, DetailType.SHAREHOLDER).contains(detailType)) {
                        (dialogBinding?.codeInput as? TextInputLayout)?.visibility =
                            View.VISIBLE
                        contactId = payment.contact_id ?: 0
                        (dialogBinding?.fieldTwo as? com.google.android.material.textfield.TextInputEditText)?.setText(
                            payment.contact_name
                        )
                    } else{
                        (dialogBinding?.codeInput as? TextInputLayout)?.visibility =
                            View.GONE
                    }
                }
            } else {
                (dialogBinding?.nameInput as? TextInputLayout)?.visibility = View.GONE
                (dialogBinding?.codeInput as? TextInputLayout)?.visibility = View.GONE
            }

            // In edit mode the date must be present, because the !! throws on null; the number is
            // kept in state and also shown as text in fieldFour.
            paymentDate = payment.date!!
            number = payment.number
            (dialogBinding?.fieldFour as? com.google.android.material.textfield.TextInputEditText)?.setText(
                payment.number.toString()
            )
            (dialogBinding?.fieldThree as? com.google.android.material.textfield.TextInputEditText)?.let {
                ViewUtils.setDateText(paymentDate, it)
            }
            (dialogBinding?.categoryDropdown as? android.widget.AutoCompleteTextView)?.setText(
                payment.description
            )

            // Rows are rebuilt from empty so that a reload never duplicates items, and they keep
            // the order of subPayments.
            paymentItems.clear()
            subPayments.forEach { subPayment ->
                when (subPayment.type) {
                    SubPaymentType.BANK -> {
                        paymentItems.add(
                            PaymentItemsList(
                                1, subPayment.id, null, SubPaymentType.BANK, null, "",
                                subPayment.source_id, subPayment.source_name, subPayment.price,
                                subPayment.reference, subPayment.wage_price, "", "", null, null, "", "", "",
                                null, false, null
                            )
                        )
                    }
                    // Cash, wallet and contact rows carry no wage price, so it is fixed at 0.
                    SubPaymentType.CASH -> {
                        paymentItems.add(
                            PaymentItemsList(
                                2, subPayment.id, null, SubPaymentType.CASH, null, "",
                                subPayment.source_id, subPayment.source_name, subPayment.price,
                                subPayment.reference, 0L, "", "", null, null, "", "", "", null, false, null
                            )
                        )
                    }
                    SubPaymentType.WALLET -> {
                        paymentItems.add(
                            PaymentItemsList(
                                3, subPayment.id, null, SubPaymentType.WALLET, null, "",
                                subPayment.source_id, subPayment.source_name, subPayment.price,
                                subPayment.reference, 0L, "", "", null, null, "", "", "", null, false, null
                            )
                        )
                    }
                    // Contact rows hold the contact id and name in place of a source id and name.
                    SubPaymentType.CONTACT -> {
                        paymentItems.add(
                            PaymentItemsList(
                                4, subPayment.id, null, SubPaymentType.CONTACT,
                                subPayment.contact_id, subPayment.contact_name, null, "", subPayment.price,
                                subPayment.reference, 0L, "", "", null, null, "", "", "", null, false, null
                            )
                        )
                    }
                    // The boolean is true whenever the cheque's status is anything other than
                    // NORMAL.
                    SubPaymentType.CHEQUE -> {
                        paymentItems.add(
                            PaymentItemsList(
                                5, subPayment.id, null, SubPaymentType.CHEQUE, null,
                                "", null, "", subPayment.price, "", 0L, subPayment.cheque_no,
                                subPayment.cheque_pay_to, subPayment.cheque_date, subPayment.cheque_bank_id,
                                subPayment.cheque_bank_name, subPayment.cheque_bank_branch,
                                subPayment.cheque_bank_image, null,
                                subPayment.cheque_status != ChequeStateType.NORMAL, null
                            )
                        )
                    }
                    // Spent cheque rows carry the spent cheque id and no bank id.
                    SubPaymentType.CHEQUE_SPEND -> {
                        paymentItems.add(
                            PaymentItemsList(
                                6, subPayment.id, null, SubPaymentType.CHEQUE_SPEND,
                                null, "", null, "", subPayment.price, "", 0L, subPayment.spend_cheque_no,
                                subPayment.spend_cheque_pay_to, subPayment.spend_cheque_date, null,
                                subPayment.spend_cheque_bank_name, subPayment.spend_cheque_bank_branch,
                                subPayment.spend_cheque_bank_image, subPayment.spend_cheque_id, false, null
                            )
                        )
                    }
                    else -> {
                    }
                }
            }
            // The adapter receives the list only after every row has been built.
            itemsAdapter?.setList(paymentItems)
        } else {
            (dialogBinding?.fieldThree as? com.google.android.material.textfield.TextInputEditText)?.let {
                // For a new payment the current paymentDate is simply shown in the date field.
                ViewUtils.setDateText(paymentDate, it)
            }
        }
        // Runs on both the edit and new paths so the total matches the current rows.
        updateTotalPrice()
    }
}
