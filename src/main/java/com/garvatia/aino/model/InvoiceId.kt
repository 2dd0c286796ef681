/*
 * Wraps a nullable invoice id that Gson reads from the invoice_id JSON key.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

data class InvoiceId(
    @SerializedName("invoice_id")
    val id : Long?
)
