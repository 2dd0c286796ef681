// Server replacement (stubs/): a business's cheques brought in as opening balances (receivedChequeFragment in its
// balance modes, from the opening balances): a received cheque, and one already put in collection at a bank.
// Each runs on the server's copy as one task; the cheque has no receipt, and its first state (0 received,
// 2 in collection) marks it as a balance.
package server

import android.database.DatabaseUtils

/** The received cheque of [call]'s AddOrEditReceivedChequeBalance fields, in the financial year of the request. */
private fun receivedCheque(call: Call, status: Int): Map<String, Any?> = mapOf(
    "financial_year_id" to call.longHeader("FinancialId"), "type" to 4, "cheque_contact_id" to call.long("contact_id"),
    "cheque_date" to call.string("due_date"), "price" to call.long("price"), "cheque_bank_name" to call.string("bank_name"),
    "cheque_bank_branch" to call.string("bank_branch"), "cheque_bank_image" to call.string("bank_image"),
    "cheque_no" to call.string("number"), "cheque_status" to status, "cheque_first_state" to status
)

fun ServerReplacement.chequeRoutes() {
    route("user/business/financial_year/cheque/received/add_balance") { call ->
        call.change { insert("tbl_sub_receives", receivedCheque(call, 0)) }
    }

    // In collection: the cheque and its status change (state 2) at the collecting bank; the answer names the cheque.
    route("user/business/financial_year/cheque/receiving/add_balance") { call ->
        call.change {
            val cheque = insert("tbl_sub_receives", receivedCheque(call, 2))
            insert("tbl_cheque_status", mapOf("financial_year_id" to call.longHeader("FinancialId"), "received_cheque_id" to cheque,
                "source_id" to call.long("bank_id"), "state" to 2, "date" to call.string("receiving_date")))
            newId = cheque
        }
    }

    // A paid cheque passes (state 1) from its bank on the given date; only a cheque still in state 0 can pass.
    route("user/business/financial_year/cheque/payment/pass") { call ->
        call.change {
            val id = call.long("id")
            if (state(db, "tbl_sub_payments", id) != 0L) throw Refused(Status.UN_SUCCESS)
            update("tbl_sub_payments", mapOf("cheque_status" to 1), "id = ?", id)
            insert("tbl_cheque_status", mapOf("financial_year_id" to call.longHeader("FinancialId"), "payment_cheque_id" to id,
                "source_id" to DatabaseUtils.longForQuery(db, "SELECT cheque_bank_id FROM tbl_sub_payments WHERE id = ?", arrayOf("$id")),
                "state" to 1, "date" to call.string("date")))
            newId = id
        }
    }

    // A received cheque still at hand (state 0) goes in collection (state 2) at a bank.
    route("user/business/financial_year/cheque/receiving/set") { call ->
        call.change {
            val id = call.long("id")
            if (state(db, "tbl_sub_receives", id) != 0L) throw Refused(Status.UN_SUCCESS)
            update("tbl_sub_receives", mapOf("cheque_status" to 2), "id = ?", id)
            insert("tbl_cheque_status", mapOf("financial_year_id" to call.longHeader("FinancialId"), "received_cheque_id" to id,
                "source_id" to call.long("bank_id"), "state" to 2, "reference" to call.string("reference"), "date" to call.string("date")))
            newId = id
        }
    }

    // A received cheque still at hand (state 0) passes (state 1) into a source, less the wage, with a reference.
    route("user/business/financial_year/cheque/received/pass") { call ->
        call.change {
            val id = call.long("id")
            if (state(db, "tbl_sub_receives", id) != 0L) throw Refused(Status.UN_SUCCESS)
            update("tbl_sub_receives", mapOf("cheque_status" to 1), "id = ?", id)
            insert("tbl_cheque_status", mapOf("financial_year_id" to call.longHeader("FinancialId"), "received_cheque_id" to id,
                "source_id" to call.long("source_id"), "state" to 1, "wage_price" to call.long("wage_price"),
                "reference" to call.string("reference"), "date" to call.string("date")))
            newId = id
        }
    }

    // A received cheque, received or in collection (state 0 or 2), goes back to its payer (state 4) with a description.
    route("user/business/financial_year/cheque/received/return") { call ->
        call.change {
            val id = call.long("id")
            if (state(db, "tbl_sub_receives", id) !in listOf(0L, 2L)) throw Refused(Status.UN_SUCCESS)
            update("tbl_sub_receives", mapOf("cheque_status" to 4), "id = ?", id)
            insert("tbl_cheque_status", mapOf("financial_year_id" to call.longHeader("FinancialId"), "received_cheque_id" to id,
                "contact_id" to DatabaseUtils.longForQuery(db, "SELECT cheque_contact_id FROM tbl_sub_receives WHERE id = ?", arrayOf("$id")),
                "state" to 4, "description" to call.string("description"), "date" to call.string("date")))
            newId = id
        }
    }
}

/** A cheque's state in [table]; an unknown cheque is refused. */
private fun state(db: android.database.sqlite.SQLiteDatabase, table: String, id: Long): Long =
    try { DatabaseUtils.longForQuery(db, "SELECT cheque_status FROM $table WHERE id = ?", arrayOf("$id")) }
    catch (e: android.database.sqlite.SQLiteDoneException) { throw Refused(Status.UN_EXIST) }
