// Server replacement (stubs/): a business's cheques brought in as opening balances (receivedChequeFragment and
// paymentChequeFragment in their balance modes, from the opening balances): a received cheque, one already put in
// collection at a bank, a paid cheque; their edits from the cheques' views; a cheque's changes of state (pass, put in
// collection, pay in from collection, return, back to normal) and its delete. Each runs on the server's copy as one
// task; a balance cheque has no receipt or payment, and its first state (0 received, 2 in collection) marks it. A change
// of state books its document (the status row names it), which going back to normal removes.
package server

import android.database.DatabaseUtils

/** The received cheque of [call]'s AddOrEditReceivedChequeBalance fields, in the financial year of the request. */
private fun receivedCheque(call: Call, status: Int): Map<String, Any?> = mapOf(
    "financial_year_id" to call.longHeader("FinancialId"), "type" to 4, "cheque_contact_id" to call.long("contact_id"),
    "cheque_date" to call.string("due_date"), "price" to call.long("price"), "cheque_bank_name" to call.string("bank_name"),
    "cheque_bank_branch" to call.string("bank_branch"), "cheque_bank_image" to call.string("bank_image"),
    "cheque_no" to call.string("number"), "cheque_status" to status, "cheque_first_state" to status
)

/** A paid cheque of [call]'s AddOrEditPaymentChequeBalance fields (still to pass), in the financial year of the request. */
private fun paymentCheque(call: Call): Map<String, Any?> = mapOf(
    "financial_year_id" to call.longHeader("FinancialId"), "type" to 4, "cheque_bank_id" to call.optString("bank_id")?.toLong(),
    "cheque_date" to call.optString("due_date"), "price" to call.long("price"), "cheque_pay_to" to call.string("pay_to"),
    "cheque_no" to call.string("number"), "cheque_status" to 0, "cheque_first_state" to 0
)

