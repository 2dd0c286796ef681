/*
 * Holds a contact's fields as one Gson-mapped object, with multi-word fields given snake_case JSON
 * keys through SerializedName.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

/**
 * Only id, groupId and accountingCode are nullable; every text field is a non-null String, and
 * unannotated fields keep their Kotlin names as keys.
 */
data class AddOrEditContact(
    val id: Long?,
    @SerializedName("group_id")
    val groupId: Long?,
    @SerializedName("accounting_code")
    val accountingCode: Long?,
    val alias: String,
    val title: String,
    @SerializedName("first_name")
    val firstName: String,
    @SerializedName("last_name")
    val lastName: String,
    val company: String,
    @SerializedName("national_id")
    val nationalId: String,
    @SerializedName("economic_code")
    val economicCode: String,
    @SerializedName("registration_number")
    val registrationNumber: String,
    val description: String,
    val country: String,
    val area: String,
    val city: String,
    @SerializedName("postal_code")
    val postalCode: String,
    val address: String,
    val phone: String,
    val mobile: String,
    val website: String,
    val email: String
)
