// Server replacement (stubs/): a business's invoices (invoiceFragment, operationInvoiceFragment): add and edit an invoice
// with its items, additions and deductions, delete one and turn its checkout (settled) mark on or off. Each runs on the
// server's copy as one task. An invoice's items are its stock moves (tbl_sub_invoices, the invoice's type on each row,
// in main units); a final (not draft) invoice has a document whose transactions book its total between the contact's
// account and the sales or purchases account (waste: the stock account to stock shortages).
package server

import android.database.sqlite.SQLiteDatabase
import com.google.gson.JsonObject

/** The app's InvoiceHasPayment and InvoiceHasReceive statuses: a payment or receipt names the invoice. */
private const val INVOICE_HAS_PAYMENT = 538
private const val INVOICE_HAS_RECEIVE = 539

private fun SQLiteDatabase.count(sql: String, vararg args: Any?): Long =
    rawQuery(sql, args.map { it.toString() }.toTypedArray()).use { if (it.moveToFirst()) it.getLong(0) else 0 }

/** The app's RepeatNumber, FinancialYearDateInvalid and NoInventory statuses. */
private const val REPEAT_INVOICE_NUMBER = 532
private const val INVOICE_DATE_OUTSIDE_YEAR = 534
private const val NO_INVENTORY = 536

/** InvoiceType and InvoiceUnitType as the app's database stores them (the enums' ordinals; additions 0, deductions 1). */
private val INVOICE_TYPES = listOf("INVENTORY", "PURCHASE", "RETURN_FROM_SALE", "SALE", "RETURN_FROM_PURCHASE", "WASTE")
private val UNIT_TYPES = listOf("MAIN", "SUB")

/** The types whose items take goods out of stock: sale, return from purchase, waste. */
private val OUTPUT_TYPES = listOf(3, 4, 5)

/**
 * The accounts (by account type) that an invoice's document debits and credits with its total: a sale debits the
 * customer (receivables) and credits the sales of goods (under the sales root), a purchase debits the purchases of goods
 * (under the purchases root) and credits the supplier (payables), a return reverses its kind, and a waste debits stock
 * shortages and credits the stock.
 */
private val BOOKING = mapOf(1 to (401 to 110), 2 to (501 to 94), 3 to (94 to 501), 4 to (110 to 401), 5 to (85 to 35))

private fun JsonObject.opt(name: String) = get(name)?.takeIf { !it.isJsonNull }