/** The app's notOnlyChequeInPayment and notOnlyChequeInReceive statuses: the cheque shares its payment or receipt. */
private const val NOT_ONLY_CHEQUE_IN_PAYMENT = 541
private const val NOT_ONLY_CHEQUE_IN_RECEIVE = 542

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

    // A paid cheque passes (state 1) from its bank on the given date; only a cheque still in state 0 can pass. Its
    // document debits the paid cheques the price and credits the bank.
    route("user/business/financial_year/cheque/payment/pass") { call ->
        call.change {
            val id = call.long("id")
            if (state(db, "tbl_sub_payments", id) != 0L) throw Refused(Status.UN_SUCCESS)
            val bank = DatabaseUtils.longForQuery(db, "SELECT cheque_bank_id FROM tbl_sub_payments WHERE id = ?", arrayOf("$id"))
            val price = DatabaseUtils.longForQuery(db, "SELECT price FROM tbl_sub_payments WHERE id = ?", arrayOf("$id"))
            val document = chequeDocument(call, "پاس چک", listOf(111L, null, null, price, 0L), listOf(sourceAccount(bank), bank, null, 0L, price))
            update("tbl_sub_payments", mapOf("cheque_status" to 1), "id = ?", id)
            insert("tbl_cheque_status", mapOf("financial_year_id" to call.longHeader("FinancialId"), "document_id" to document,
                "payment_cheque_id" to id, "source_id" to bank, "state" to 1, "date" to call.string("date")))
            newId = id
        }
    }

    // A received cheque still at hand (state 0) goes in collection (state 2) at a bank: its document debits the
    // cheques in collection the price and credits the received cheques.
    route("user/business/financial_year/cheque/receiving/set") { call ->
        call.change {
            val id = call.long("id")
            if (state(db, "tbl_sub_receives", id) != 0L) throw Refused(Status.UN_SUCCESS)
            val price = DatabaseUtils.longForQuery(db, "SELECT price FROM tbl_sub_receives WHERE id = ?", arrayOf("$id"))
            val document = chequeDocument(call, "واگذاری چک", listOf(97L, null, null, price, 0L), listOf(96L, null, null, 0L, price))
            update("tbl_sub_receives", mapOf("cheque_status" to 2), "id = ?", id)
            insert("tbl_cheque_status", mapOf("financial_year_id" to call.longHeader("FinancialId"), "document_id" to document, "received_cheque_id" to id,
                "source_id" to call.long("bank_id"), "state" to 2, "reference" to call.string("reference"), "date" to call.string("date")))
            newId = id
        }
    }

    // A received cheque still at hand (state 0) passes (state 1) into a source, less the wage, with a reference: its
    // document credits the received cheques.
    route("user/business/financial_year/cheque/received/pass") { call ->
        call.change { passReceived(call, 0, 96) { call.long("source_id") } }
    }

    // A received cheque, received or in collection (state 0 or 2), goes back to its payer (state 4) with a description:
    // its document puts the price back on the payer's receivables and credits the received cheques (or those in collection).
    route("user/business/financial_year/cheque/received/return") { call ->
        call.change {
            val id = call.long("id")
            val from = state(db, "tbl_sub_receives", id)
            if (from !in listOf(0L, 2L)) throw Refused(Status.UN_SUCCESS)
            val contact = DatabaseUtils.longForQuery(db, "SELECT cheque_contact_id FROM tbl_sub_receives WHERE id = ?", arrayOf("$id"))
            val price = DatabaseUtils.longForQuery(db, "SELECT price FROM tbl_sub_receives WHERE id = ?", arrayOf("$id"))
            val document = chequeDocument(call, "عودت چک", listOf(94L, null, contact, price, 0L), listOf(if (from == 2L) 97L else 96L, null, null, 0L, price))
            update("tbl_sub_receives", mapOf("cheque_status" to 4), "id = ?", id)
            insert("tbl_cheque_status", mapOf("financial_year_id" to call.longHeader("FinancialId"), "document_id" to document, "received_cheque_id" to id,
                "contact_id" to contact, "state" to 4, "description" to call.string("description"), "date" to call.string("date")))
            newId = id
        }
    }

    // A paid cheque brought in as an opening balance, still to pass, at one of the business's banks.
    route("user/business/financial_year/cheque/payment/add_balance") { call ->
        call.change { insert("tbl_sub_payments", paymentCheque(call)) }
    }

    // The balance cheques' edits (from a cheque's view) while they are in their first state.
    route("user/business/financial_year/cheque/payment/edit_balance") { call ->
        call.change {
            val id = call.long("cheque_id")
            unchanged(cheque(db, "tbl_sub_payments", "payment_id", id))
            update("tbl_sub_payments", paymentCheque(call) - listOf("financial_year_id", "type", "cheque_status", "cheque_first_state"), "id = ?", id)
            newId = id
        }
    }

    route("user/business/financial_year/cheque/received/edit_balance") { call ->
        call.change {
            val id = call.long("cheque_id")
            unchanged(cheque(db, "tbl_sub_receives", "receive_id", id))
            update("tbl_sub_receives", receivedCheque(call, 0) - listOf("financial_year_id", "type", "cheque_status", "cheque_first_state"), "id = ?", id)
            newId = id
        }
    }

    // In collection: the collecting bank and date are those of its first change of state.
    route("user/business/financial_year/cheque/receiving/edit_balance") { call ->
        call.change {
            val id = call.long("cheque_id")
            unchanged(cheque(db, "tbl_sub_receives", "receive_id", id))
            update("tbl_sub_receives", receivedCheque(call, 2) - listOf("financial_year_id", "type", "cheque_status", "cheque_first_state"), "id = ?", id)
            update("tbl_cheque_status", mapOf("source_id" to call.long("bank_id"), "date" to call.string("receiving_date")),
                "received_cheque_id = ? AND state = 2", id)
            newId = id
        }
    }

    route("user/business/financial_year/cheque/payment/delete") { call ->
        call.change { deleteCheque("tbl_sub_payments", "tbl_payments", "payment_id", "payment_cheque_id", call.long("cheque_id"), NOT_ONLY_CHEQUE_IN_PAYMENT) }
    }

    route("user/business/financial_year/cheque/received/delete") { call ->
        call.change { deleteCheque("tbl_sub_receives", "tbl_receives", "receive_id", "received_cheque_id", call.long("cheque_id"), NOT_ONLY_CHEQUE_IN_RECEIVE) }
    }

    route("user/business/financial_year/cheque/payment/normal") { call ->
        call.change { toFirstState("tbl_sub_payments", "payment_id", "payment_cheque_id", call.long("cheque_id")) }
    }

    route("user/business/financial_year/cheque/received/normal") { call ->
        call.change { toFirstState("tbl_sub_receives", "receive_id", "received_cheque_id", call.long("cheque_id")) }
    }

    // A received cheque in collection (state 2) is paid in (state 1) at its collecting bank, less the bank's wage: its
    // document credits the cheques in collection.
    route("user/business/financial_year/cheque/receiving/pass") { call ->
        call.change {
            passReceived(call, 2, 97) { id -> DatabaseUtils.longForQuery(db, "SELECT source_id FROM tbl_cheque_status WHERE received_cheque_id = ? " +
                "AND state = 2 ORDER BY id DESC LIMIT 1", arrayOf("$id")) }
        }
    }
}

