package com.garvatia.aino.ui.financial.close

/**
 * Both view updates go through nullable bindings, so nothing happens once the view is destroyed.
 */
class ErrorTextSetter(private val fragment: CloseFinancialYearFragment) : suspend (String) -> Unit {
    // Shows the collected text and clears the input's error state
    override suspend fun invoke(value: String) {
        fragment.binding?.fieldOne?.setText(value)
        fragment.binding?.inputOne?.isErrorEnabled = false
    }
}
