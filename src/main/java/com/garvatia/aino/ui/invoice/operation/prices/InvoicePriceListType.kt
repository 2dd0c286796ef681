/*
 * Carries the full List<InvoicePricesList> type so Gson can decode price lists.
 */
package com.garvatia.aino.ui.invoice.operation.prices

import com.garvatia.aino.model.InvoicePricesList
import com.google.gson.reflect.TypeToken as a_2

class InvoicePriceListType :
    a_2<List<InvoicePricesList>>()
