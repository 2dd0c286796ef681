/*
 * Applies a picked account name to the dialog: stores and shows it, resets every detail selection,
 * refreshes the detail input and clears the error.
 */
package com.garvatia.aino.ui.document.dialog

import android.os.Bundle
import com.garvatia.aino.model.DetailType

internal class DocumentNameInitAction(
    private val fragment: DialogAddDocumentItemFragment,
    private val bundle: Bundle
) : (String) -> Unit {

    override fun invoke(value: String) {
        fragment.accountName = value

        fragment.dialogBinding?.dividerRight?.setText(value)

        // valueOf needs the bundle's stored name to match a DetailType constant exactly.
        fragment.detailType = DetailType.valueOf(bundle.getString("detail_type", ""))
        fragment.detailName = ""
        fragment.productId = null
        fragment.contactId = null
        fragment.sourceId = null

        fragment.updateDetailInput()

        fragment.dialogBinding?.topDivider?.isErrorEnabled = false
    }
}
