/*
 * Holds a received cheque's fields, giving the bank as text rather than as an id.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

/**
 * Here id maps to cheque_id; id, contactId and dueDate are nullable, the rest are not.
 */
data class AddOrEditReceivedChequeBalance(
    @SerializedName("cheque_id")
    val id: Long?,
    @SerializedName("contact_id")
    val contactId: Long?,
    @SerializedName("due_date")
    val dueDate: String?,
    val price: Long,
    @SerializedName("bank_name")
    val bankName: String,
    @SerializedName("bank_branch")
    val bankBranch: String,
    @SerializedName("bank_image")
    val bankImage: String,
    val number: String
)
