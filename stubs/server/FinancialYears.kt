// Server replacement (stubs/): closing a financial year (closeFinancialYearFragment), as one task. The open year is
// marked closed and the next one is opened with the request's title, dates and stock evaluation method: the year's
// groups, projects, accounts, sources, contacts, products, shareholders, descriptions and year preferences are copied
// into it (each copy naming its original in previous_id where the schema has one), and its opening document (is_first)
// carries the balances of the closed year: each source's, contact's and product's, and each balance-sheet account's
// (under assets, debts and equity). The year's result, as the app sends it, is shared out there too: the tax to the
// accounts payable, the shareholders' part to the chosen account (by shareholder where that account's details are
// people) and the rest to the accumulated profit and loss. Refused: a year already closed or followed by another
// (FinancialYearClosed), dates that don't follow the year (FinancialYearDateInvalid), shareholders' part to share
// without shareholders (NoShareholder).
package server

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

private const val FINANCIAL_YEAR_CLOSED = 506
private const val DATE_OUTSIDE_YEAR = 534
private const val NO_SHAREHOLDER = 537

/** The rows a query returns, each column by name. */
private fun SQLiteDatabase.rows(sql: String, vararg args: Any?): List<Map<String, Any?>> =
    rawQuery(sql, args.map { it?.toString() }.toTypedArray()).use { c ->
        generateSequence { if (c.moveToNext()) c.columnNames.associateWith { column(c, c.getColumnIndex(it)) } else null }.toList()
    }

private fun column(c: Cursor, i: Int): Any? = when (c.getType(i)) {
    Cursor.FIELD_TYPE_NULL -> null
    Cursor.FIELD_TYPE_INTEGER -> c.getLong(i)
    Cursor.FIELD_TYPE_FLOAT -> c.getDouble(i)
    Cursor.FIELD_TYPE_BLOB -> c.getBlob(i)
    else -> c.getString(i)
}

private fun Any?.id() = (this as Number?)?.toLong()

/** The accounts' types that root the balance sheet: assets, debts, equity. */
private val BALANCE_SHEET = setOf(1L, 2L, 3L)

/** DetailType's CONTACT and SHAREHOLDER: an account whose rows name people. */
private val PEOPLE = setOf(2L, 8L)

