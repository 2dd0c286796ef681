// Server replacement (stubs/): a business's journal documents (documentFragment, operationDocumentFragment):
// add, edit and delete a manual document with its items (each item one transaction of the document). The
// debtor and creditor sums must be equal; a document made by another record (automatic) is not edited or
// deleted here. Each runs on the server's copy as one task.
package server

import android.database.sqlite.SQLiteDatabase
import com.google.gson.JsonObject

/** The app's NotEqDocumentSum status: the items' debtor and creditor sums differ. */
private const val NOT_EQ_DOCUMENT_SUM = 535

/** The app's RepeatNumber and FinancialYearDateInvalid statuses. */
private const val DOCUMENT_REPEAT_NUMBER = 532
private const val DOCUMENT_DATE_OUTSIDE_YEAR = 534

/** DocumentType as the app's database stores it (the enum's ordinal). */
private const val MANUAL = 1

private fun SQLiteDatabase.next(column: String, year: Long): Long =
    rawQuery("SELECT ifnull(max(`$column`), 0) + 1 FROM `tbl_documents` WHERE `financial_year_id` = ?", arrayOf(year.toString()))
        .use { it.moveToFirst(); it.getLong(0) }

/** Refuses unless [id] is a manual document of the year. */
private fun SQLiteDatabase.manualDocument(id: Long, year: Long) =
    rawQuery("SELECT `type` FROM `tbl_documents` WHERE `id` = ? AND `financial_year_id` = ?", arrayOf(id.toString(), year.toString())).use {
        if (!it.moveToFirst()) throw Refused(Status.UN_EXIST)
        if (it.getInt(0) != MANUAL) throw Refused(Status.INVALID_PARAMETER)
    }

/** Checks the date against the year and a number the app gives against the year's other documents; the number to store, null to keep. */
private fun SQLiteDatabase.documentNumber(call: Call, year: Long, id: Long?): Long? {
    val inYear = rawQuery("SELECT count(*) FROM `tbl_financial_years` WHERE `id` = ? AND substr(?, 1, 10) BETWEEN substr(`start_date`, 1, 10) AND substr(`end_date`, 1, 10)",
        arrayOf(year.toString(), call.string("date"))).use { it.moveToFirst(); it.getLong(0) }
    if (inYear == 0L) throw Refused(DOCUMENT_DATE_OUTSIDE_YEAR)
    val number = call.optString("number")?.toLong() ?: return if (id == null) next("number", year) else null
    val taken = rawQuery("SELECT count(*) FROM `tbl_documents` WHERE `financial_year_id` = ? AND `number` = ? AND `id` != ?",
        arrayOf(year.toString(), number.toString(), (id ?: 0).toString())).use { it.moveToFirst(); it.getLong(0) }
    if (taken > 0) throw Refused(DOCUMENT_REPEAT_NUMBER)
    return number
}

private fun JsonObject.optLong(name: String): Long? = get(name)?.takeIf { !it.isJsonNull }?.asLong

/** The items of the request, refused unless there are some and their sums agree. */
private fun Call.items(): List<JsonObject> {
    val items = objects("list")
    if (items.isEmpty()) throw Refused(Status.INVALID_PARAMETER)
    if (items.sumOf { it.optLong("debtor") ?: 0 } != items.sumOf { it.optLong("creditor") ?: 0 }) throw Refused(NOT_EQ_DOCUMENT_SUM)
    return items
}

private fun BusinessDatabase.Change.insertItems(document: Long, year: Long, items: List<JsonObject>, draft: Boolean, date: String) {
    for (item in items) {
        insert("tbl_transactions", mapOf("financial_year_id" to year, "document_id" to document,
            "account_id" to (item.optLong("account_id") ?: throw Refused(Status.INVALID_PARAMETER)),
            "product_id" to item.optLong("product_id"), "contact_id" to item.optLong("contact_id"), "source_id" to item.optLong("source_id"),
            "debtor" to item.optLong("debtor"), "creditor" to item.optLong("creditor"),
            "description" to (item.get("description")?.takeIf { !it.isJsonNull }?.asString ?: ""), "is_draft" to draft, "date" to date))
    }
}

fun ServerReplacement.documentRoutes() {
    // A number the app leaves out is the year's next one (an edit keeps its own); the reference is always the next.
    // The date must fall in the year and a number the app gives must be free.
    route("user/business/financial_year/document/add") { call ->
        val year = call.longHeader("FinancialId")
        val date = call.string("date")
        val draft = call.string("draft").toBoolean()
        val items = call.items()
        call.change {
            val document = insert("tbl_documents", mapOf("financial_year_id" to year, "number" to db.documentNumber(call, year, null),
                "reference" to db.next("reference", year), "description" to call.string("description"), "type" to MANUAL, "is_draft" to draft, "date" to date))
            insertItems(document, year, items, draft, date)
            newId = document
        }
    }

    route("user/business/financial_year/document/edit") { call ->
        val year = call.longHeader("FinancialId")
        val id = call.long("id")
        val date = call.string("date")
        val draft = call.string("draft").toBoolean()
        val items = call.items()
        call.change {
            db.manualDocument(id, year)
            val number = db.documentNumber(call, year, id)
            update("tbl_documents", mapOf("description" to call.string("description"), "is_draft" to draft, "date" to date) +
                (if (number != null) mapOf("number" to number) else emptyMap()), "`id` = ?", id)
            delete("tbl_transactions", "`document_id` = ?", id)
            insertItems(id, year, items, draft, date)
            newId = id
        }
    }

    route("user/business/financial_year/document/delete") { call ->
        val year = call.longHeader("FinancialId")
        val id = call.long("document_id")
        call.change {
            db.manualDocument(id, year)
            delete("tbl_transactions", "`document_id` = ?", id)
            delete("tbl_documents", "`id` = ?", id)
        }
    }
}
