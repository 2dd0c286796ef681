/*
 * Callback that writes the given string to detailName and to the dividerMiddle field.
 */
package com.garvatia.aino.ui.document.dialog

internal class ItemNoteUpdateAction(private val fragment: DialogAddDocumentItemFragment) :
    (String) -> Unit {

    override fun invoke(value: String) {
        fragment.detailName = value

        fragment.dialogBinding?.dividerMiddle?.setText(value)
    }
}
