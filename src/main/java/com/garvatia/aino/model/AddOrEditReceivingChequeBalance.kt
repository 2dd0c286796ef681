package com.garvatia.aino.model

import j9.b_2

data class AddOrEditReceivingChequeBalance(
    @field:b_2("cheque_id")
    val id: Long?,
    @field:b_2("contact_id")
    val contactId: Long?,
    @field:b_2("due_date")
    val dueDate: String?,
    val price: Long,
    @field:b_2("bank_name")
    val bankName: String,
    @field:b_2("bank_branch")
    val bankBranch: String,
    @field:b_2("bank_image")
    val bankImage: String,
    val number: String,
    @field:b_2("bank_id")
    val bankId: Long,
    @field:b_2("receiving_date")
    val receivingDate: String,
){

}
