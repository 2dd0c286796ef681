/*
 * Bundles everything needed to print one invoice: details, price rows, product lines, payment and
 * receive lists, checkout totals, preferences and an optional contact, all held as mutable
 * properties.
 */
package com.garvatia.aino.model

import app.data.contact.Contact
import app.data.contact.InvoicePrice

data class InvoicePrintModel(
    var details: InvoiceDetailsModel?,
    var invoicePrice: List<InvoicePrice>?,
    var invoiceProduct: List<InvoiceProductServiceListModel>,
    var invoicePaymentList: List<PaymentItemsList>?,
    var invoiceReceiveList: List<ReceiveItemsList>?,
    var totalCheckout: Long,
    var totalRemain: Long,
    var checkout: Boolean,
    var preferenceList: List<PreferenceListModel>,
    var contact: Contact?
)