/** A source's account type: its type's account (bank 89, cash 88, wallet 87, as the app's queries read them). */
private fun BusinessDatabase.Change.sourceAccount(source: Long): Long =
    89 - DatabaseUtils.longForQuery(db, "SELECT type FROM tbl_sources WHERE id = ?", arrayOf("$source"))

/**
 * The document of [call]'s change of state, on its date, with a transaction for each of [rows] that moves an amount:
 * the account type, source, contact, debit and credit; its id.
 */
private fun BusinessDatabase.Change.chequeDocument(call: Call, description: String, vararg rows: List<Long?>): Long {
    val year = call.longHeader("FinancialId")
    val date = call.string("date")
    val document = insert("tbl_documents", mapOf("financial_year_id" to year,
        "number" to DatabaseUtils.longForQuery(db, "SELECT ifnull(max(number), 0) + 1 FROM tbl_documents WHERE financial_year_id = ?", arrayOf("$year")),
        "reference" to DatabaseUtils.longForQuery(db, "SELECT ifnull(max(reference), 0) + 1 FROM tbl_documents WHERE financial_year_id = ?", arrayOf("$year")),
        "description" to description, "date" to date))
    for ((type, source, contact, debtor, creditor) in rows.filter { it[3] != 0L || it[4] != 0L })
        insert("tbl_transactions", mapOf("financial_year_id" to year, "document_id" to document, "account_id" to DatabaseUtils.longForQuery(db,
            "SELECT id FROM tbl_accounts WHERE account_type = ? AND financial_year_id = ?", arrayOf("$type", "$year")), "source_id" to source,
            "contact_id" to contact, "debtor" to debtor, "creditor" to creditor, "description" to description, "date" to date))
    return document
}

/**
 * A received cheque in state [from] passes (state 1) into the source [source] gives it, less the wage, with a reference:
 * its document debits the source the price and credits [cheques] (the account type the cheque leaves); the wage is
 * credited to the source and debited to the bank wages (under the expenses).
 */
private fun BusinessDatabase.Change.passReceived(call: Call, from: Long, cheques: Long, source: (Long) -> Long) {
    val id = call.long("id")
    if (state(db, "tbl_sub_receives", id) != from) throw Refused(Status.UN_SUCCESS)
    val bank = source(id)
    val price = DatabaseUtils.longForQuery(db, "SELECT price FROM tbl_sub_receives WHERE id = ?", arrayOf("$id"))
    val wage = call.long("wage_price")
    val account = sourceAccount(bank)
    val document = chequeDocument(call, "وصول چک", listOf(account, bank, null, price, 0L), listOf(cheques, null, null, 0L, price),
        listOf(account, bank, null, 0L, wage), listOf(701L, null, null, wage, 0L))
    update("tbl_sub_receives", mapOf("cheque_status" to 1), "id = ?", id)
    insert("tbl_cheque_status", mapOf("financial_year_id" to call.longHeader("FinancialId"), "document_id" to document, "received_cheque_id" to id,
        "source_id" to bank, "state" to 1, "wage_price" to wage, "reference" to call.string("reference"), "date" to call.string("date")))
    newId = id
}

