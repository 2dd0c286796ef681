/*
 * Callback that keeps the given string in detailName and mirrors it in dividerMiddle.
 */
package com.garvatia.aino.ui.document.dialog

internal class ItemNameUpdateAction(private val fragment: DialogAddDocumentItemFragment) :
    (String) -> Unit {

    override fun invoke(value: String) {
        fragment.detailName = value

        fragment.dialogBinding?.dividerMiddle?.setText(value)
    }
}
