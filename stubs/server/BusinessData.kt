// Server replacement (stubs/): each business's database, kept on this server in the app's own
// schema (AppSchema), and its task log. A change runs on the server's copy and is recorded as the
// next numbered task: the SQL statements the app runs on its local copy to match, with the schema
// version they were made for. Every answer to a change, and get_data, carries the tasks after the
// LastTaskId the app sends. The operations of each screen use change { } in this style.
package server

import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import java.io.File
import java.math.BigDecimal

class BusinessDatabase(private val server: ServerReplacement, val businessId: Long) {
    val file = File(server.dir, "businesses/$businessId.db")

    fun <T> open(block: (SQLiteDatabase) -> T): T {
        file.parentFile!!.mkdirs()
        val db = SQLiteDatabase.openOrCreateDatabase(file, null)
        try {
            return block(db)
        } finally {
            db.close()
        }
    }

    /**
     * Runs [block]'s changes in one transaction and records them as one task. Returns the answer
     * the app expects: the tasks after [lastTaskId] (this one included) and the new row's id.
     */
    fun change(lastTaskId: Long, block: Change.() -> Unit): Map<String, Any?> {
        val change = Change()
        open { db ->
            db.beginTransaction()
            try {
                change.db = db
                change.block()
                if (change.statements.isNotEmpty()) {
                    val taskId = lastTask() + 1
                    server.store.insert("tasks", mapOf("business_id" to businessId, "id" to taskId, "db_version" to AppSchema.VERSION))
                    change.statements.forEachIndexed { position, task ->
                        server.store.insert("sub_tasks", mapOf("business_id" to businessId, "task_id" to taskId, "position" to position, "task" to task))
                    }
                    // The server's copy, as a download hands it out, has run every task so far.
                    db.execSQL("UPDATE `tbl_preferences` SET `value` = ? WHERE `name` = 'LastTaskId'", arrayOf(taskId.toString()))
                }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        }
        return taskData(lastTaskId, change.newId)
    }

    fun lastTask(): Long =
        (server.store.row("SELECT MAX(id) AS id FROM tasks WHERE business_id = ?", businessId)?.get("id") as Number?)?.toLong() ?: 0

    /** TaskData: database_version, id, message, task_list (TaskItem: id, sub_task_list, db_version). */
    fun taskData(lastTaskId: Long, id: Long? = null): Map<String, Any?> {
        val tasks = server.store.rows("SELECT id, db_version FROM tasks WHERE business_id = ? AND id > ? ORDER BY id", businessId, lastTaskId)
        return mapOf(
            "database_version" to AppSchema.VERSION,
            "id" to id,
            "message" to null,
            "task_list" to tasks.map { task ->
                mapOf(
                    "id" to task.long("id"),
                    "sub_task_list" to server.store.rows("SELECT task FROM sub_tasks WHERE business_id = ? AND task_id = ? ORDER BY position", businessId, task.long("id")),
                    "db_version" to task.int("db_version"),
                )
            },
        )
    }

    /** The changes of one task: run here with bound values, and written out as SQL for the app. */
    class Change {
        lateinit var db: SQLiteDatabase
        val statements = ArrayList<String>()
        var newId: Long? = null

        fun insert(table: String, values: Map<String, Any?>): Long {
            val id = db.insertOrThrow(table, null, Store.contentValues(values))
            // The app's copy gets the same id, so later tasks and answers name the same row.
            val row = linkedMapOf<String, Any?>("id" to id).apply { putAll(values) }
            statements.add("INSERT INTO `$table` (${row.keys.joinToString { "`$it`" }}) VALUES (${row.values.joinToString { literal(it) }})")
            newId = id
            return id
        }

        fun update(table: String, values: Map<String, Any?>, where: String, vararg args: Any?) {
            db.update(table, Store.contentValues(values), where, args.map { it?.toString() }.toTypedArray())
            statements.add("UPDATE `$table` SET ${values.entries.joinToString { "`${it.key}` = ${literal(it.value)}" }} WHERE ${bind(where, args)}")
        }

        fun delete(table: String, where: String, vararg args: Any?) {
            db.delete(table, where, args.map { it?.toString() }.toTypedArray())
            statements.add("DELETE FROM `$table` WHERE ${bind(where, args)}")
        }

        private fun bind(where: String, args: Array<out Any?>): String {
            var i = 0
            return Regex("\\?").replace(where) { literal(args[i++]) }
        }

        companion object {
            /** A value written into a task's SQL text, which is how the app receives tasks. */
            fun literal(value: Any?): String = when (value) {
                null -> "NULL"
                is Boolean -> if (value) "1" else "0"
                is BigDecimal -> value.toPlainString()
                is Number -> value.toString()
                else -> DatabaseUtils.sqlEscapeString(value.toString())
            }
        }
    }
}

/** The open business a request names (BusinessId header), for a member who has accepted. */
fun Call.business(): Row {
    val businessId = longHeader("BusinessId")
    return server.store.row(
        "SELECT b.*, m.type AS member_type FROM businesses b JOIN members m ON m.business_id = b.id WHERE b.id = ? AND m.user_id = ? AND m.accept = 1",
        businessId, session.userId
    ) ?: throw Refused(Status.INVALID_BUSINESS)
}

/** The open business, for its owner only. */
fun Call.ownBusiness(): Row =
    business().also { if (it.string("member_type") != "OWNER") throw Refused(Status.ACCESS_DENIED) }

/** A change to the business's data: refused when the subscription has run out. */
fun Call.change(block: BusinessDatabase.Change.() -> Unit) {
    val business = business()
    if (server.expired(business.long("id"))) throw Refused(Status.EXPIRE_SUBSCRIBE)
    val data = BusinessDatabase(server, business.long("id"))
    checkFinancialYear(data)
    reply(Status.SUCCESS, data.change(longHeader("LastTaskId"), block))
}

private fun Call.checkFinancialYear(data: BusinessDatabase) {
    val financialId = longHeader("FinancialId")
    val exists = data.open { db ->
        db.rawQuery("SELECT `id` FROM `tbl_financial_years` WHERE `id` = ?", arrayOf(financialId.toString())).use { it.moveToFirst() }
    }
    if (!exists) throw Refused(Status.INVALID_FINANCIAL_YEAR)
}

fun ServerReplacement.businessDataRoutes() {
    // The tasks after the app's LastTaskId, for the open business and financial year.
    route("user/business/financial_year/get_data") { call ->
        val data = BusinessDatabase(this, call.business().long("id"))
        call.checkFinancialYear(data)
        call.reply(Status.SUCCESS, data.taskData(call.longHeader("LastTaskId")))
    }
}
