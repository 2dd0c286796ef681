/*
 * Declares a named subclass of a_2 bound to List<InvoicePricesList>.
 */
package com.garvatia.aino.ui.invoice.operation

import com.garvatia.aino.model.InvoicePricesList
import p9.a_2

class InvoicePricesListTypeToken : a_2<List<InvoicePricesList>>()
