package com.garvatia.aino.model

import org.joda.time.DateTime

// A payment or a receipt of an invoice's checkout under the names the checkout (app/invoice/print/CheckoutDataCoroutine)
// gives the row's fields, each in the place of the field it fills: the contact as truckId and truckNumber, the source
// as bankId and bankName, the cheque's number, contact or payee, date, bank and branch as the source fields, the row's
// date as its tag. The tag is taken as Any? so that a call that gives every field by its place stays the row's own
// constructor (the more specific one).

/** A receipt of the invoice (a sale or a return from purchase). */
fun ReceiveItemsList(
    viewCode: Int, id: Long?, receiveId: Long?, type: SubReceiveType, truckId: Long?, truckNumber: String,
    bankId: Long?, bankName: String, amount: Long, referenceNo: String, commission: Long, sourceFromId: String,
    sourceFromName: Long?, sourceToId: String, sourceToName: String?, sourceId: String, sourceName: String,
    cheque_bank_image: String, status: Boolean, tag: Any?,
) = ReceiveItemsList(
    viewCode, id, receiveId, type, truckId, truckNumber, bankId, bankName, amount, referenceNo, commission,
    sourceFromId, sourceFromName, sourceToId, sourceToName, sourceId, sourceName, cheque_bank_image, status, tag as DateTime?,
)

/** A payment of the invoice (a purchase or a return from sale); a spent cheque's id is its extra. */
fun PaymentItemsList(
    viewCode: Int, id: Long?, paymentId: Long?, type: SubPaymentType, truckId: Long?, truckNumber: String,
    bankId: Long?, bankName: String, amount: Long, referenceNo: String, commission: Long, sourceFromId: String,
    sourceFromName: String, sourceToId: String?, sourceToName: Long?, sourceId: String, sourceName: String,
    details: String, extra: Long?, status: Boolean, tag: Any?,
) = PaymentItemsList(
    viewCode, id, paymentId, type, truckId, truckNumber, bankId, bankName, amount, referenceNo, commission,
    sourceFromId, sourceFromName, sourceToId, sourceToName, sourceId, sourceName, details, extra, status, tag as DateTime?,
)
