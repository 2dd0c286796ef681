// Server replacement (stubs/): the chart of accounts of a business's financial year (accountFragment,
// operationAccountFragment, accountChooseFragment). A system account (is_locked) stays as it is; an account
// with transactions keeps its detail type and is not deleted; an account with sub-accounts is not deleted.
package server

import android.database.sqlite.SQLiteDatabase

/** The app's AccountTransaction, AccountIsLock and AccountHasChild statuses. */
const val ACCOUNT_TRANSACTION = 527
const val ACCOUNT_IS_LOCK = 528
const val ACCOUNT_HAS_CHILD = 529

/** DetailType as the app sends it (the enum's name), stored as its ordinal as the app's database does. */
private val detailTypes = listOf("NONE", "ACCOUNT", "CONTACT", "BANK", "CASH", "WALLET", "PRODUCT", "SERVICE", "SHAREHOLDER")

private fun Call.detailType(): Int = detailTypes.indexOf(string("detail_type")).takeIf { it >= 0 } ?: throw Refused(Status.INVALID_PARAMETER)

private fun SQLiteDatabase.count(sql: String, vararg args: Any?): Long =
    rawQuery(sql, args.map { it?.toString() }.toTypedArray()).use { if (it.moveToFirst()) it.getLong(0) else 0 }

/** The account's is_locked and detail_type, or UnExist when the year has no such account. */
private fun SQLiteDatabase.account(id: Long, year: Long): Pair<Boolean, Int> =
    rawQuery("SELECT `is_locked`, `detail_type` FROM `tbl_accounts` WHERE `id` = ? AND `financial_year_id` = ?", arrayOf(id.toString(), year.toString())).use {
        if (!it.moveToFirst()) throw Refused(Status.UN_EXIST)
        (it.getInt(0) != 0) to it.getInt(1)
    }

private fun SQLiteDatabase.hasTransactions(id: Long): Boolean =
    count("SELECT COUNT(*) FROM `tbl_transactions` WHERE `account_id` = ?", id) > 0

fun ServerReplacement.chartOfAccountsRoutes() {
    route("user/business/financial_year/account/add") { call ->
        val year = call.longHeader("FinancialId")
        val name = call.string("name")
        val parentId = call.long("parent_id")
        val detailType = call.detailType()
        call.change {
            if (parentId > 0) db.account(parentId, year)
            insert("tbl_accounts", mapOf("financial_year_id" to year, "name" to name, "parent_id" to parentId,
                "detail_type" to detailType, "account_type" to 0, "is_locked" to false, "is_selectable" to true))
        }
    }

    route("user/business/financial_year/account/edit") { call ->
        val year = call.longHeader("FinancialId")
        val id = call.long("id")
        val name = call.string("name")
        val parentId = call.long("parent_id")
        val detailType = call.detailType()
        call.change {
            val (locked, oldType) = db.account(id, year)
            if (locked) throw Refused(ACCOUNT_IS_LOCK)
            if (parentId > 0) db.account(parentId, year)
            if (detailType != oldType && db.hasTransactions(id)) throw Refused(ACCOUNT_TRANSACTION)
            update("tbl_accounts", mapOf("name" to name, "parent_id" to parentId, "detail_type" to detailType), "`id` = ?", id)
        }
    }

    route("user/business/financial_year/account/delete") { call ->
        val year = call.longHeader("FinancialId")
        val id = call.long("account_id")
        call.change {
            if (db.account(id, year).first) throw Refused(ACCOUNT_IS_LOCK)
            if (db.hasTransactions(id)) throw Refused(ACCOUNT_TRANSACTION)
            if (db.count("SELECT COUNT(*) FROM `tbl_accounts` WHERE `parent_id` = ?", id) > 0) throw Refused(ACCOUNT_HAS_CHILD)
            delete("tbl_accounts", "`id` = ?", id)
        }
    }
}
