/*
 * Balance for one contact; Gson maps price under its own name.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

data class ContactBalance(
    @SerializedName("contact_id")
    val contactId: Long,
    val price: Long,
)
