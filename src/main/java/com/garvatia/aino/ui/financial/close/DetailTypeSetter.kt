/*
 * A suspending function object that writes each received DetailType into the fragment's detailType
 * property.
 */
package com.garvatia.aino.ui.financial.close

import com.garvatia.aino.model.DetailType

class DetailTypeSetter(private val fragment: CloseFinancialYearFragment) : suspend (DetailType) -> Unit {
    override suspend fun invoke(value: DetailType) {
        fragment.detailType = value
    }
}
