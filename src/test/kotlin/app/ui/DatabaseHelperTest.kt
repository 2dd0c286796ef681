/*
 * Runs DatabaseHelper.insertTasks against a real Room file named 7.db. The business database is
 * first created and seeded directly, then reopened through ExportManager, which finds the file by
 * the db_path preference. A server reply parsed with Gson supplies the task list. The test checks
 * three things: tasks up to the stored last id are skipped, each task's sub-tasks run in order,
 * and the newest task id is stored.
 */
package app.ui

import android.content.Context
import androidx.room.Room
import com.garvatia.aino.data.database.MyDatabase
import com.garvatia.aino.model.TaskData
import com.google.gson.Gson
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DatabaseHelperTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val prefs = PrefsStore(context.getSharedPreferences("test", Context.MODE_PRIVATE))

    @After
    fun tearDown() {
        // Deletes the file so the next run starts without the seeded rows or the stored last task
        // id.
        context.deleteDatabase("7.db")
    }

    @Test
    fun serverTaskListIsAppliedOnceInOrderAndItsLastIdKept() {
        // The business database as it comes from the server: one year, and the last task it has seen.
        Room.databaseBuilder(context, MyDatabase::class.java, "7.db").build().apply {
            // Contacts refer to a financial year, so year 1 must exist before any task inserts
            // one.
            openHelper.writableDatabase.execSQL("INSERT INTO tbl_financial_years (id, title) VALUES (1, '1403')")
            // The database has already seen task 6, so that task must not run again.
            openHelper.writableDatabase.execSQL("INSERT INTO tbl_preferences (name, value) VALUES ('LastTaskId', '6')")
            // Closed before ExportManager opens the same file.
            close()
        }
        // ExportManager.getDatabase takes the file name from this preference.
        prefs.putString("db_path", "7.db")
        val exportManager = ExportManager(context, prefs)
        val database = exportManager.getDatabase()!!
        val reply = Gson().fromJson("""{"database_version": 2, "id": 1, "message": null, "task_list": [
            {"id": 6, "db_version": 2, "sub_task_list": [{"task": "INSERT INTO tbl_contacts (financial_year_id, alias) VALUES (1, 'seen before')"}]},
            {"id": 7, "db_version": 2, "sub_task_list": [{"task": "INSERT INTO tbl_contacts (financial_year_id, id, alias) VALUES (1, 3, 'Sara')"},
                                                         {"task": "UPDATE tbl_contacts SET alias = 'Sara K' WHERE id = 3"}]},
            {"id": 8, "db_version": 2, "sub_task_list": [{"task": "INSERT INTO tbl_contacts (financial_year_id, id, alias) VALUES (1, 4, 'Reza')"}]}]}""",
            TaskData::class.java)

        // toList collects every value the returned flow emits; runBlocking waits until the flow
        // completes.
        val emitted = runBlocking { DatabaseHelper(exportManager, database.settingsRepository()).insertTasks(reply.taskList).toList() }

        // A single true: the whole list is reported once, not once per task.
        assertEquals(listOf(true), emitted)
        // 8 is the id of the last task applied, read back through defaultWarehouseId.
        assertEquals(8L, database.settingsRepository().defaultWarehouseId())
        val contacts = runBlocking { database.contactRepository().listContacts(1) }
        // Task 6's contact is absent, which proves the skip. The first alias is the edited one, so
        // task 7's update ran after its insert, and task 8's contact follows.
        assertEquals(listOf("Sara K", "Reza"), contacts.map { it.alias })
    }
}
