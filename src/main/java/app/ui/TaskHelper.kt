package app.ui

import androidx.fragment.app.v0_2

import app.dao.SettingsRepository
import com.garvatia.aino.model.TaskItem

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import rf.t0_2

class TaskHelper(
    private val database: ExportManager,
    private val preferences: SettingsRepository
) {

    fun getDatabase(): ExportManager {
        return database
    }

    /**
     * Emits true exactly once after the loop, including for an empty list or when nothing was
     * written.
     */
    fun insertTaskToTable(list: List<TaskItem>): Flow<Boolean> {
        return flow {
            for (el in list) {
                // Only items whose id exceeds defaultWarehouseId() are written, each in its own
                // transaction. A null database skips the write silently.
                if (el.id > preferences.defaultWarehouseId()) {
                    database.getDatabase()?.runInTransaction(v0_2(el, 2, this@TaskHelper))
                }
            }
            emit(true)
        }.flowOn(t0_2.c)
    }

}