/** Adds or edits ([id]) an invoice of the request's year, its items, prices and document. */
private fun Call.saveInvoice(id: Long?) = change {
    val year = longHeader("FinancialId")
    val date = string("date")
    if (db.count("SELECT count(*) FROM `tbl_financial_years` WHERE `id` = ? AND substr(?, 1, 10) BETWEEN substr(`start_date`, 1, 10) AND substr(`end_date`, 1, 10)", year, date) == 0L)
        throw Refused(INVOICE_DATE_OUTSIDE_YEAR)
    val (oldDocument, _) = if (id != null) db.invoice(id, year) else Pair(null, false)
    val type = if (id == null) INVOICE_TYPES.indexOf(string("invoice_type"))
    else db.count("SELECT `type` FROM `tbl_invoices` WHERE `id` = ?", id).toInt()
    if (type <= 0) throw Refused(Status.INVALID_PARAMETER)
    val contact = optString("contact_id")?.toLong()
    if (contact != null && db.count("SELECT count(*) FROM `tbl_contacts` WHERE `id` = ? AND `financial_year_id` = ?", contact, year) == 0L)
        throw Refused(Status.INVALID_PARAMETER)
    val number = optString("number")?.toLong()?.also {
        if (db.count("SELECT count(*) FROM `tbl_invoices` WHERE `financial_year_id` = ? AND `type` = ? AND `number` = ? AND `id` IS NOT ?", year, type, it, id) > 0)
            throw Refused(REPEAT_INVOICE_NUMBER)
    } ?: if (id != null) db.count("SELECT `number` FROM `tbl_invoices` WHERE `id` = ?", id)
    else db.count("SELECT ifnull(max(`number`), 0) + 1 FROM `tbl_invoices` WHERE `financial_year_id` = ? AND `type` = ?", year, type)
    val draft = string("draft").toBoolean()
    val items = objects("list")
    if (items.isEmpty()) throw Refused(Status.INVALID_PARAMETER)
    val prices = objects("additions_list").map { Pair(it, 0) } + objects("deductions_list").map { Pair(it, 1) }
    val transportation = long("transportation_price")
    val total = items.sumOf { it.get("total_price").asLong } + transportation +
        prices.sumOf { (price, sign) -> if (sign == 0) price.get("price").asLong else -price.get("price").asLong }
    // Each item's amount and unit price in the product's main unit (a sub unit is a conversion_unit-th of it).
    val moves = items.map { item ->
        val product = item.get("product_id").asLong
        val conversion = db.rawQuery("SELECT `conversion_unit` FROM `tbl_products` WHERE `id` = ? AND `financial_year_id` = ?", arrayOf(product.toString(), year.toString()))
            .use { if (it.moveToFirst()) it.getDouble(0) else throw Refused(Status.INVALID_PARAMETER) }
        val sub = item.get("unit_type").asString == "SUB" && conversion > 0
        val amount = item.get("amount").asDouble
        Triple(product, if (sub) amount / conversion else amount, if (sub) Math.round(item.get("unit_price").asLong * conversion) else item.get("unit_price").asLong)
    }
    // Goods going out must be in stock, unless the business's settings allow selling what isn't.
    if (!draft && type in OUTPUT_TYPES && db.count("SELECT CAST(`value` AS INTEGER) FROM `tbl_preferences` WHERE `name` = 'InvoiceAllowIfNoInventory'") == 0L) {
        for ((product, amount) in moves.groupBy({ it.first }, { it.second }).mapValues { it.value.sum() }) {
            val stock = db.rawQuery("SELECT ifnull(sum(CASE WHEN `type` IN (0, 1, 2) THEN `main_amount` ELSE -`main_amount` END), 0), " +
                "(SELECT `name` FROM `tbl_products` WHERE `id` = ?), (SELECT `type` FROM `tbl_products` WHERE `id` = ?) FROM `tbl_sub_invoices` " +
                "WHERE `product_id` = ? AND `is_draft` = 0 AND `financial_year_id` = ? AND `invoice_id` IS NOT ?",
                arrayOf(product.toString(), product.toString(), product.toString(), year.toString(), (id ?: 0).toString())).use {
                it.moveToFirst(); Triple(it.getDouble(0), it.getString(1), it.getInt(2))
            }
            if (stock.third == 0 && stock.first < amount) throw Refused(NO_INVENTORY, mapOf("message" to "موجودی کالای ${stock.second} کافی نیست"))
        }
    }
    val reference = optString("reference") ?: ""
    val description = optString("description") ?: ""
    // A final invoice has a document; a draft has none.
    if (oldDocument != null) {
        delete("tbl_transactions", "`document_id` = ?", oldDocument)
        if (draft) update("tbl_invoices", mapOf("document_id" to null), "`id` = ?", id)
        if (draft) delete("tbl_documents", "`id` = ?", oldDocument)
        else update("tbl_documents", mapOf("description" to description, "date" to date), "`id` = ?", oldDocument)
    }
    val document = if (draft) null else oldDocument ?: insert("tbl_documents", mapOf("financial_year_id" to year,
        "number" to db.count("SELECT ifnull(max(`number`), 0) + 1 FROM `tbl_documents` WHERE `financial_year_id` = ?", year),
        "reference" to db.count("SELECT ifnull(max(`reference`), 0) + 1 FROM `tbl_documents` WHERE `financial_year_id` = ?", year),
        "description" to description, "date" to date))
    val returnId = if (id == null) optString("return_id")?.toLong() else null
    val values = mapOf("document_id" to document, "contact_id" to contact, "number" to number, "reference" to reference,
        "description" to description, "transportation_price" to transportation, "date" to date, "due_date" to optString("due_date"),
        "total_price" to total, "is_draft" to draft)
    val invoice = if (id == null) insert("tbl_invoices", mapOf("financial_year_id" to year, "type" to type, "return_id" to returnId) + values)
    else id.also {
        update("tbl_invoices", values, "`id` = ?", it)
        delete("tbl_sub_invoices", "`invoice_id` = ?", it)
        delete("tbl_invoice_prices", "`invoice_id` = ?", it)
    }
    if (returnId != null) update("tbl_invoices", mapOf("is_returned" to true), "`id` = ?", returnId)
    items.forEachIndexed { i, item ->
        insert("tbl_sub_invoices", mapOf("financial_year_id" to year, "invoice_id" to invoice, "product_id" to moves[i].first,
            "contact_id" to contact, "description" to (item.opt("description")?.asString ?: ""), "amount" to item.get("amount").asDouble,
            "unit_price" to item.get("unit_price").asLong, "unit_type" to UNIT_TYPES.indexOf(item.get("unit_type").asString),
            "main_amount" to moves[i].second, "main_unit_price" to moves[i].third, "discount_price" to item.get("discount_price").asLong,
            "tax_price" to item.get("tax_price").asLong, "total_price" to item.get("total_price").asLong, "type" to type,
            "is_draft" to draft, "date" to date))
    }
    for ((price, sign) in prices)
        insert("tbl_invoice_prices", mapOf("financial_year_id" to year, "invoice_id" to invoice, "name" to price.get("name").asString,
            "price" to price.get("price").asLong, "type" to sign))
    if (document != null) {
        val (debit, credit) = BOOKING.getValue(type)
        fun account(accountType: Int) = db.count("SELECT `id` FROM `tbl_accounts` WHERE `account_type` = ? AND `financial_year_id` = ?", accountType, year)
        fun contactOf(accountType: Int) = if (accountType == 94 || accountType == 110) contact else null
        insert("tbl_transactions", mapOf("financial_year_id" to year, "document_id" to document, "account_id" to account(debit),
            "contact_id" to contactOf(debit), "debtor" to total, "description" to description, "date" to date))
        insert("tbl_transactions", mapOf("financial_year_id" to year, "document_id" to document, "account_id" to account(credit),
            "contact_id" to contactOf(credit), "creditor" to total, "description" to description, "date" to date))
    }
    newId = invoice
}

/** The invoice [id] of the year: its document (null for a draft or a waste without one) and checkout mark; refused when absent. */
private fun SQLiteDatabase.invoice(id: Long, year: Long): Pair<Long?, Boolean> =
    rawQuery("SELECT `document_id`, `is_checkout` FROM `tbl_invoices` WHERE `id` = ? AND `financial_year_id` = ?", arrayOf(id.toString(), year.toString()))
        .use { if (it.moveToFirst()) Pair(if (it.isNull(0)) null else it.getLong(0), it.getInt(1) != 0) else throw Refused(Status.UN_EXIST) }

fun ServerReplacement.invoiceRoutes() {
    route("user/business/financial_year/invoice/add") { call -> call.saveInvoice(null) }

    route("user/business/financial_year/invoice/edit") { call -> call.saveInvoice(call.long("id")) }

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
