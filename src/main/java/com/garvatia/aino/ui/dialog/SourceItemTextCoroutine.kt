/*
 * Puts the given text into the source-item dialog's seventhInput and turns off the error on its
 * thirdInput, skipping both when the binding is null.
 */
package com.garvatia.aino.ui.dialog

class SourceItemTextCoroutine(fragment: DialogAddSourceItemFragment) {
    private val fragment: DialogAddSourceItemFragment = fragment

    suspend operator fun invoke(t: String) {
        fragment.binding?.seventhInput?.setText(t)
        fragment.binding?.thirdInput?.isErrorEnabled = false
    }

}
