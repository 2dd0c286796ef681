/*
 * Declares a named subclass of a_2 bound to InvoiceItemsList.
 */
package com.garvatia.aino.ui.invoice.operation

import com.garvatia.aino.model.InvoiceItemsList
import p9.a_2

class InvoiceItemsListTypeToken : a_2<InvoiceItemsList>()
