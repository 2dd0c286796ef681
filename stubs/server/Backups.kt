// Server replacement (stubs/): backups of a business's database (copies of the file, by type:
// the owner's own, daily, financial-year), restoring one in place of the database, and the
// download of the database the app opens as its local copy.
package server

import android.database.sqlite.SQLiteDatabase
import java.io.File
import java.time.LocalDateTime

/** The app's BackupTimeLimit and BackupCountLimit statuses, and the rules behind them. */
const val BACKUP_TIME_LIMIT = 545
const val BACKUP_COUNT_LIMIT = 546
const val USER_BACKUP_MINUTES = 5L
const val USER_BACKUP_LIMIT = 10

fun ServerReplacement.backupFile(id: Long) = File(dir, "backups/$id.db")

fun ServerReplacement.makeBackup(business: Row, type: String): Long {
    val id = store.insert("backups", mapOf("business_id" to business.long("id"), "type" to type,
        "name" to business.string("name"), "date" to ServerReplacement.now()))
    BusinessDatabase(this, business.long("id")).file.copyTo(backupFile(id).apply { parentFile!!.mkdirs() }, overwrite = true)
    return id
}

fun ServerReplacement.backupRoutes() {
    // The owner's own backups: one each five minutes at most, and ten kept at a time.
    route("user/business/backup/user_backup") { call ->
        val business = call.ownBusiness()
        val own = store.rows("SELECT date FROM backups WHERE business_id = ? AND type = 'USER' ORDER BY id DESC", business.long("id"))
        if (own.size >= USER_BACKUP_LIMIT) throw Refused(BACKUP_COUNT_LIMIT)
        val last = own.firstOrNull()?.let { LocalDateTime.parse(it.string("date"), ServerReplacement.dateFormat) }
        if (last != null && last.plusMinutes(USER_BACKUP_MINUTES).isAfter(LocalDateTime.now())) throw Refused(BACKUP_TIME_LIMIT)
        makeBackup(business, "USER")
        call.reply(Status.SUCCESS)
    }

    route("user/business/backup/list") { call ->
        val backups = store.rows("SELECT id, name, date FROM backups WHERE business_id = ? AND type = ? ORDER BY id DESC",
            call.business().long("id"), call.string("type"))
        call.reply(Status.SUCCESS, mapOf("backup_list" to backups))
    }

    route("user/business/backup/delete") { call ->
        val backupId = call.long("backup_id")
        store.row("SELECT id FROM backups WHERE id = ? AND business_id = ?", backupId, call.ownBusiness().long("id"))
            ?: throw Refused(Status.INVALID_PARAMETER)
        store.exec("DELETE FROM backups WHERE id = ?", backupId)
        backupFile(backupId).delete()
        call.reply(Status.SUCCESS)
    }

    // The backup takes the database's place; task numbers go on from the last one, so the
    // restored copy the app downloads next is up to date with the task log.
    route("user/business/backup/restore") { call ->
        val business = call.ownBusiness()
        if (store.user(call.session.userId)!!.password != call.string("password")) throw Refused(Status.UN_EXIST)
        val backupId = call.long("backup_id")
        val file = backupFile(backupId)
        store.row("SELECT id FROM backups WHERE id = ? AND business_id = ?", backupId, business.long("id"))
            ?.takeIf { file.exists() } ?: throw Refused(Status.NO_INVENTORY)
        val data = BusinessDatabase(this, business.long("id"))
        file.copyTo(data.file, overwrite = true)
        data.open { db ->
            db.execSQL("UPDATE `tbl_preferences` SET `value` = ? WHERE `name` = 'LastTaskId'", arrayOf(data.lastTask().toString()))
        }
        call.reply(Status.SUCCESS)
    }

    // The business's database as the member's app keeps it: IsOwner says whose copy it is.
    route("user/business/download_sqlite") { call ->
        val business = call.business()
        val copy = File.createTempFile("download", ".db", dir)
        try {
            BusinessDatabase(this, business.long("id")).file.copyTo(copy, overwrite = true)
            SQLiteDatabase.openDatabase(copy.path, null, SQLiteDatabase.OPEN_READWRITE).use { db ->
                val owner = if (business.string("member_type") == "OWNER") "1" else "0"
                db.execSQL("UPDATE `tbl_preferences` SET `value` = ? WHERE `name` = 'IsOwner'", arrayOf(owner))
            }
            call.replyBytes(200, copy.readBytes(), "application/octet-stream")
        } finally {
            SQLiteDatabase.deleteDatabase(copy)
        }
    }
}
