/*
 * Lazily opens a Room MyDatabase at the path stored under db_path in PrefsStore, using the Requery
 * SQLite open helper and allowing queries on the main thread.
 */
package app.ui

import android.content.Context
import androidx.room.Room
import com.garvatia.aino.data.database.MyDatabase
import io.requery.android.database.sqlite.RequerySQLiteOpenHelperFactory

class ExportManager(
    private val context: Context,
    private val settings: PrefsStore
) {
    /**
     * Public field; getDatabase builds a database only while this is null, so anything assigned
     * here is returned as is.
     */
    @JvmField var database: MyDatabase? = null

    // Built on first use from the stored path; stays null while that path is blank.
    fun getDatabase(): MyDatabase? {
        if (database == null) {
            val path = settings.getString("db_path", "")
            if (path.isNotBlank()) {
                database = Room.databaseBuilder(context, MyDatabase::class.java, path)
                    .openHelperFactory(RequerySQLiteOpenHelperFactory())
                    .allowMainThreadQueries()
                    .build()
            }
        }
        return database
    }
}
