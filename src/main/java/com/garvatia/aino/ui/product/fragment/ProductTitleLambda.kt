/*
 * Puts a given title into the fragment's discount input, and does nothing while its binding is
 * null.
 */
package com.garvatia.aino.ui.product.fragment

class ProductTitleLambda(
    private val fragment: OperationProductFragment
) {
    suspend operator fun invoke(title: String?) {
        fragment.binding?.discountInput?.setText(title)
    }
}
