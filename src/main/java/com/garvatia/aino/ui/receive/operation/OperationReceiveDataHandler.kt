/*
 * Loads an existing receive into OperationReceiveFragment's form so it can be edited, working
 * directly on the fragment's fields and bindings. On a successful resource in edit mode, it copies
 * the header record into fragment state, sets which inputs are visible, turns each sub-record into
 * a ReceiveItemsList row and gives the rows to the adapter. If either part of the loaded data is
 * null, it leaves the screen instead. Outside edit mode it only refreshes the date text. Every
 * successful resource ends with updateTotalPrice; loading and failed resources are ignored.
 */
package com.garvatia.aino.ui.receive.operation

import android.view.View
import com.garvatia.aino.model.ChequeStateType
import com.garvatia.aino.model.DetailType
import com.garvatia.aino.model.ReceiveItemsList
import com.garvatia.aino.model.ReceiveType
import com.garvatia.aino.model.ReceivesModel
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.SubReceiveListModel
import com.garvatia.aino.model.SubReceiveType
import com.google.android.material.textview.MaterialTextView
import app.ui.ViewUtils

class OperationReceiveDataHandler(
    private val fragment: OperationReceiveFragment
) {
    /**
     * On success the data is unwrapped with !!, so a successful resource must carry a non-null
     * triple.
     */
    suspend fun handle(resource: Resource<Triple<ReceivesModel?, List<SubReceiveListModel>?, List<*>?>>) {
        with(fragment) {
            if (resource.isSuccess) {
                // Destructuring takes only the first two parts of the triple; the third list is
                // never read here.
                val (status, sub) = resource.data!!
                if (editId > 0L) {
                    if (status != null && sub != null) {
                        receiveType = status.type
                        // A null invoice_id becomes 0, which the check below treats as a receive
                        // with no invoice.
                        invoiceId = status.invoice_id?.toLong() ?: 0L
                        // This handler only ever sets isIncome to true; it never resets it to
                        // false.
                        if (receiveType == ReceiveType.INCOME) {
                            isIncome = true
                            (fragmentBinding?.discountText as MaterialTextView?)?.text = "ویرایش درآمد"
                        } else (fragmentBinding?.discountText as MaterialTextView?)?.text = "ویرایش دریافت"
                        // This runs only after receiveType and isIncome have been assigned from
                        // the loaded record.
                        updateFormVisibility()
                        // Cancel and tabs are hidden in edit mode; DoneHandler's failure path also
                        // keeps cancelButton hidden whenever editId is non-zero.
                        dialogBinding?.cancelButton?.visibility = View.GONE
                        dialogBinding?.tabLayout?.visibility = View.GONE

                        // A receive tied to an invoice hides both the name and code inputs.
                        // Otherwise the visible inputs depend on the receive type.
                        if (invoiceId == 0L) {
                            // CONTACT type shows only codeInput, with the contact name shown in
                            // descriptionInput.
                            if (receiveType == ReceiveType.CONTACT) {
                                contactId = status.contact_id?.toLong() ?: 0L
                                dialogBinding?.descriptionInput?.setText(status.contact_name)
                                dialogBinding?.nameInput?.visibility = View.GONE
                                dialogBinding?.codeInput?.visibility = View.VISIBLE

                            } else {
                                dialogBinding?.nameInput?.visibility = View.VISIBLE
                                // A null account_id becomes 0, the same as the other ids.
                                accountId = status.account_id?.toLong() ?: 0L
                                dialogBinding?.titleInput?.setText(status.account_name)
                                detailType = status.detail_type

                                // The contact field appears only for accounts whose detail type is
                                // CONTACT or SHAREHOLDER. In every other case contactId keeps its
                                // previous value.
                                if (
                                    detailType in listOf(
                                        DetailType.CONTACT,
                                        DetailType.SHAREHOLDER
                                    )
                                ) {
                                    dialogBinding?.codeInput?.visibility = View.VISIBLE
                                    contactId = status.contact_id?.toLong() ?: 0L
                                    dialogBinding?.descriptionInput?.setText(status.contact_name)
                                } else dialogBinding?.codeInput?.visibility = View.GONE
                            }
                        } else {
                            dialogBinding?.nameInput?.visibility = View.GONE
                            dialogBinding?.codeInput?.visibility = View.GONE
                        }
                        // The loaded record must have a date, because of the !! here.
                        selectedDate = status.date!!
                        // The number is kept in pendingId and also shown in limitInput, which
                        // DoneHandler focuses when it gets a RepeatNumber error.
                        pendingId = status.number
                        dialogBinding?.limitInput?.setText(status.number.toString())
                        // balanceInput shows the date text; DoneHandler focuses it when the date
                        // is outside the financial year.
                        dialogBinding?.balanceInput?.let { ViewUtils.setDateText(selectedDate, it) }
                        dialogBinding?.categoryDropdown?.setText(status.description)

                        // The list is cleared before it is refilled, so loading again does not
                        // duplicate rows.
                        receiveItems.clear()
                        sub.forEach {
                            // The first constructor argument depends on the type: BANK 1, CASH 2,
                            // WALLET 3, CONTACT 4, CHEQUE 5. Sub-records of any other type are
                            // dropped without notice.
                            when (it.type) {
                                // BANK is the only kind that carries wage_price; CASH, CONTACT and
                                // WALLET pass 0L, and CHEQUE passes 0L as well.
                                SubReceiveType.BANK -> receiveItems.add(
                                    ReceiveItemsList(
                                        1, it.id, null, SubReceiveType.BANK, null, "",
                                        it.source_id, it.source_name, it.price,
                                        it.reference, it.wage_price, "", null, "", null, "", "", "",
                                        false, null
                                    )
                                )

                                // The boolean is true for any cheque_status other than NORMAL, and
                                // false only for NORMAL.
                                SubReceiveType.CHEQUE -> receiveItems.add(
                                    ReceiveItemsList(
                                        5, it.id, null, SubReceiveType.CHEQUE,
                                        null, "", null, "", it.price, "", 0L, it.cheque_no,
                                        it.cheque_contact_id, it.cheque_contact_name,
                                        it.cheque_date, it.cheque_bank_name,
                                        it.cheque_bank_branch, it.cheque_bank_image,
                                        it.cheque_status != ChequeStateType.NORMAL, null
                                    )
                                )

                                SubReceiveType.CASH -> receiveItems.add(
                                    ReceiveItemsList(
                                        2, it.id, null, SubReceiveType.CASH, null, "",
                                        it.source_id, it.source_name, it.price,
                                        it.reference, 0L, "", null, "", null, "", "", "", false, null
                                    )
                                )

                                SubReceiveType.CONTACT -> receiveItems.add(
                                    ReceiveItemsList(
                                        4, it.id, null, SubReceiveType.CONTACT,
                                        it.contact_id, it.contact_name, null, "", it.price,
                                        it.reference, 0L, "", null, "", null, "", "", "", false, null
                                    )
                                )

                                SubReceiveType.WALLET -> receiveItems.add(
                                    ReceiveItemsList(
                                        3, it.id, null, SubReceiveType.WALLET, null,
                                        "", it.source_id, it.source_name, it.price,
                                        it.reference, 0L, "", null, "", null, "", "", "", false, null
                                    )
                                )

                                else -> {}
                            }
                        }
                        // The adapter is given the fragment's own receiveItems list.
                        receiveAdapter?.setItems(receiveItems)
                    } else {
                        // The callback is disabled first, so the back press goes past it and
                        // closes the screen instead of being caught by it.
                        backPressCallback.isEnabled = false
                        activity?.onBackPressed()
                    }
                } else {
                    // A new entry only shows the current selectedDate.
                    dialogBinding?.balanceInput?.let { ViewUtils.setDateText(selectedDate, it) }
                }

                // This runs for every successful resource, after any rows have been set.
                updateTotalPrice()
            }
        }
    }
}
