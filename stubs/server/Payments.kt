// Server replacement (stubs/): a business's payments and receipts (paymentFragment, receiveFragment and their
// operation screens): delete a payment or a receipt. Each runs on the server's copy as one task.
package server

import android.database.sqlite.SQLiteDatabase

/** The app's ChangeCheque status: a cheque of the payment or receipt has moved on since it was written. */
const val CHANGE_CHEQUE = 540

private fun SQLiteDatabase.count(sql: String, vararg args: Any?): Long =
    rawQuery(sql, args.map { it.toString() }.toTypedArray()).use { if (it.moveToFirst()) it.getLong(0) else 0 }

private fun SQLiteDatabase.documentOf(table: String, id: Long): Long? =
    rawQuery("SELECT `document_id` FROM `$table` WHERE `id` = ?", arrayOf(id.toString()))
        .use { if (it.moveToFirst() && !it.isNull(0)) it.getLong(0) else null }

/** Deletes the payment or receipt [id] of [table] (tbl_payments, tbl_receives), its items and its document. */
private fun BusinessDatabase.Change.deleteWithDocument(table: String, items: String, key: String, id: Long) {
    val document = db.documentOf(table, id) ?: throw Refused(Status.INVALID_PARAMETER)
    delete(items, "`$key` = ?", id)
    delete(table, "`id` = ?", id)
    delete("tbl_transactions", "`document_id` = ?", document)
    delete("tbl_documents", "`id` = ?", document)
}

fun ServerReplacement.paymentRoutes() {
    // A paid cheque with a status change (passed) stays, and so does its payment.
    route("user/business/financial_year/payment/delete") { call ->
        val id = call.long("payment_id")
        call.change {
            if (db.count("SELECT count(*) FROM `tbl_cheque_status` WHERE `payment_cheque_id` IN (SELECT `id` FROM `tbl_sub_payments` WHERE `payment_id` = ?)", id) > 0)
                throw Refused(CHANGE_CHEQUE)
            deleteWithDocument("tbl_payments", "tbl_sub_payments", "payment_id", id)
        }
    }

    // A received cheque that has moved on (a status change, or spent in a payment) stays, and so does its receipt.
    route("user/business/financial_year/receive/delete") { call ->
        val id = call.long("receive_id")
        call.change {
            val cheques = "SELECT `id` FROM `tbl_sub_receives` WHERE `receive_id` = ?"
            if (db.count("SELECT count(*) FROM `tbl_cheque_status` WHERE `received_cheque_id` IN ($cheques)", id) > 0 ||
                db.count("SELECT count(*) FROM `tbl_sub_payments` WHERE `spend_cheque_id` IN ($cheques)", id) > 0)
                throw Refused(CHANGE_CHEQUE)
            deleteWithDocument("tbl_receives", "tbl_sub_receives", "receive_id", id)
        }
    }
}
