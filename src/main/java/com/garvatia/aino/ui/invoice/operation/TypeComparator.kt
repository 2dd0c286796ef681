/*
 * Orders InvoicePriceList entries by ascending type, using compareValues, so equal types compare
 * as zero.
 */
package com.garvatia.aino.ui.invoice.operation

import com.garvatia.aino.model.InvoicePriceList
import java.util.Comparator

internal class TypeComparator<T> : Comparator<InvoicePriceList> {
    override fun compare(p0: InvoicePriceList, p1: InvoicePriceList): Int {
        return compareValues(p0.type, p1.type)
    }
}
