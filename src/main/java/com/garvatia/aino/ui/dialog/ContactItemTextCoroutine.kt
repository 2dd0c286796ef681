/*
 * Writes the given text into the contact-item dialog's message field and clears its input layout's
 * error flag, doing nothing when the binding is gone.
 */
package com.garvatia.aino.ui.dialog

class ContactItemTextCoroutine(fragment: DialogAddContactItemFragment) {
    private val fragment: DialogAddContactItemFragment = fragment

    suspend operator fun invoke(t: String) {
        fragment.binding?.messageText?.setText(t)
        fragment.binding?.inputLayout?.isErrorEnabled = false
    }

}
