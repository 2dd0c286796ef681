/*
 * Editable invoice entry whose amount and unitPrice are BigDecimal; every field except product_id
 * is mutable.
 */
package com.garvatia.aino.model

import org.joda.time.DateTime
import java.math.BigDecimal

data class SubInvoiceModel(
    val product_id: Long?,
    var type: InvoiceType,
    var amount: BigDecimal,
    var unitPrice: BigDecimal,
    var date: DateTime?
)