/** A cheque's state, first state (none for a receipt's or a payment's cheque: 0) and receipt or payment; unknown: refused. */
private fun cheque(db: android.database.sqlite.SQLiteDatabase, table: String, parent: String, id: Long): Triple<Long, Long, Long?> =
    db.rawQuery("SELECT cheque_status, ifnull(cheque_first_state, 0), $parent FROM $table WHERE id = ?", arrayOf("$id")).use {
        if (!it.moveToFirst()) throw Refused(Status.UN_EXIST)
        Triple(it.getLong(0), it.getLong(1), if (it.isNull(2)) null else it.getLong(2))
    }

/** A cheque's edit or delete: refused (ChangeCheque) once it has left its first state. */
private fun unchanged(state: Triple<Long, Long, Long?>) {
    if (state.first != state.second) throw Refused(CHANGE_CHEQUE)
}

/** Deletes a document and its transactions. */
private fun BusinessDatabase.Change.deleteDocument(document: Long) {
    delete("tbl_transactions", "`document_id` = ?", document)
    delete("tbl_documents", "`id` = ?", document)
}

/**
 * Deletes the cheque [id] of [table] with its changes of state; a receipt's or payment's cheque takes its receipt or
 * payment and document along, and is refused ([notOnly]) while they hold other items.
 */
private fun BusinessDatabase.Change.deleteCheque(table: String, parents: String, parent: String, statusKey: String, id: Long, notOnly: Int) {
    val state = cheque(db, table, parent, id)
    unchanged(state)
    val owner = state.third
    if (owner != null && DatabaseUtils.longForQuery(db, "SELECT count(*) FROM $table WHERE $parent = ?", arrayOf("$owner")) > 1)
        throw Refused(notOnly)
    delete("tbl_cheque_status", "`$statusKey` = ?", id)
    delete(table, "`id` = ?", id)
    if (owner != null) {
        val document = DatabaseUtils.longForQuery(db, "SELECT ifnull(document_id, 0) FROM $parents WHERE id = ?", arrayOf("$owner"))
        delete(parents, "`id` = ?", owner)
        if (document != 0L) deleteDocument(document)
    }
}

/**
 * A passed or returned cheque goes back to its first state: its later changes of state go with their documents (a
 * cheque brought in already in collection keeps that first one).
 */
private fun BusinessDatabase.Change.toFirstState(table: String, parent: String, statusKey: String, id: Long) {
    val state = cheque(db, table, parent, id)
    if (state.first != 1L && state.first != 4L) throw Refused(Status.UN_SUCCESS)
    val keep = if (state.second == 2L) DatabaseUtils.longForQuery(db,
        "SELECT ifnull(min(id), 0) FROM tbl_cheque_status WHERE $statusKey = ? AND state = 2", arrayOf("$id")) else 0L
    db.rawQuery("SELECT ifnull(document_id, 0) FROM tbl_cheque_status WHERE $statusKey = ? AND id != ?", arrayOf("$id", "$keep")).use {
        val documents = ArrayList<Long>()
        while (it.moveToNext()) if (it.getLong(0) != 0L) documents.add(it.getLong(0))
        delete("tbl_cheque_status", "`$statusKey` = ? AND `id` != ?", id, keep)
        documents.forEach { document -> deleteDocument(document) }
    }
    update(table, mapOf("cheque_status" to state.second), "id = ?", id)
    newId = id
}

/** A cheque's state in [table]; an unknown cheque is refused. */
private fun state(db: android.database.sqlite.SQLiteDatabase, table: String, id: Long): Long =
    try { DatabaseUtils.longForQuery(db, "SELECT cheque_status FROM $table WHERE id = ?", arrayOf("$id")) }
    catch (e: android.database.sqlite.SQLiteDoneException) { throw Refused(Status.UN_EXIST) }
