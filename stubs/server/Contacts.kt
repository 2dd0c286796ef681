// Server replacement (stubs/): a business's contacts and groups (contactFragment,
// operationContactFragment, groupFragment): add and edit a contact, delete, pin, hide; add, rename
// and delete a group of contacts or products. Each runs on the server's copy as one task.
package server

import android.database.sqlite.SQLiteDatabase

/** The app's RepeatAccountingCode, ContactTransaction and ContactShareholder statuses. */
const val REPEAT_ACCOUNTING_CODE = 520
const val CONTACT_TRANSACTION = 524
const val CONTACT_SHAREHOLDER = 525

private fun SQLiteDatabase.count(sql: String, vararg args: Any?): Long =
    rawQuery(sql, args.map { it.toString() }.toTypedArray()).use { if (it.moveToFirst()) it.getLong(0) else 0 }

/** The contact fields of AddOrEditContact, as the table names them. */
private val contactFields = listOf("alias", "title", "first_name", "last_name", "company", "national_id", "economic_code",
    "registration_number", "description", "country", "area", "city", "postal_code", "address", "phone", "mobile", "website", "email")

private fun Call.saveContact(id: Long?) = change {
    val year = longHeader("FinancialId")
    // No code given: the next one after the year's contacts; a given code must be the contact's own.
    val code = optString("accounting_code")?.toLong()
        ?: (db.count("SELECT ifnull(max(`accounting_code`), 0) FROM `tbl_contacts` WHERE `financial_year_id` = ?", year) + 1)
    if (db.count("SELECT count(*) FROM `tbl_contacts` WHERE `financial_year_id` = ? AND `accounting_code` = ? AND `id` != ?", year, code, id ?: 0) > 0)
        throw Refused(REPEAT_ACCOUNTING_CODE)
    val values = linkedMapOf<String, Any?>("group_id" to optString("group_id")?.toLong(), "accounting_code" to code)
    contactFields.forEach { values[it] = optString(it) ?: "" }
    if (id == null) insert("tbl_contacts", mapOf("financial_year_id" to year) + values)
    else update("tbl_contacts", values, "`id` = ?", id).also { newId = id }
}

fun ServerReplacement.contactRoutes() {
    route("user/business/financial_year/contact/add") { call -> call.saveContact(null) }

    route("user/business/financial_year/contact/edit") { call -> call.saveContact(call.long("id")) }

    // A contact in a transaction or among the shareholders stays.
    route("user/business/financial_year/contact/delete") { call ->
        val id = call.long("contact_id")
        call.change {
            if (db.count("SELECT count(*) FROM `tbl_transactions` WHERE `contact_id` = ?", id) > 0) throw Refused(CONTACT_TRANSACTION)
            if (db.count("SELECT count(*) FROM `tbl_shareholders` WHERE `contact_id` = ?", id) > 0) throw Refused(CONTACT_SHAREHOLDER)
            delete("tbl_contacts", "`id` = ?", id)
        }
    }

    route("user/business/financial_year/contact/pin") { call ->
        call.change { update("tbl_contacts", mapOf("is_pinned" to true, "pin_date" to ServerReplacement.now()), "`id` = ?", call.long("contact_id")) }
    }

    route("user/business/financial_year/contact/unpin") { call ->
        call.change { update("tbl_contacts", mapOf("is_pinned" to false, "pin_date" to null), "`id` = ?", call.long("contact_id")) }
    }

    route("user/business/financial_year/contact/hide") { call ->
        call.change { update("tbl_contacts", mapOf("is_hidden" to true), "`id` = ?", call.long("contact_id")) }
    }

    route("user/business/financial_year/contact/show") { call ->
        call.change { update("tbl_contacts", mapOf("is_hidden" to false), "`id` = ?", call.long("contact_id")) }
    }

    // A group's type is GroupType's ordinal, as the app's queries read it: PRODUCT 0, CONTACT 1.
    route("user/business/financial_year/group/add") { call ->
        call.change {
            insert("tbl_groups", mapOf("financial_year_id" to call.longHeader("FinancialId"), "name" to call.string("name"),
                "type" to if (call.optString("type") == "CONTACT") 1 else 0))
        }
    }

    route("user/business/financial_year/group/edit") { call ->
        call.change { update("tbl_groups", mapOf("name" to call.string("name")), "`id` = ?", call.long("id")) }
    }

    // Its contacts and products are left without a group.
    route("user/business/financial_year/group/delete") { call ->
        val id = call.long("group_id")
        call.change {
            update("tbl_contacts", mapOf("group_id" to null), "`group_id` = ?", id)
            update("tbl_products", mapOf("group_id" to null), "`group_id` = ?", id)
            delete("tbl_groups", "`id` = ?", id)
        }
    }
}
