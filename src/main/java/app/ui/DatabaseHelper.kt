/*
 * Applies task items, each a group of SQL statements, to the database that ExportManager returns,
 * and records each applied item's id under LastTaskId. The work runs on Dispatchers.IO through
 * flowOn, and nothing is written until the returned flow is collected.
 */
package app.ui

import app.dao.SettingsRepository
import com.garvatia.aino.model.TaskItem

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.Dispatchers

class DatabaseHelper(
    private val database: ExportManager,
    private val preferences: SettingsRepository
) {

    fun getDatabase(): ExportManager {
        return database
    }

    /**
     * Emits true exactly once after the loop, including for an empty list or when nothing was
     * written. Each item written keeps its id as LastTaskId.
     */
    fun insertTasks(taskList: List<TaskItem>): Flow<Boolean> {
        return flow {
            for (el in taskList) {
                // Only items whose id exceeds defaultWarehouseId() are written, each in its own
                // transaction. A null database skips the write silently.
                if (el.id > preferences.defaultWarehouseId()) {
                    database.getDatabase()?.runInTransaction {
                        // The item's statements run in order; one that fails rolls the item back.
                        for (sub in el.taskList) getDatabase().getDatabase()?.openHelper?.writableDatabase?.execSQL(sub.task)
                        // Runs after the item's statements inside the same transaction block, so a
                        // failing statement stops the item before LastTaskId is updated; the id is
                        // bound as the only ? argument.
                        getDatabase().getDatabase()?.openHelper?.writableDatabase?.execSQL("UPDATE `tbl_preferences` SET `value` = ? WHERE `name` = 'LastTaskId'", arrayOf<Any>(el.id))
                    }
                }
            }
            // An exception from any write ends the flow before this emit, so the collector gets
            // the error and never true; items whose transactions already finished stay written.
            emit(true)
        }.flowOn(Dispatchers.IO)
    }

}
