// Server replacement (stubs/): a business's opening balances (accountsBalanceFragment, operationBalanceFragment,
// dialogAddAccountBalanceFragment, dialogDebtorCreditorFragment, and the contact lists of debtors and creditors). An
// opening balance is a first transaction (is_first)
// of an account in the financial year, dated at the year's start, with its debtor or creditor amount. Each change runs
// on the server's copy as one task.
package server

import android.database.sqlite.SQLiteDatabase

private fun SQLiteDatabase.value(sql: String, vararg args: Any?): String? =
    rawQuery(sql, args.map { it.toString() }.toTypedArray()).use { if (it.moveToFirst() && !it.isNull(0)) it.getString(0) else null }

/** The amounts sent: a side that is absent or not positive is null. */
private fun Call.sides(): Map<String, Any?> =
    listOf("debtor", "creditor").associateWith { side -> optString(side)?.toLongOrNull()?.takeIf { it > 0 } }

/** The year's opening-balance row for [accountId]: the account must be one of the year's. */
private fun BusinessDatabase.Change.firstTransaction(call: Call, accountId: Long): Map<String, Any?> {
    val year = call.longHeader("FinancialId")
    db.value("SELECT `id` FROM `tbl_accounts` WHERE `id` = ? AND `financial_year_id` = ?", accountId, year) ?: throw Refused(Status.UN_EXIST)
    val start = db.value("SELECT `start_date` FROM `tbl_financial_years` WHERE `id` = ?", year)
    return mapOf("financial_year_id" to year, "account_id" to accountId, "is_first" to true, "date" to start) + call.sides()
}

/** An opening balance of this year, by the id the app sends (item_id). */
private fun BusinessDatabase.Change.openingBalance(call: Call): Long {
    val id = call.long("item_id")
    db.value("SELECT `id` FROM `tbl_transactions` WHERE `id` = ? AND `is_first` = 1 AND `financial_year_id` = ?", id, call.longHeader("FinancialId"))
        ?: throw Refused(Status.UN_EXIST)
    return id
}

fun ServerReplacement.balanceRoutes() {
    // Another asset or debt: an opening balance of an account of the year's chart.
    route("user/business/financial_year/balance/add") { call ->
        val accountId = call.long("account_id")
        call.change { insert("tbl_transactions", firstTransaction(call, accountId)) }
    }

    route("user/business/financial_year/balance/edit") { call ->
        val accountId = call.long("account_id")
        call.change {
            val id = openingBalance(call)
            update("tbl_transactions", firstTransaction(call, accountId), "`id` = ?", id)
            newId = id
        }
    }

    route("user/business/financial_year/balance/delete") { call ->
        call.change { delete("tbl_transactions", "`id` = ?", openingBalance(call)) }
    }

    // Legal reserves, accumulated profit and the like: the opening balance of the year's account of that account_type,
    // which replaces the one it had (none when both sides are empty).
    route("user/business/financial_year/balance/capital") { call ->
        val type = call.int("account_type")
        call.change {
            val accountId = db.value("SELECT `id` FROM `tbl_accounts` WHERE `account_type` = ? AND `financial_year_id` = ?",
                type, call.longHeader("FinancialId"))?.toLong() ?: throw Refused(Status.UN_EXIST)
            delete("tbl_transactions", "`account_id` = ? AND `is_first` = 1", accountId)
            val row = firstTransaction(call, accountId)
            if (row["debtor"] != null || row["creditor"] != null) insert("tbl_transactions", row)
        }
    }

    // A contact's opening balance, from the opening balances' contact lists (the debtors' and the creditors'): one
    // amount, what the contact owes (a positive price, on the year's receivable accounts) or is owed (a negative one,
    // on its payable accounts). It replaces the one the contact had; 0 leaves none.
    route("user/business/financial_year/balance/contact") { call ->
        val contactId = call.long("contact_id")
        val price = call.long("price")
        call.change {
            val year = call.longHeader("FinancialId")
            db.value("SELECT `id` FROM `tbl_contacts` WHERE `id` = ? AND `financial_year_id` = ?", contactId, year) ?: throw Refused(Status.UN_EXIST)
            val account = { type: Int ->
                db.value("SELECT `id` FROM `tbl_accounts` WHERE `account_type` = ? AND `financial_year_id` = ?", type, year)?.toLong()
                    ?: throw Refused(Status.UN_EXIST)
            }
            delete("tbl_transactions", "`is_first` = 1 AND `contact_id` = ? AND `account_id` IN (?, ?)", contactId, account(94), account(110))
            if (price != 0L) {
                val start = db.value("SELECT `start_date` FROM `tbl_financial_years` WHERE `id` = ?", year)
                insert("tbl_transactions", mapOf("financial_year_id" to year, "account_id" to account(if (price > 0) 94 else 110),
                    "contact_id" to contactId, "is_first" to true, "date" to start) +
                    if (price > 0) mapOf("debtor" to price) else mapOf("creditor" to -price))
            }
        }
    }
}
