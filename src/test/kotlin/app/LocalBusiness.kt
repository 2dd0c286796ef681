/*
 * Creates the database file with the app's Room schema, seeds it and closes it. It then reopens
 * the file through ExportManager from the db_path preference, and builds the helper, API client
 * and Clock that the view models take from that opened database. The API host is set through
 * system properties, which close() clears as well as deleting the file.
 */
package app

import android.content.Context
import androidx.room.Room
import androidx.sqlite.db.SupportSQLiteDatabase
import app.api.BusinessApi
import app.network.ApiClient
import app.network.TokenStore
import app.ui.Clock
import app.ui.DatabaseHelper
import app.ui.ExportManager
import app.ui.PrefsStore
import com.garvatia.aino.data.database.MyDatabase
import org.robolectric.RuntimeEnvironment

/**
 * A business's local database for a test: made with the app's schema, seeded, then opened the way the
 * app opens it (ExportManager reads db_path), with the parts the view models take. close() deletes it.
 */
class LocalBusiness(name: String, seed: (SupportSQLiteDatabase) -> Unit) {
    val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Preferences are named after the business, so two businesses in one run keep separate stores.
     */
    val prefs = PrefsStore(context.getSharedPreferences(name, Context.MODE_PRIVATE))
    private val file = "$name.db"
    val database: MyDatabase
    val databaseHelper: DatabaseHelper
    val api: BusinessApi
    val clock: Clock

    init {
        // Nothing may reach a real host: the app is pointed at a closed local port.
        System.setProperty("api.scheme", "http")
        System.setProperty("api.host", "127.0.0.1:9")
        // Clears a value Clock caches across instances, so an earlier business's value does not
        // carry over.
        Clock.cachedValue = null
        // Opening the writable database creates the schema. It is closed again so that
        // ExportManager opens the file on its own.
        Room.databaseBuilder(context, MyDatabase::class.java, file).build().apply {
            seed(openHelper.writableDatabase)
            close()
        }
        // Must be stored before ExportManager is built, because ExportManager finds the file
        // through it.
        prefs.putString("db_path", file)
        val exportManager = ExportManager(context, prefs)
        // The !! fails construction if ExportManager opens no database.
        database = exportManager.getDatabase()!!
        databaseHelper = DatabaseHelper(exportManager, database.settingsRepository())
        api = BusinessApi(ApiClient(context, TokenStore(prefs)).httpClient, database.settingsRepository())
        clock = Clock(database.settingsRepository())
    }

    fun close() {
        database.close()
        context.deleteDatabase(file)
        System.clearProperty("api.scheme")
        System.clearProperty("api.host")
    }
}
