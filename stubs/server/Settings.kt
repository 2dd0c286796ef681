// Server replacement (stubs/): a business's settings (settingFragment's screens): its information and
// image, the financial settings and year, the invoice logo and the preferences. Each change runs on
// the server's copy as one task, in BusinessData.kt's style.
package server

import android.database.sqlite.SQLiteDatabase
import java.io.File

private fun SQLiteDatabase.count(sql: String, vararg args: Any?): Long =
    rawQuery(sql, args.map { it.toString() }.toTypedArray()).use { if (it.moveToFirst()) it.getLong(0) else 0 }

/** The form fields of setting/business and the preferences that keep them, as on a new business. */
private val businessPreferences = listOf(
    "name" to "BusinessName", "legal_name" to "BusinessLegalName", "activity" to "BusinessActivity",
    "national_id" to "BusinessNationalId", "economic_code" to "BusinessEconomicCode",
    "registration_number" to "BusinessRegistrationNumber", "country" to "BusinessCountry", "area" to "BusinessArea",
    "city" to "BusinessCity", "postal_code" to "BusinessPostalCode", "phone" to "BusinessPhone", "fax" to "BusinessFax",
    "address" to "BusinessAddress", "website" to "BusinessWebsite", "email" to "BusinessEmail",
)

fun ServerReplacement.logoFile(businessId: Long, yearId: Long) = File(dir, "images/logo-$businessId-$yearId.jpg")

/** A preference of the business, or of the open financial year where it has one there. */
private fun BusinessDatabase.Change.setPreference(name: String, value: String, year: Long) {
    val where = "`name` = ? AND (`financial_year_id` IS NULL OR `financial_year_id` = ?)"
    if (db.count("SELECT count(*) FROM `tbl_preferences` WHERE $where", name, year) == 0L) throw Refused(Status.INVALID_PARAMETER)
    update("tbl_preferences", mapOf("value" to value), where, name, year)
}

fun ServerReplacement.settingRoutes() {
    route("user/business/financial_year/setting/preference") { call ->
        val items = call.objects("list").map { it.get("name").asString to it.get("value").asString }
        call.change { for ((name, value) in items) setPreference(name, value, call.longHeader("FinancialId")) }
    }

    // The open year's title and dates; the start must come before the end.
    route("user/business/financial_year/setting/financial_year") { call ->
        val title = call.string("financial_year_title")
        val start = call.string("start_date")
        val end = call.string("end_date")
        if (title.isBlank() || start.isEmpty() || end.isEmpty() || start >= end) throw Refused(Status.INVALID_PARAMETER)
        call.change {
            update("tbl_financial_years", mapOf("title" to title, "start_date" to start, "end_date" to end), "`id` = ?", call.longHeader("FinancialId"))
        }
    }

    // The tax rate is a percentage.
    route("user/business/financial_year/setting/financial") { call ->
        val tax = call.int("tax")
        if (tax !in 0..100) throw Refused(Status.INVALID_PARAMETER)
        call.change { update("tbl_financial_years", mapOf("tax" to tax), "`id` = ?", call.longHeader("FinancialId")) }
    }

    // The invoice logo of the open year: a form with the image, or none to remove it.
    route("user/business/financial_year/setting/logo") { call ->
        val businessId = call.business().long("id")
        val year = call.longHeader("FinancialId")
        val image = call.file("image")
        call.change {
            val file = logoFile(businessId, year)
            if (image == null) file.delete() else file.apply { parentFile!!.mkdirs() }.writeBytes(image)
            update("tbl_financial_years", mapOf("logo_name" to if (image == null) 0L else year), "`id` = ?", year)
        }
    }

    route("user/business/financial_year/setting/get_business_logo") { call ->
        val file = logoFile(call.business().long("id"), call.longHeader("FinancialId"))
        if (!file.exists()) throw Refused(404)
        call.replyBytes(200, file.readBytes(), "image/jpeg")
    }

    // The business's own information, for its owner: kept on the business and in its preferences.
    route("user/business/financial_year/setting/business") { call ->
        val businessId = call.ownBusiness().long("id")
        val values = businessPreferences.associate { (field, _) -> field to call.string(field) }
        if (values.getValue("name").isBlank()) throw Refused(Status.INVALID_PARAMETER)
        val type = call.int("business_type")
        val image = call.file("image")
        call.change {
            store.exec("UPDATE businesses SET ${values.keys.joinToString { "$it = ?" }}, business_type = ? WHERE id = ?",
                *values.values.toTypedArray(), type, businessId)
            val year = call.longHeader("FinancialId")
            for ((field, name) in businessPreferences) setPreference(name, values.getValue(field), year)
            setPreference("BusinessTypeId", type.toString(), year)
            if (image != null) {
                imageFile(businessId).apply { parentFile!!.mkdirs() }.writeBytes(image)
                store.exec("UPDATE businesses SET image = ? WHERE id = ?", businessId, businessId)
                setPreference("BusinessImage", businessId.toString(), year)
            }
        }
    }
}
