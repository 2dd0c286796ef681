// Server replacement (stubs/): the server's own stored state, one SQLite file: users and their
// device sessions, businesses and their members, subscriptions, purchases, backups, the task log of
// each business's database, and the server's lists (business types, currencies, plans, discount
// codes, app versions), filled in when the file is first made.
package server

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import java.io.File

typealias Row = Map<String, Any?>

fun Row.long(column: String): Long = (this[column] as Number).toLong()
fun Row.int(column: String): Int = (this[column] as Number).toInt()
fun Row.string(column: String): String = this[column]?.toString() ?: ""

data class User(val id: Long, val countryCode: String, val phone: String, val firstName: String, val lastName: String, val password: String?) {
    /** A user is registered once sign-up has given a password. */
    val registered: Boolean get() = password != null
}

data class Session(val id: Long, val userId: Long, val token: String, val deviceName: String, val verified: Boolean, val reset: Boolean, val code: Int?)

class Store(file: File) {
    val db: SQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(file, null)

    init {
        if (db.version == 0) create()
    }

    private fun create() {
        listOf(
            "CREATE TABLE users (id INTEGER PRIMARY KEY AUTOINCREMENT, country_code TEXT NOT NULL, phone TEXT NOT NULL, first_name TEXT NOT NULL DEFAULT '', last_name TEXT NOT NULL DEFAULT '', password TEXT, app_market TEXT NOT NULL DEFAULT '')",
            "CREATE TABLE sessions (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER NOT NULL, token TEXT NOT NULL UNIQUE, device_name TEXT NOT NULL, last_active_date TEXT, code INTEGER, reset INTEGER NOT NULL DEFAULT 0, verified INTEGER NOT NULL DEFAULT 0, active INTEGER NOT NULL DEFAULT 1)",
            "CREATE TABLE businesses (id INTEGER PRIMARY KEY AUTOINCREMENT, owner_id INTEGER NOT NULL, name TEXT NOT NULL, legal_name TEXT NOT NULL, business_type INTEGER NOT NULL, activity TEXT NOT NULL, national_id TEXT NOT NULL, economic_code TEXT NOT NULL, registration_number TEXT NOT NULL, country TEXT NOT NULL, area TEXT NOT NULL, city TEXT NOT NULL, postal_code TEXT NOT NULL, phone TEXT NOT NULL, fax TEXT NOT NULL, address TEXT NOT NULL, website TEXT NOT NULL, email TEXT NOT NULL, image INTEGER NOT NULL DEFAULT 0, financial_id INTEGER NOT NULL DEFAULT 1, date TEXT NOT NULL)",
            "CREATE TABLE members (business_id INTEGER NOT NULL, user_id INTEGER NOT NULL, type TEXT NOT NULL, accept INTEGER NOT NULL, PRIMARY KEY (business_id, user_id))",
            "CREATE TABLE subscriptions (id INTEGER PRIMARY KEY AUTOINCREMENT, business_id INTEGER NOT NULL, name TEXT NOT NULL, day INTEGER NOT NULL, is_gift INTEGER NOT NULL, expire_date TEXT NOT NULL)",
            "CREATE TABLE purchases (id INTEGER PRIMARY KEY AUTOINCREMENT, business_id INTEGER NOT NULL, plan_id INTEGER NOT NULL, gateway TEXT NOT NULL, discount TEXT NOT NULL, total_price INTEGER NOT NULL, paid INTEGER NOT NULL DEFAULT 0, date TEXT NOT NULL)",
            "CREATE TABLE backups (id INTEGER PRIMARY KEY AUTOINCREMENT, business_id INTEGER NOT NULL, type TEXT NOT NULL, name TEXT NOT NULL, date TEXT NOT NULL)",
            "CREATE TABLE tasks (business_id INTEGER NOT NULL, id INTEGER NOT NULL, db_version INTEGER NOT NULL, PRIMARY KEY (business_id, id))",
            "CREATE TABLE sub_tasks (business_id INTEGER NOT NULL, task_id INTEGER NOT NULL, position INTEGER NOT NULL, task TEXT NOT NULL)",
            "CREATE TABLE business_types (id INTEGER PRIMARY KEY, name TEXT NOT NULL)",
            "CREATE TABLE currencies (id INTEGER PRIMARY KEY, name TEXT NOT NULL)",
            "CREATE TABLE plans (id INTEGER PRIMARY KEY, name TEXT NOT NULL, month_count INTEGER NOT NULL, month_price INTEGER NOT NULL, original_price INTEGER NOT NULL, price INTEGER NOT NULL, color TEXT NOT NULL)",
            "CREATE TABLE discounts (code TEXT PRIMARY KEY, percent INTEGER NOT NULL)",
            "CREATE TABLE app_versions (version_code INTEGER PRIMARY KEY, version_name TEXT NOT NULL, force INTEGER NOT NULL, changes TEXT NOT NULL)",
        ).forEach { db.execSQL(it) }
        listOf("فروشگاهی", "خدماتی", "تولیدی", "پخش و توزیع", "پیمانکاری").forEachIndexed { i, name ->
            insert("business_types", mapOf("id" to i + 1, "name" to name))
        }
        listOf("ریال", "تومان", "دلار", "یورو", "درهم").forEachIndexed { i, name ->
            insert("currencies", mapOf("id" to i + 1, "name" to name))
        }
        // The ids are the ones the app names the store's products by (1 one_month, 3 three_month, 4 six_month, 5 one_year).
        listOf(
            listOf(1, "یک ماهه", 1, 1_500_000, 1_500_000, 1_500_000, "#4789ff"),
            listOf(3, "سه ماهه", 3, 1_300_000, 4_500_000, 3_900_000, "#26a69a"),
            listOf(4, "شش ماهه", 6, 1_150_000, 9_000_000, 6_900_000, "#7e57c2"),
            listOf(5, "یک ساله", 12, 1_000_000, 18_000_000, 12_000_000, "#ff7043"),
        ).forEach { p ->
            insert("plans", mapOf("id" to p[0], "name" to p[1], "month_count" to p[2], "month_price" to p[3], "original_price" to p[4], "price" to p[5], "color" to p[6]))
        }
        insert("discounts", mapOf("code" to "WELCOME", "percent" to 20))
        insert("app_versions", mapOf("version_code" to 1, "version_name" to "1.0", "force" to 0, "changes" to ""))
        db.version = 1
    }

