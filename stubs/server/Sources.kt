// Server replacement (stubs/): a business's money sources, bank, cash and wallet (sourceFragment,
// operationSourceFragment, sourceViewFragment): add, edit, delete, and a source's opening balance. Each runs on the
// server's copy as one task.
package server

import android.database.sqlite.SQLiteDatabase

/** The app's SourceTransaction and RepeatAccountingCode statuses. */
const val SOURCE_TRANSACTION = 526
private const val REPEAT_CODE = 520

private fun SQLiteDatabase.number(sql: String, vararg args: Any?): Long =
    rawQuery(sql, args.map { it.toString() }.toTypedArray()).use { if (it.moveToFirst()) it.getLong(0) else 0 }

/** The source fields of AddSource and EditSource, as the table names them. */
private val sourceFields = listOf("name", "image", "branch", "account_no", "card_no", "description")

private fun Call.saveSource(id: Long?) = change {
    val year = longHeader("FinancialId")
    // SourceType's ordinal, as the app's queries read it: BANK 0, CASH 1, WALLET 2.
    val type = id?.let { db.number("SELECT `type` FROM `tbl_sources` WHERE `id` = ?", it) }
        ?: listOf("BANK", "CASH", "WALLET").indexOf(string("type")).toLong().also { if (it < 0) throw Refused(Status.INVALID_PARAMETER) }
    // No code given: an edited source keeps its own, a new one takes the next after the year's sources of that type;
    // a given code must be the source's own.
    val code = optString("accounting_code")?.toLong()
        ?: id?.let { db.number("SELECT `accounting_code` FROM `tbl_sources` WHERE `id` = ?", it) }
        ?: (db.number("SELECT ifnull(max(`accounting_code`), 0) FROM `tbl_sources` WHERE `financial_year_id` = ? AND `type` = ?", year, type) + 1)
    if (db.number("SELECT count(*) FROM `tbl_sources` WHERE `financial_year_id` = ? AND `type` = ? AND `accounting_code` = ? AND `id` != ?",
            year, type, code, id ?: 0) > 0) throw Refused(REPEAT_CODE)
    val values = linkedMapOf<String, Any?>("accounting_code" to code)
    sourceFields.forEach { values[it] = optString(it) ?: "" }
    if (id == null) insert("tbl_sources", mapOf("financial_year_id" to year, "type" to type) + values)
    else update("tbl_sources", values, "`id` = ?", id).also { newId = id }
}

fun ServerReplacement.sourceRoutes() {
    route("user/business/financial_year/source/add") { call -> call.saveSource(null) }

    route("user/business/financial_year/source/edit") { call -> call.saveSource(call.long("id")) }

    // A source's opening balance (the sources listed for the opening balances): the year's first transaction of the
    // source on its type's account (bank 89, cash 88, wallet 87, as the app's queries read them), dated at the year's
    // start; it replaces the one the source had, and a price of 0 leaves none.
    route("user/business/financial_year/balance/source") { call ->
        val id = call.long("source_id")
        val price = call.long("price")
        call.change {
            val year = call.longHeader("FinancialId")
            if (db.number("SELECT count(*) FROM `tbl_sources` WHERE `id` = ? AND `financial_year_id` = ?", id, year) == 0L) throw Refused(Status.UN_EXIST)
            val accountType = 89 - db.number("SELECT `type` FROM `tbl_sources` WHERE `id` = ?", id)
            val account = db.number("SELECT `id` FROM `tbl_accounts` WHERE `account_type` = ? AND `financial_year_id` = ?", accountType, year)
            val start = db.rawQuery("SELECT `start_date` FROM `tbl_financial_years` WHERE `id` = ?", arrayOf(year.toString()))
                .use { if (it.moveToFirst()) it.getString(0) else null }
            delete("tbl_transactions", "`source_id` = ? AND `is_first` = 1", id)
            if (price != 0L) insert("tbl_transactions", mapOf("financial_year_id" to year, "account_id" to account, "source_id" to id,
                "is_first" to true, "date" to start, (if (price > 0) "debtor" else "creditor") to Math.abs(price)))
        }
    }

    // A source in a transaction or a transfer stays.
    route("user/business/financial_year/source/delete") { call ->
        val id = call.long("source_id")
        call.change {
            if (db.number("SELECT count(*) FROM `tbl_transactions` WHERE `source_id` = ?", id) > 0 ||
                db.number("SELECT count(*) FROM `tbl_transfers` WHERE `origin_id` = ? OR `destination_id` = ?", id, id) > 0) throw Refused(SOURCE_TRANSACTION)
            delete("tbl_sources", "`id` = ?", id)
        }
    }
}
