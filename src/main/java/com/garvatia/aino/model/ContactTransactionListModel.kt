/*
 * Holds one contact transaction line: nullable invoice, payment, receive and document ids, plus
 * document number, description, nullable Joda date and price.
 */
package com.garvatia.aino.model

import org.joda.time.DateTime

data class ContactTransactionListModel(
    val invoice_id :Long?,
    val payment_id :Long?,
    val receive_id :Long?,
    val document_id : Long?,
    val document_number :Long,
    val document_description : String ,
    val date : DateTime?,
    val price :Long,


)
