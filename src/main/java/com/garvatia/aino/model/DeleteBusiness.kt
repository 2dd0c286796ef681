/*
 * Gson payload pairing a business id, under JSON key "business_id", with a password.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

data class DeleteBusiness(
    @SerializedName("business_id")
    val businessId: Long,
    val password: String,
)
