// Server replacement (stubs/): a business's invoices (invoiceFragment, operationInvoiceFragment): delete an invoice and
// turn its checkout (settled) mark on or off. Each runs on the server's copy as one task.
package server

import android.database.sqlite.SQLiteDatabase

/** The app's InvoiceHasPayment and InvoiceHasReceive statuses: a payment or receipt names the invoice. */
private const val INVOICE_HAS_PAYMENT = 538
private const val INVOICE_HAS_RECEIVE = 539

private fun SQLiteDatabase.count(sql: String, vararg args: Any?): Long =
    rawQuery(sql, args.map { it.toString() }.toTypedArray()).use { if (it.moveToFirst()) it.getLong(0) else 0 }

/** The invoice [id] of the year: its document (null for a draft or a waste without one) and checkout mark; refused when absent. */
private fun SQLiteDatabase.invoice(id: Long, year: Long): Pair<Long?, Boolean> =
    rawQuery("SELECT `document_id`, `is_checkout` FROM `tbl_invoices` WHERE `id` = ? AND `financial_year_id` = ?", arrayOf(id.toString(), year.toString()))
        .use { if (it.moveToFirst()) Pair(if (it.isNull(0)) null else it.getLong(0), it.getInt(1) != 0) else throw Refused(Status.UN_EXIST) }

fun ServerReplacement.invoiceRoutes() {
    // An invoice that a payment or a receipt names stays; otherwise it goes with its items, prices and document.
    route("user/business/financial_year/invoice/delete") { call ->
        val year = call.longHeader("FinancialId")
        val id = call.long("invoice_id")
        call.change {
            val (document, _) = db.invoice(id, year)
            if (db.count("SELECT count(*) FROM `tbl_sub_payments` WHERE `invoice_id` = ?", id) > 0) throw Refused(INVOICE_HAS_PAYMENT)
            if (db.count("SELECT count(*) FROM `tbl_sub_receives` WHERE `invoice_id` = ?", id) > 0) throw Refused(INVOICE_HAS_RECEIVE)
            delete("tbl_sub_invoices", "`invoice_id` = ?", id)
            delete("tbl_invoice_prices", "`invoice_id` = ?", id)
            delete("tbl_invoices", "`id` = ?", id)
            if (document != null) {
                delete("tbl_transactions", "`document_id` = ?", document)
                delete("tbl_documents", "`id` = ?", document)
            }
        }
    }

    // Turns the invoice's checkout mark to the other state.
    route("user/business/financial_year/invoice/checkout") { call ->
        val year = call.longHeader("FinancialId")
        val id = call.long("invoice_id")
        call.change {
            val (_, checkout) = db.invoice(id, year)
            update("tbl_invoices", mapOf("is_checkout" to !checkout), "`id` = ?", id)
        }
    }
}
