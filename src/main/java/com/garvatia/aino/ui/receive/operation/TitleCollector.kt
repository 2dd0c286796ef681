/*
 * Copies a chosen title into the fragment dialog's description field and clears the code input's
 * error state.
 */
package com.garvatia.aino.ui.receive.operation

class TitleCollector constructor(
    private val fragment: OperationReceiveFragment
) {
    suspend operator fun invoke(it: String) {
        with(fragment) {
            dialogBinding?.descriptionInput?.setText(it)
            dialogBinding?.codeInput?.isErrorEnabled = false
        }
    }
}