private fun BusinessDatabase.Change.closeYear(call: Call) {
    val year = call.longHeader("FinancialId")
    val old = db.rows("SELECT * FROM `tbl_financial_years` WHERE `id` = ?", year).single()
    if (old["is_closed"].id() == 1L || db.rows("SELECT `id` FROM `tbl_financial_years` WHERE `previous_id` = ?", year).isNotEmpty())
        throw Refused(FINANCIAL_YEAR_CLOSED)
    val title = call.string("financial_year_title")
    val start = call.string("start_date")
    val end = call.string("end_date")
    if (title.isBlank()) throw Refused(Status.INVALID_PARAMETER)
    if (start.take(10) <= (old["end_date"] as String).take(10) || end <= start) throw Refused(DATE_OUTSIDE_YEAR)
    val total = call.long("total_price")
    val tax = call.long("total_tax")
    val accumulated = call.long("total_accumulated")
    val share = total - tax - accumulated
    val shareholders = db.rows("SELECT `contact_id`, `percent` FROM `tbl_shareholders` WHERE `financial_year_id` = ?", year)
    if (share != 0L && shareholders.isEmpty()) throw Refused(NO_SHAREHOLDER)

    update("tbl_financial_years", mapOf("is_closed" to true), "`id` = ?", year)
    val next = insert("tbl_financial_years", old - "id" + mapOf("previous_id" to year, "title" to title, "start_date" to start,
        "end_date" to end, "is_closed" to false,
        "warehouse_evaluation_method" to WAREHOUSE_EVALUATION_METHODS.indexOf(call.string("warehouse_evaluation_method"))))

    // The year's own rows, copied into the next; each table's ids, old to new.
    val ids = HashMap<String, HashMap<Long, Long>>()
    fun copy(table: String, vararg links: Pair<String, String>) {
        val map = HashMap<Long, Long>().also { ids[table] = it }
        for (row in db.rows("SELECT * FROM `$table` WHERE `financial_year_id` = ? ORDER BY `id`", year)) {
            val values = HashMap(row - "id")
            values["financial_year_id"] = next
            if (row.containsKey("previous_id")) values["previous_id"] = row["id"]
            for ((column, linked) in links) values[column] = row[column].id()?.let { ids.getValue(linked)[it] ?: it }
            map[row["id"].id()!!] = insert(table, values)
        }
    }
    copy("tbl_groups")
    copy("tbl_projects")
    copy("tbl_accounts", "parent_id" to "tbl_accounts")
    copy("tbl_sources")
    copy("tbl_contacts", "group_id" to "tbl_groups")
    copy("tbl_products", "group_id" to "tbl_groups")
    copy("tbl_shareholders", "contact_id" to "tbl_contacts")
    copy("tbl_descriptions")
    copy("tbl_preferences")
    db.rows("SELECT `id`, `value` FROM `tbl_preferences` WHERE `financial_year_id` = ? AND `name` = 'InvoiceDefaultContact'", next)
        .forEach { row -> ids.getValue("tbl_contacts")[(row["value"] as String).toLongOrNull()]?.let {
            update("tbl_preferences", mapOf("value" to it.toString()), "`id` = ?", row["id"]) } }

    // The opening document and its rows: what each source, contact, product and balance-sheet account held.
    val document = insert("tbl_documents", mapOf("financial_year_id" to next, "number" to 1, "reference" to 1, "is_first" to true,
        "date" to start))
    fun open(account: Long?, contact: Long?, source: Long?, product: Long?, balance: Long) {
        if (balance != 0L) insert("tbl_transactions", mapOf("financial_year_id" to next, "document_id" to document, "account_id" to account,
            "contact_id" to contact, "source_id" to source, "product_id" to product, "debtor" to balance.takeIf { it > 0 },
            "creditor" to (-balance).takeIf { it > 0 }, "is_first" to true, "date" to start))
    }
    val accounts = db.rows("SELECT `id`, `parent_id`, `account_type`, `detail_type` FROM `tbl_accounts` WHERE `financial_year_id` = ?", year)
        .associateBy { it["id"].id()!! }
    fun root(id: Long): Long? = accounts[id]?.let { val parent = it["parent_id"].id(); if (parent != null && accounts.containsKey(parent)) root(parent) else it["account_type"].id() }
    fun new(table: String, id: Any?) = id.id()?.let { ids.getValue(table)[it] }
    for (row in db.rows("SELECT `account_id`, `contact_id`, `source_id`, `product_id`, total(`debtor`) - total(`creditor`) AS `balance` " +
            "FROM `tbl_transactions` WHERE `financial_year_id` = ? AND `is_draft` = 0 GROUP BY `account_id`, `contact_id`, `source_id`, `product_id`", year)) {
        val account = row["account_id"].id()
        val detail = row["contact_id"] ?: row["source_id"] ?: row["product_id"]
        if (if (account == null) detail == null else root(account) !in BALANCE_SHEET) continue
        open(new("tbl_accounts", account), new("tbl_contacts", row["contact_id"]), new("tbl_sources", row["source_id"]),
            new("tbl_products", row["product_id"]), Math.round(row["balance"] as Double))
    }

    // The year's result: a profit is owed (credits), a loss is made up (debits).
    val sign = if (call.string("is_profit").toBoolean()) -1 else 1
    fun typed(type: Int) = accounts.values.firstOrNull { it["account_type"].id() == type.toLong() }?.let { new("tbl_accounts", it["id"]) }
    open(typed(110), null, null, null, sign * tax)
    open(typed(54), null, null, null, sign * accumulated)
    if (share != 0L) {
        val account = call.string("account_id").toLongOrNull()?.let { accounts[it] } ?: throw Refused(Status.UN_EXIST)
        if (account["detail_type"].id() !in PEOPLE) open(new("tbl_accounts", account["id"]), null, null, null, sign * share)
        else {
            var left = share
            shareholders.forEachIndexed { i, holder ->
                val part = if (i == shareholders.lastIndex) left else Math.round(share * (holder["percent"] as Double) / 100)
                left -= part
                open(new("tbl_accounts", account["id"]), new("tbl_contacts", holder["contact_id"]), null, null, sign * part)
            }
        }
    }
    newId = next
}

/** The app's WarehouseEvaluationMethod, in its order (the year keeps the ordinal). */
private val WAREHOUSE_EVALUATION_METHODS = listOf("FIFO", "LIFO", "AVERAGE")

fun ServerReplacement.financialYearRoutes() {
    route("user/business/financial_year/close") { call -> call.change { closeYear(call) } }
}
