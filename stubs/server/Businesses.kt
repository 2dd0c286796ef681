// Server replacement (stubs/): businesses. A user's list (own, joined and invited), adding one (its
// database is made in the app's schema and seeded: first financial year, chart of accounts,
// preferences), deleting, leaving, sub-users (an owner invites a user by phone number, with a
// role), invites to accept or deny, the server's business types and currencies, the business image
// and the app version notice.
package server

import android.database.sqlite.SQLiteDatabase
import java.io.File
import java.time.LocalDateTime

/** The roles of a business's users (the app's SubBusinessType). */
private enum class SubBusinessTypes { OWNER, MANAGER, READONLY, STANDARD, ONLY_INVOICE, ACCOUNTANTS }

/** Owners may keep this many businesses (the app tells the user so on BusinessFull). */
const val BUSINESS_LIMIT = 20

/** Days of the gift subscription a new business starts with. */
const val TRIAL_DAYS = 30L

/**
 * An account of a new business's chart: its type (the code the app looks accounts up by), the
 * parent's type (0: a root), name and detail type (DetailType's ordinal).
 */
private class Account(val type: Int, val parent: Int, val name: String, val detailType: Int)

private val chartOfAccounts = listOf(
    Account(1, 0, "دارایی ها", 1),
    Account(89, 1, "بانک", 3),
    Account(88, 1, "صندوق", 4),
    Account(87, 1, "تنخواه", 5),
    Account(35, 1, "موجودی کالا", 6),
    Account(94, 1, "حساب های دریافتنی", 2),
    Account(96, 1, "اسناد دریافتنی", 2),
    Account(97, 1, "اسناد در جریان وصول", 2),
    Account(2, 0, "بدهی ها", 1),
    Account(110, 2, "حساب های پرداختنی", 2),
    Account(111, 2, "اسناد پرداختنی", 2),
    Account(53, 2, "سود سهام پرداختنی", 8),
    Account(3, 0, "حقوق صاحبان سهام", 1),
    Account(13, 3, "سرمایه", 1),
    Account(49, 13, "سرمایه اولیه", 8),
    Account(51, 13, "اندوخته قانونی", 1),
    Account(54, 13, "سود و زیان انباشته", 1),
    Account(8, 0, "سود و زیان", 1),
    Account(4, 0, "خرید", 1),
    Account(5, 0, "فروش", 1),
    Account(6, 0, "درآمدها", 1),
    Account(7, 0, "هزینه ها", 1),
    Account(85, 8, "کنترل کسری و اضافه کالا", 1),
    // Nothing is booked to a root (the journal and the ledger name an account with its parent's name): sales and
    // purchases go to these accounts of goods under theirs, a bank's wage to the bank wages under the expenses.
    Account(401, 4, "خرید کالا", 1),
    Account(501, 5, "فروش کالا", 1),
    Account(701, 7, "کارمزد بانکی", 1),
)