    fun close() = db.close()

    fun rows(sql: String, vararg args: Any?): List<Row> =
        db.rawQuery(sql, args.map { it?.toString() }.toTypedArray()).use { cursor ->
            val rows = ArrayList<Row>()
            while (cursor.moveToNext()) rows.add((0 until cursor.columnCount).associate { cursor.getColumnName(it) to value(cursor, it) })
            rows
        }

    fun row(sql: String, vararg args: Any?): Row? = rows(sql, *args).firstOrNull()

    fun exec(sql: String, vararg args: Any?) = db.execSQL(sql, args)

    fun insert(table: String, values: Map<String, Any?>): Long =
        db.insertOrThrow(table, null, contentValues(values))

    fun user(id: Long): User? = row("SELECT * FROM users WHERE id = ?", id)?.let(::toUser)

    fun user(countryCode: String, phone: String): User? =
        row("SELECT * FROM users WHERE country_code = ? AND phone = ?", countryCode, phone)?.let(::toUser)

    fun session(token: String?): Session? = token?.let {
        row("SELECT * FROM sessions WHERE token = ? AND active = 1", it)?.let { r ->
            Session(r.long("id"), r.long("user_id"), r.string("token"), r.string("device_name"),
                r.int("verified") == 1, r.int("reset") == 1, (r["code"] as Number?)?.toInt())
        }
    }

    private fun toUser(r: Row) = User(r.long("id"), r.string("country_code"), r.string("phone"),
        r.string("first_name"), r.string("last_name"), r["password"] as String?)

    companion object {
        fun value(cursor: Cursor, index: Int): Any? = when (cursor.getType(index)) {
            Cursor.FIELD_TYPE_NULL -> null
            Cursor.FIELD_TYPE_INTEGER -> cursor.getLong(index)
            Cursor.FIELD_TYPE_FLOAT -> cursor.getDouble(index)
            Cursor.FIELD_TYPE_BLOB -> cursor.getBlob(index)
            else -> cursor.getString(index)
        }

        fun contentValues(values: Map<String, Any?>) = android.content.ContentValues().apply {
            for ((key, value) in values) when (value) {
                null -> putNull(key)
                is Int -> put(key, value)
                is Long -> put(key, value)
                is Double -> put(key, value)
                is Boolean -> put(key, if (value) 1 else 0)
                is ByteArray -> put(key, value)
                else -> put(key, value.toString())
            }
        }
    }
}
