/*
 * Holds one received cheque's details for Gson. The annotated properties map to snake_case JSON
 * keys, while price and number keep their Kotlin names as keys.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

/**
 * Cheque id, contact id and due date accept null, while price, bank name, branch, image, number,
 * bank id and receiving date always need values.
 */
data class AddOrEditReceivingChequeBalance(
    @field:SerializedName("cheque_id")
    val id: Long?,
    @field:SerializedName("contact_id")
    val contactId: Long?,
    @field:SerializedName("due_date")
    val dueDate: String?,
    val price: Long,
    @field:SerializedName("bank_name")
    val bankName: String,
    @field:SerializedName("bank_branch")
    val bankBranch: String,
    @field:SerializedName("bank_image")
    val bankImage: String,
    val number: String,
    @field:SerializedName("bank_id")
    val bankId: Long,
    @field:SerializedName("receiving_date")
    val receivingDate: String,
){

}
