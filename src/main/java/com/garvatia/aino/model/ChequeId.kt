/*
 * Wraps a cheque id that Gson reads and writes under cheque_id rather than under the property name
 * id.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

data class ChequeId(
    @SerializedName("cheque_id")
    val id: Long
)
