// Server replacement (stubs/): a business's payments and receipts (paymentFragment, receiveFragment and their
// operation screens): add and edit a payment or a receipt with its items, delete a payment or a receipt. Each runs on
// the server's copy as one task; a payment's document holds one transaction for its payee (debtor) and one for each
// item (creditor), a receipt's one for its payer (creditor) and one for each item (debtor), each on its account.
package server

import android.database.sqlite.SQLiteDatabase
import com.google.gson.JsonObject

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

/** The app's RepeatNumber status: another payment of the year has that number. */
private const val REPEAT_NUMBER = 532

/** The app's FinancialYearDateInvalid status: the date lies outside the financial year. */
private const val FINANCIAL_YEAR_DATE_INVALID = 534

/** PaymentType and SubPaymentType, ReceiveType and SubReceiveType as the app's database stores them (the enums' ordinals). */
private val PAYMENT_TYPES = listOf("CONTACT", "COST", "OTHER")
private val SUB_PAYMENT_TYPES = listOf("BANK", "CASH", "WALLET", "CONTACT", "CHEQUE", "CHEQUE_SPEND")
private val RECEIVE_TYPES = listOf("CONTACT", "INCOME", "OTHER")
private val SUB_RECEIVE_TYPES = listOf("BANK", "CASH", "WALLET", "CONTACT", "CHEQUE")

private fun JsonObject.opt(name: String) = get(name)?.takeIf { !it.isJsonNull }

/**
 * The accounts (by account type) a payment's and a receipt's contacts and cheques are booked on: a payment's payee and
 * contact items on the payables and its cheques on the paid cheques (a received cheque spent leaves the received
 * cheques), a receipt's payer and contact items on the receivables and its cheques on the received cheques.
 */
private val PAYMENT_ACCOUNTS = mapOf("CONTACT" to 110L, "CHEQUE" to 111L, "CHEQUE_SPEND" to 96L)
private val RECEIVE_ACCOUNTS = mapOf("CONTACT" to 94L, "CHEQUE" to 96L)

/** The year's account of [type]; a source's is its type's (bank 89, cash 88, wallet 87, as the app's queries read them). */
private fun SQLiteDatabase.account(type: Long, year: Long): Long =
    count("SELECT `id` FROM `tbl_accounts` WHERE `account_type` = ? AND `financial_year_id` = ?", type, year)

/** The account of a payment's or receipt's [item]: its source's, or the one [accounts] gives its type. */
private fun SQLiteDatabase.itemAccount(item: JsonObject, year: Long, accounts: Map<String, Long>): Long =
    account(accounts[item.get("type").asString] ?: (89 - count("SELECT `type` FROM `tbl_sources` WHERE `id` = ?", item.get("source_id").asLong)), year)

private fun SQLiteDatabase.nextNumber(table: String, year: Long): Long =
    count("SELECT ifnull(max(`number`), 0) + 1 FROM `$table` WHERE `financial_year_id` = ?", year)

/** Checks the date against the year and the number against the year's other payments (or receipts); the number to store. */
private fun BusinessDatabase.Change.paymentNumber(call: Call, year: Long, id: Long?, table: String = "tbl_payments"): Long {
    val date = call.string("date")
    if (db.count("SELECT count(*) FROM `tbl_financial_years` WHERE `id` = ? AND substr(?, 1, 10) BETWEEN substr(`start_date`, 1, 10) AND substr(`end_date`, 1, 10)", year, date) == 0L)
        throw Refused(FINANCIAL_YEAR_DATE_INVALID)
    val number = call.optString("number")?.toLong() ?: return db.nextNumber(table, year)
    if (db.count("SELECT count(*) FROM `$table` WHERE `financial_year_id` = ? AND `number` = ? AND `id` IS NOT ?", year, number, id) > 0)
        throw Refused(REPEAT_NUMBER)
    return number
}

/** A bank item's wage (the bank's fee), as a transfer's: credited to its bank and debited to the bank wages. */
private fun BusinessDatabase.Change.bookWage(item: JsonObject, year: Long, document: Long, description: String, date: String) {
    val wage = item.opt("wage_price")?.asLong ?: 0
    if (wage > 0) for ((account, source, debtor, creditor) in listOf(listOf(db.itemAccount(item, year, emptyMap()), item.get("source_id").asLong, 0, wage),
            listOf(db.account(701, year), null, wage, 0)))
        insert("tbl_transactions", mapOf("financial_year_id" to year, "document_id" to document, "account_id" to account, "source_id" to source,
            "debtor" to debtor, "creditor" to creditor, "description" to description, "date" to date))
}

