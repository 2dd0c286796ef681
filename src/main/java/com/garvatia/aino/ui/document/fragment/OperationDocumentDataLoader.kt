/*
 * Fills the document screen once loading succeeds: it binds the account names to the dividerEnd
 * dropdown and, for an existing document, either closes the screen or copies the stored header and
 * items into the fragment. A documentId of zero or less means a new document, so only the date is
 * shown. The fragment's signature must hold the date before it is written to dividerRight, and
 * items must be refilled before the adapter and totals are updated.
 */
package com.garvatia.aino.ui.document.fragment

import android.widget.ArrayAdapter
import androidx.core.view.isVisible
import com.garvatia.aino.model.DocumentItemsList
import com.garvatia.aino.model.DocumentType
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TransactionListModel
import app.data.contact.Document as DocumentEntity
import android.widget.AutoCompleteTextView
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textfield.TextInputEditText
import app.ui.ViewUtils

internal class OperationDocumentDataLoader(
    private val fragment: OperationDocumentFragment,
    private val documentId: Long
) :
    (Resource<Triple<List<String>, DocumentEntity?, List<TransactionListModel>?>>) -> Unit {

    override fun invoke(resource: Resource<Triple<List<String>, DocumentEntity?, List<TransactionListModel>?>>) {
        // Non-success resources are ignored entirely, leaving every field and the totals as they
        // were.
        if (resource.isSuccess()) {
            // data is asserted non-null on success; the triple holds account names, the stored
            // document header and its transaction rows.
            val (accountList, documentEntity, documentItemsList) = resource.data!!

            // Without an attached context the adapter stays null, so the dropdown is given a null
            // adapter.
            val spinnerAdapter: ArrayAdapter<String>? =
                fragment.context?.let {
                    ArrayAdapter(
                        it,
                        android.R.layout.simple_spinner_dropdown_item,
                        accountList
                    )
                }
            (fragment.dialogBinding?.dividerEnd as AutoCompleteTextView?)?.setAdapter(spinnerAdapter)

            (fragment.dialogBinding?.dividerEnd as AutoCompleteTextView?)?.setAdapter(spinnerAdapter)

            if (this.documentId > 0) {
                // For a positive id, a missing header or item list disables the back-press
                // callback first, so the following onBackPressed leaves the screen instead of
                // reaching that callback.
                if (documentEntity == null || documentItemsList == null) {
                    fragment.backPressCallback.isEnabled = false
                    fragment.activity?.onBackPressed()
                } else {
                    if (fragment.editId > 0) {
                        // Automatic documents close the screen the same way, though the remaining
                        // lines of this branch still run.
                        if (documentEntity.type === DocumentType.AUTOMATIC) {
                            fragment.backPressCallback.isEnabled = false
                            fragment.activity?.onBackPressed()
                        }
                        fragment.binding?.titleView?.text = "ویرایش سند"
                        // savedId keeps the stored document number, which is also shown in
                        // dividerMiddle.
                        fragment.savedId = documentEntity.number
                        (fragment.dialogBinding?.dividerMiddle as TextInputEditText?)?.setText(documentEntity.number.toString())
                        // signature holds the parsed stored date; the setDateText call below
                        // renders it into dividerRight.
                        fragment.signature = ViewUtils.parseDbDateTime(documentEntity.date)
                        fragment.dialogBinding?.headerImage?.isVisible = false
                        val isDraft: Boolean = documentEntity.isDraft
                        (fragment.dialogBinding?.hintView as MaterialCheckBox?)?.isChecked = isDraft
                        // The draft checkbox stays visible only while the stored document is a
                        // draft.
                        if (!isDraft) {
                            fragment.dialogBinding?.hintView?.isVisible = false
                        }
                    }

                    (fragment.dialogBinding?.dividerRight as TextInputEditText?)?.let {
                        ViewUtils.setDateText(
                            fragment.signature, it,
                        )
                    }
                    (fragment.dialogBinding?.dividerEnd as AutoCompleteTextView?)?.setText(
                        documentEntity.description
                    )
                    // Clearing first keeps rows from doubling if this loader runs again; each
                    // transaction row is then mapped field by field into a DocumentItemsList.
                    fragment.items.clear()
                    for (item in documentItemsList) {
                        fragment.items.add(
                            DocumentItemsList(
                                accountId = item.account_id,
                                productId = item.product_id,
                                contactId = item.contact_id,
                                sourceId = item.source_id,
                                accountName = item.account_name,
                                detailName = item.detail_name,
                                detailType = item.detail_type,
                                debtor = item.debtor,
                                creditor = item.creditor,
                                description = item.description
                            )
                        )
                    }
                    // Hands the refilled items to the adapter, if one exists.
                    fragment.adapter?.setList(fragment.items)
                }
            } else {
                (fragment.dialogBinding?.dividerRight as TextInputEditText?)?.let {
                    // New documents show whatever date signature already holds.
                    ViewUtils.setDateText(
                        fragment.signature, it,
                    )
                }
            }

            // Totals are recomputed on every success, including new documents with no items.
            fragment.updateTotals()
        }
    }
}