/** Makes a new business's database: the app's schema, then its first financial year, accounts and preferences. */
private fun ServerReplacement.seedBusiness(businessId: Long, call: Call, currency: String, image: Long) {
    BusinessDatabase(this, businessId).open { db ->
        db.beginTransaction()
        try {
            AppSchema.statements.forEach { db.execSQL(it) }
            db.version = AppSchema.VERSION
            val yearId = db.insertOrThrow("tbl_financial_years", null, Store.contentValues(mapOf(
                "business_id" to businessId,
                "title" to call.string("financial_year_title"),
                "start_date" to call.string("financial_year_start_date"),
                "end_date" to call.string("financial_year_end_date"),
                "warehouse_system_type" to call.int("warehouse_system_type"),
                "warehouse_evaluation_method" to call.int("warehouse_evaluation_method"),
                "currency" to currency,
                "tax" to call.int("tax"),
            )))
            val accountIds = HashMap<Int, Long>()
            for (account in chartOfAccounts) {
                accountIds[account.type] = db.insertOrThrow("tbl_accounts", null, Store.contentValues(mapOf(
                    "financial_year_id" to yearId,
                    "name" to account.name,
                    "parent_id" to (accountIds[account.parent] ?: 0L),
                    "detail_type" to account.detailType,
                    "account_type" to account.type,
                    "is_locked" to true,
                    "is_selectable" to (account.parent != 0),
                )))
            }
            val preferences = linkedMapOf(
                "BusinessId" to businessId.toString(),
                "BusinessImage" to image.toString(),
                "BusinessTypeId" to call.string("business_type"),
                "IsOwner" to "1",
                "FinancialYearId" to yearId.toString(),
                "LastTaskId" to "0",
            )
            for ((field, name) in businessFields) preferences[name] = call.string(field)
            for (name in listOf("InvoiceAllowRepeatRow", "InvoiceUpdateProductPurchasePrice", "InvoiceUpdateProductSalePrice",
                    "InvoiceDisableTax", "InvoiceSeparatingNumber", "InvoiceInvisibleIfNoInventory", "InvoiceShowProfit"))
                preferences[name] = "0"
            preferences["InvoiceAllowIfNoCredit"] = "1"
            preferences["InvoiceAllowIfNoInventory"] = "1"
            preferences["SaleInvoicePrintTitle"] = "فاکتور فروش"
            preferences["SaleInvoicePrintSubtitle"] = ""
            preferences["DraftInvoicePrintTitle"] = "پیش فاکتور"
            preferences["DraftInvoicePrintSubtitle"] = ""
            // Each printed document type's print settings (the print settings screen saves them all).
            for (print in listOf("SaleInvoice", "DraftInvoice", "Document", "Payment", "Receive")) {
                preferences.putIfAbsent("${print}PrintTitle", "")
                preferences.putIfAbsent("${print}PrintSubtitle", "")
                preferences["${print}PrintPageType"] = "0"
                preferences["${print}PrintSignature"] = "0"
                for (i in 1..5) preferences["${print}PrintSignature$i"] = ""
            }
            for ((name, value) in preferences)
                db.insertOrThrow("tbl_preferences", null, Store.contentValues(mapOf("name" to name, "value" to value)))
            // The default contact is chosen per financial year.
            db.insertOrThrow("tbl_preferences", null, Store.contentValues(mapOf("financial_year_id" to yearId, "name" to "InvoiceDefaultContact", "value" to "0")))
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
}

/** The add_business form fields that are the business's own, and the preferences that keep them. */
private val businessFields = listOf(
    "name" to "BusinessName", "legal_name" to "BusinessLegalName", "activity" to "BusinessActivity",
    "national_id" to "BusinessNationalId", "economic_code" to "BusinessEconomicCode",
    "registration_number" to "BusinessRegistrationNumber", "country" to "BusinessCountry", "area" to "BusinessArea",
    "city" to "BusinessCity", "postal_code" to "BusinessPostalCode", "phone" to "BusinessPhone", "fax" to "BusinessFax",
    "address" to "BusinessAddress", "website" to "BusinessWebsite", "email" to "BusinessEmail",
)

fun ServerReplacement.imageFile(businessId: Long) = File(dir, "images/business-$businessId.jpg")

/** A member's own request about a business, by the business_id field. */
private fun Call.membership(): Row =
    server.store.row("SELECT * FROM members WHERE business_id = ? AND user_id = ?", long("business_id"), session.userId)
        ?: throw Refused(Status.INVALID_PARAMETER)

fun ServerReplacement.deleteBusiness(businessId: Long) {
    for (table in listOf("members", "subscriptions", "purchases", "tasks", "sub_tasks"))
        store.exec("DELETE FROM $table WHERE business_id = ?", businessId)
    for (backup in store.rows("SELECT id FROM backups WHERE business_id = ?", businessId)) backupFile(backup.long("id")).delete()
    store.exec("DELETE FROM backups WHERE business_id = ?", businessId)
    store.exec("DELETE FROM businesses WHERE id = ?", businessId)
    SQLiteDatabase.deleteDatabase(BusinessDatabase(this, businessId).file)
    imageFile(businessId).delete()
}

fun ServerReplacement.businessRoutes() {
    // BusinessItems: accept 0 for an invite, 1 for a business the user is in.
    route("user/business_list") { call ->
        val rows = store.rows("SELECT b.*, m.type AS member_type, m.accept FROM businesses b JOIN members m ON m.business_id = b.id WHERE m.user_id = ? ORDER BY m.accept, b.id", call.session.userId)
        call.reply(Status.SUCCESS, mapOf(
            "page_size" to PAGE_SIZE,
            "business_list" to page(rows, call.optString("page")).map { b ->
                mapOf(
                    "accept" to b.int("accept"),
                    "id" to b.long("id"),
                    "financial_id" to b.long("financial_id"),
                    "reference_code" to (100000 + b.long("id")).toString(),
                    "name" to b.string("name"),
                    "image" to b.long("image"),
                    "type" to b.string("member_type"),
                    // the schema version of the business's database (an app opens only its own)
                    "version" to BusinessDatabase(this, b.long("id")).open { it.version },
                    "is_trial" to isTrial(b.long("id")),
                    "expire" to expired(b.long("id")),
                )
            },
        ))
    }

    route("user/add_business") { call ->
        val userId = call.session.userId
        val owned = store.rows("SELECT business_id FROM members WHERE user_id = ? AND type = 'OWNER'", userId).size
        if (owned >= BUSINESS_LIMIT) throw Refused(Status.BUSINESS_FULL)
        val currency = store.row("SELECT name FROM currencies WHERE id = ?", call.long("currency"))
            ?: throw Refused(Status.INVALID_PARAMETER)
        val business = businessFields.associate { (field, _) -> field to call.string(field) } + mapOf(
            "owner_id" to userId,
            "business_type" to call.int("business_type"),
            "date" to ServerReplacement.now(),
        )
        if (business["name"].toString().isBlank()) throw Refused(Status.INVALID_PARAMETER)
        val businessId = store.insert("businesses", business)
        val image = call.file("image")?.let { bytes ->
            imageFile(businessId).apply { parentFile!!.mkdirs() }.writeBytes(bytes)
            store.exec("UPDATE businesses SET image = ? WHERE id = ?", businessId, businessId)
            businessId
        } ?: 0L
        store.insert("members", mapOf("business_id" to businessId, "user_id" to userId, "type" to "OWNER", "accept" to 1))
        addSubscription(businessId, "اشتراک هدیه", TRIAL_DAYS, gift = true)
        try {
            seedBusiness(businessId, call, currency.string("name"), image)
        } catch (e: Exception) {
            deleteBusiness(businessId)
            throw e
        }
        call.reply(Status.SUCCESS, mapOf("id" to businessId))
    }

    // Only the owner deletes a business, with the account's password.
    route("user/delete_business") { call ->
        val member = call.membership()
        if (member.string("type") != "OWNER") throw Refused(Status.ACCESS_DENIED)
        if (store.user(call.session.userId)!!.password != call.string("password")) throw Refused(Status.UN_EXIST)
        deleteBusiness(member.long("business_id"))
        call.reply(Status.SUCCESS)
    }

    // A member leaves; the owner can't.
    route("user/exit_business") { call ->
        val member = call.membership()
        if (member.string("type") == "OWNER") throw Refused(Status.ACCESS_DENIED)
        store.exec("DELETE FROM members WHERE business_id = ? AND user_id = ?", member.long("business_id"), call.session.userId)
        call.reply(Status.SUCCESS)
    }

    route("user/accept_invite_business") { call ->
        val member = call.membership().takeIf { it.int("accept") == 0 } ?: throw Refused(Status.INVALID_PARAMETER)
        store.exec("UPDATE members SET accept = 1 WHERE business_id = ? AND user_id = ?", member.long("business_id"), call.session.userId)
        call.reply(Status.SUCCESS)
    }

    route("user/deny_invite_business") { call ->
        val member = call.membership().takeIf { it.int("accept") == 0 } ?: throw Refused(Status.INVALID_PARAMETER)
        store.exec("DELETE FROM members WHERE business_id = ? AND user_id = ?", member.long("business_id"), call.session.userId)
        call.reply(Status.SUCCESS)
    }

    // SubUserData: the members and invited users of the owner's open business.
    route("user/business/sub_user/list") { call ->
        val business = call.ownBusiness()
        val users = store.rows(
            "SELECT u.id, u.first_name || ' ' || u.last_name AS name, u.phone, m.accept, m.type, " +
                "(SELECT MAX(last_active_date) FROM sessions WHERE user_id = u.id) AS last_active_date " +
                "FROM members m JOIN users u ON u.id = m.user_id WHERE m.business_id = ? AND m.type <> 'OWNER' ORDER BY u.id",
            business.long("id"))
        call.reply(Status.SUCCESS, mapOf("sub_user_list" to users))
    }

    route("user/business/sub_user/add") { call ->
        val business = call.ownBusiness()
        val type = call.string("type")
        if (type == "OWNER" || runCatching { SubBusinessTypes.valueOf(type) }.isFailure) throw Refused(Status.INVALID_PARAMETER)
        val user = store.user(call.string("country_code"), call.string("phone"))?.takeIf { it.registered }
            ?: throw Refused(Status.UN_EXIST)
        if (user.id == call.session.userId) throw Refused(Status.YOURSELF_PHONE)
        store.row("SELECT accept FROM members WHERE business_id = ? AND user_id = ?", business.long("id"), user.id)?.let {
            throw Refused(if (it.int("accept") == 1) Status.EXIST else Status.RE_REQUEST)
        }
        store.insert("members", mapOf("business_id" to business.long("id"), "user_id" to user.id, "type" to type, "accept" to 0))
        call.reply(Status.SUCCESS)
    }

    route("user/business/sub_user/delete") { call ->
        val business = call.ownBusiness()
        store.row("SELECT user_id FROM members WHERE business_id = ? AND user_id = ? AND type <> 'OWNER'", business.long("id"), call.long("user_id"))
            ?: throw Refused(Status.INVALID_PARAMETER)
        store.exec("DELETE FROM members WHERE business_id = ? AND user_id = ?", business.long("id"), call.long("user_id"))
        call.reply(Status.SUCCESS)
    }

    route("user/get_business_type_list") { call ->
        call.session
        call.reply(Status.SUCCESS, mapOf("business_type_list" to store.rows("SELECT id, name FROM business_types ORDER BY id")))
    }

    route("user/get_currency_list") { call ->
        call.session
        call.reply(Status.SUCCESS, mapOf("currency_list" to store.rows("SELECT id, name FROM currencies ORDER BY id")))
    }

    route("user/get_business_image") { call ->
        call.session
        val businessId = call.long("business_id")
        store.row("SELECT business_id FROM members WHERE business_id = ? AND user_id = ?", businessId, call.session.userId)
            ?: throw Refused(Status.INVALID_BUSINESS)
        val file = imageFile(businessId)
        if (!file.exists()) throw Refused(404)
        call.replyBytes(200, file.readBytes(), "image/jpeg")
    }

    // AndroidUpdate: whether a newer version is out, whether this one must update, what changed.
    route("android_version") { call ->
        val versionCode = call.int("version_code")
        val newer = store.rows("SELECT * FROM app_versions WHERE version_code > ? ORDER BY version_code", versionCode)
        val latest = store.row("SELECT * FROM app_versions ORDER BY version_code DESC LIMIT 1")!!
        call.reply(Status.SUCCESS, mapOf(
            "update" to newer.isNotEmpty(),
            "force" to newer.any { it.int("force") == 1 },
            "version_name" to latest.string("version_name"),
            "list" to newer.filter { it.string("changes").isNotEmpty() }
                .map { mapOf("title" to it.string("version_name"), "description" to it.string("changes")) },
        ))
    }
}

fun ServerReplacement.addSubscription(businessId: Long, name: String, days: Long, gift: Boolean) {
    // A new period starts when the running one ends.
    val running = store.row("SELECT MAX(expire_date) AS expire FROM subscriptions WHERE business_id = ?", businessId)
        ?.get("expire")?.toString()?.takeIf { it > ServerReplacement.now() }
    val start = running?.let { LocalDateTime.parse(it, ServerReplacement.dateFormat) } ?: LocalDateTime.now()
    store.insert("subscriptions", mapOf("business_id" to businessId, "name" to name, "day" to days, "is_gift" to gift,
        "expire_date" to start.plusDays(days).format(ServerReplacement.dateFormat)))
}