/** The payment's items and its document's transactions: the payee is debited the total, each item credited. */
private fun BusinessDatabase.Change.insertPaymentItems(call: Call, year: Long, payment: Long, document: Long, invoice: Long?) {
    val items = call.objects("list")
    if (items.isEmpty()) throw Refused(Status.INVALID_PARAMETER)
    val date = call.string("date")
    val description = call.string("description")
    insert("tbl_transactions", mapOf("financial_year_id" to year, "document_id" to document, "account_id" to (call.optString("account_id")?.toLong() ?: db.account(110, year)),
        "contact_id" to call.optString("contact_id")?.toLong(), "debtor" to items.sumOf { it.get("price").asLong }, "description" to description, "date" to date))
    for (item in items) {
        val type = item.get("type").asString
        insert("tbl_sub_payments", mapOf("financial_year_id" to year, "payment_id" to payment, "invoice_id" to invoice,
            "price" to item.get("price").asLong, "source_id" to item.opt("source_id")?.asLong, "contact_id" to item.opt("contact_id")?.asLong,
            "reference" to (item.opt("reference")?.asString ?: ""), "wage_price" to (item.opt("wage_price")?.asLong ?: 0),
            "cheque_bank_id" to item.opt("cheque_bank_id")?.asLong, "cheque_pay_to" to (item.opt("cheque_pay_to")?.asString ?: ""),
            "cheque_no" to (item.opt("cheque_no")?.asString ?: ""), "cheque_date" to item.opt("cheque_date")?.asString,
            "spend_cheque_id" to item.opt("spend_cheque_id")?.asLong, "type" to SUB_PAYMENT_TYPES.indexOf(type).also { if (it < 0) throw Refused(Status.INVALID_PARAMETER) }))
        insert("tbl_transactions", mapOf("financial_year_id" to year, "document_id" to document, "account_id" to db.itemAccount(item, year, PAYMENT_ACCOUNTS),
            "source_id" to (item.opt("source_id") ?: item.opt("cheque_bank_id"))?.asLong,
            "contact_id" to item.opt("contact_id")?.asLong, "creditor" to item.get("price").asLong, "description" to description, "date" to date))
        bookWage(item, year, document, description, date)
    }
}

/** The receipt's items and its document's transactions: the payer is credited the total, each item debited. */
private fun BusinessDatabase.Change.insertReceiveItems(call: Call, year: Long, receive: Long, document: Long, invoice: Long?) {
    val items = call.objects("list")
    if (items.isEmpty()) throw Refused(Status.INVALID_PARAMETER)
    val date = call.string("date")
    val description = call.string("description")
    insert("tbl_transactions", mapOf("financial_year_id" to year, "document_id" to document, "account_id" to (call.optString("account_id")?.toLong() ?: db.account(94, year)),
        "contact_id" to call.optString("contact_id")?.toLong(), "creditor" to items.sumOf { it.get("price").asLong }, "description" to description, "date" to date))
    for (item in items) {
        val type = SUB_RECEIVE_TYPES.indexOf(item.get("type").asString).also { if (it < 0) throw Refused(Status.INVALID_PARAMETER) }
        insert("tbl_sub_receives", mapOf("financial_year_id" to year, "receive_id" to receive, "invoice_id" to invoice,
            "price" to item.get("price").asLong, "source_id" to item.opt("source_id")?.asLong, "contact_id" to item.opt("contact_id")?.asLong,
            "reference" to (item.opt("reference")?.asString ?: ""), "wage_price" to (item.opt("wage_price")?.asLong ?: 0),
            "cheque_contact_id" to item.opt("cheque_contact_id")?.asLong, "cheque_no" to (item.opt("cheque_no")?.asString ?: ""),
            "cheque_date" to item.opt("cheque_date")?.asString, "cheque_bank_name" to (item.opt("cheque_bank_name")?.asString ?: ""),
            "cheque_bank_branch" to (item.opt("cheque_bank_branch")?.asString ?: ""), "cheque_bank_image" to (item.opt("cheque_bank_image")?.asString ?: ""),
            "type" to type))
        insert("tbl_transactions", mapOf("financial_year_id" to year, "document_id" to document, "account_id" to db.itemAccount(item, year, RECEIVE_ACCOUNTS),
            "source_id" to item.opt("source_id")?.asLong,
            "contact_id" to item.opt("contact_id")?.asLong, "debtor" to item.get("price").asLong, "description" to description, "date" to date))
        bookWage(item, year, document, description, date)
    }
}

/** The items of a payment (or receipt) and its document's transactions, written by [insertPaymentItems] or [insertReceiveItems]. */
private typealias ItemsWriter = BusinessDatabase.Change.(call: Call, year: Long, id: Long, document: Long, invoice: Long?) -> Unit

