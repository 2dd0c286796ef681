// Server replacement (stubs/): transfers between a business's money sources (transferFragment,
// operationTransferFragment, transferViewFragment): add, edit, delete. Each runs on the server's copy as one task; a
// transfer's document debits the destination and credits the origin, each on its type's account, and books the wages
// paid on either side to the bank wages.
package server

import android.database.sqlite.SQLiteDatabase

/** The app's RepeatNumber and FinancialYearDateInvalid statuses. */
private const val REPEAT_TRANSFER_NUMBER = 532
private const val DATE_OUTSIDE_YEAR = 534

private fun SQLiteDatabase.value(sql: String, vararg args: Any?): Long? =
    rawQuery(sql, args.map { it.toString() }.toTypedArray()).use { if (it.moveToFirst() && !it.isNull(0)) it.getLong(0) else null }

private fun Call.saveTransfer(id: Long?) = change {
    val year = longHeader("FinancialId")
    val date = string("date")
    val origin = long("origin_id")
    val destination = long("destination_id")
    // Both sources of this year, and not the same one.
    val originType = db.value("SELECT `type` FROM `tbl_sources` WHERE `id` = ? AND `financial_year_id` = ?", origin, year)
    val destinationType = db.value("SELECT `type` FROM `tbl_sources` WHERE `id` = ? AND `financial_year_id` = ?", destination, year)
    if (originType == null || destinationType == null || origin == destination) throw Refused(Status.INVALID_PARAMETER)
    if (db.value("SELECT count(*) FROM `tbl_financial_years` WHERE `id` = ? AND substr(?, 1, 10) BETWEEN substr(`start_date`, 1, 10) AND substr(`end_date`, 1, 10)", year, date) == 0L)
        throw Refused(DATE_OUTSIDE_YEAR)
    val number = optString("number")?.toLong()?.also {
        if (db.value("SELECT count(*) FROM `tbl_transfers` WHERE `financial_year_id` = ? AND `number` = ? AND `id` IS NOT ?", year, it, id) != 0L) throw Refused(REPEAT_TRANSFER_NUMBER)
    } ?: db.value("SELECT ifnull(max(`number`), 0) + 1 FROM `tbl_transfers` WHERE `financial_year_id` = ?", year)
    val price = long("price")
    val originWage = long("origin_wage_price")
    val destinationWage = long("destination_wage_price")
    val description = optString("description") ?: ""
    val document = if (id == null) insert("tbl_documents", mapOf("financial_year_id" to year,
        "number" to db.value("SELECT ifnull(max(`number`), 0) + 1 FROM `tbl_documents` WHERE `financial_year_id` = ?", year),
        "reference" to db.value("SELECT ifnull(max(`reference`), 0) + 1 FROM `tbl_documents` WHERE `financial_year_id` = ?", year),
        "description" to description, "date" to date))
    else db.value("SELECT `document_id` FROM `tbl_transfers` WHERE `id` = ?", id)?.also {
        update("tbl_documents", mapOf("description" to description, "date" to date), "`id` = ?", it)
        delete("tbl_transactions", "`document_id` = ?", it)
    } ?: throw Refused(Status.UN_EXIST)
    val values = mapOf("number" to number, "origin_id" to origin, "destination_id" to destination, "price" to price,
        "description" to description, "origin_type" to originType, "destination_type" to destinationType,
        "origin_reference" to (optString("origin_reference") ?: ""), "destination_reference" to (optString("destination_reference") ?: ""),
        "origin_wage" to originWage, "destination_wage" to destinationWage, "date" to date)
    if (id == null) insert("tbl_transfers", mapOf("financial_year_id" to year, "document_id" to document) + values)
    else update("tbl_transfers", values, "`id` = ?", id).also { newId = id }
    val transferId = newId
    // A source on its type's account (bank 89, cash 88, wallet 87, as the app's queries read them), the wages on the bank wages.
    fun account(type: Long) = db.value("SELECT `id` FROM `tbl_accounts` WHERE `account_type` = ? AND `financial_year_id` = ?", type, year)
    fun book(source: Long?, type: Long, debtor: Long, creditor: Long) = insert("tbl_transactions", mapOf("financial_year_id" to year,
        "document_id" to document, "account_id" to account(type), "source_id" to source, "debtor" to debtor, "creditor" to creditor,
        "description" to description, "date" to date))
    book(destination, 89 - destinationType, price, 0)
    book(origin, 89 - originType, 0, price + originWage)
    if (destinationWage > 0) book(destination, 89 - destinationType, 0, destinationWage)
    if (originWage + destinationWage > 0) book(null, 701, originWage + destinationWage, 0)
    newId = transferId
}

fun ServerReplacement.transferRoutes() {
    route("user/business/financial_year/transfer/add") { call -> call.saveTransfer(null) }

    route("user/business/financial_year/transfer/edit") { call -> call.saveTransfer(call.long("id")) }

    // The transfer goes with its document and the document's transactions.
    route("user/business/financial_year/transfer/delete") { call ->
        val id = call.long("transfer_id")
        call.change {
            val document = db.value("SELECT `document_id` FROM `tbl_transfers` WHERE `id` = ?", id) ?: throw Refused(Status.UN_EXIST)
            delete("tbl_transfers", "`id` = ?", id)
            delete("tbl_transactions", "`document_id` = ?", document)
            delete("tbl_documents", "`id` = ?", document)
        }
    }
}