/** A payment's or receipt's cheque that has moved on since it was written: the change is refused. */
private fun BusinessDatabase.Change.refuseChangedCheques(table: String, id: Long) {
    val changed = if (table == "tbl_payments")
        db.count("SELECT count(*) FROM `tbl_cheque_status` WHERE `payment_cheque_id` IN (SELECT `id` FROM `tbl_sub_payments` WHERE `payment_id` = ?)", id) > 0
    else {
        val cheques = "SELECT `id` FROM `tbl_sub_receives` WHERE `receive_id` = ?"
        db.count("SELECT count(*) FROM `tbl_cheque_status` WHERE `received_cheque_id` IN ($cheques)", id) > 0 ||
            db.count("SELECT count(*) FROM `tbl_sub_payments` WHERE `spend_cheque_id` IN ($cheques)", id) > 0
    }
    if (changed) throw Refused(CHANGE_CHEQUE)
}

/** Adds a payment or a receipt of [table] (its type one of [types]) with its new document, then its items. */
private fun ServerReplacement.addRoute(path: String, table: String, types: List<String>, items: ItemsWriter) {
    route(path) { call ->
        val year = call.longHeader("FinancialId")
        val invoice = call.optString("invoice_id")?.toLong()
        call.change {
            val number = paymentNumber(call, year, null, table)
            val document = insert("tbl_documents", mapOf("financial_year_id" to year, "number" to db.nextNumber("tbl_documents", year),
                "reference" to db.count("SELECT ifnull(max(`reference`), 0) + 1 FROM `tbl_documents` WHERE `financial_year_id` = ?", year),
                "description" to call.string("description"), "date" to call.string("date")))
            val id = insert(table, mapOf("financial_year_id" to year, "document_id" to document, "invoice_id" to invoice,
                "account_id" to call.optString("account_id")?.toLong(), "contact_id" to call.optString("contact_id")?.toLong(), "number" to number,
                "type" to types.indexOf(call.string("type")), "description" to call.string("description"), "date" to call.string("date")))
            items(call, year, id, document, invoice)
            newId = id
        }
    }
}

/** Edits a payment or a receipt of [table]: its items ([itemsTable], by [key]) and transactions are written again. */
private fun ServerReplacement.editRoute(path: String, table: String, itemsTable: String, key: String, items: ItemsWriter) {
    route(path) { call ->
        val year = call.longHeader("FinancialId")
        val id = call.long("id")
        call.change {
            val document = db.documentOf(table, id) ?: throw Refused(Status.UN_EXIST)
            refuseChangedCheques(table, id)
            val number = paymentNumber(call, year, id, table)
            val invoice = db.count("SELECT ifnull(`invoice_id`, 0) FROM `$table` WHERE `id` = ?", id).takeIf { it > 0 }
            update(table, mapOf("account_id" to call.optString("account_id")?.toLong(), "contact_id" to call.optString("contact_id")?.toLong(),
                "number" to number, "description" to call.string("description"), "date" to call.string("date")), "`id` = ?", id)
            update("tbl_documents", mapOf("description" to call.string("description"), "date" to call.string("date")), "`id` = ?", document)
            delete(itemsTable, "`$key` = ?", id)
            delete("tbl_transactions", "`document_id` = ?", document)
            items(call, year, id, document, invoice)
            newId = id
        }
    }
}

fun ServerReplacement.paymentRoutes() {
    addRoute("user/business/financial_year/payment/add", "tbl_payments", PAYMENT_TYPES, BusinessDatabase.Change::insertPaymentItems)

    // The items are written again; a paid cheque whose status has changed keeps the payment as it is.
    editRoute("user/business/financial_year/payment/edit", "tbl_payments", "tbl_sub_payments", "payment_id", BusinessDatabase.Change::insertPaymentItems)

    // A paid cheque with a status change (passed) stays, and so does its payment.
    route("user/business/financial_year/payment/delete") { call ->
        val id = call.long("payment_id")
        call.change {
            refuseChangedCheques("tbl_payments", id)
            deleteWithDocument("tbl_payments", "tbl_sub_payments", "payment_id", id)
        }
    }

    addRoute("user/business/financial_year/receive/add", "tbl_receives", RECEIVE_TYPES, BusinessDatabase.Change::insertReceiveItems)

    // The items are written again; a received cheque that has moved on keeps the receipt as it is.
    editRoute("user/business/financial_year/receive/edit", "tbl_receives", "tbl_sub_receives", "receive_id", BusinessDatabase.Change::insertReceiveItems)

    // A received cheque that has moved on (a status change, or spent in a payment) stays, and so does its receipt.
    route("user/business/financial_year/receive/delete") { call ->
        val id = call.long("receive_id")
        call.change {
            refuseChangedCheques("tbl_receives", id)
            deleteWithDocument("tbl_receives", "tbl_sub_receives", "receive_id", id)
        }
    }
}
