/*
 * Tests MyDatabase, the Room database, on a file named business.db that is opened before each test
 * and deleted after it. One test counts the schema's tables and checks that Room still opens a
 * file whose room_master_table was dropped. The other test checks the remain figure that the
 * contacts list reports for a financial year.
 */
package com.garvatia.aino.data.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MyDatabaseTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var database: MyDatabase

    /**
     * allowMainThreadQueries lets the tests query on the test thread; otherwise Room refuses
     * queries on the main thread.
     */
    private fun open(): MyDatabase =
        Room.databaseBuilder(context, MyDatabase::class.java, "business.db").allowMainThreadQueries().build()

    @Before
    fun setUp() {
        database = open()
    }

    @After
    fun tearDown() {
        // Closed before the delete so no open connection holds the file.
        database.close()
        context.deleteDatabase("business.db")
    }

    @Test
    fun aDatabaseWithTheSchemaButNoRoomRecordPassesTheSchemaCheck() {
        // Asking for writableDatabase creates the file and its tables.
        val tables = database.openHelper.writableDatabase
            .query("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name LIKE 'tbl_%'")
            .use { it.moveToFirst(); it.getInt(0) }
        // Counts only tables whose names start with tbl_.
        assertEquals(21, tables)
        // Closed so the file can be changed outside Room.
        database.close()
        // A business database made elsewhere has the tables but not Room's own record of them, so
        // Room compares every table with the schema it expects before it opens the file.
        SQLiteDatabase.openDatabase(context.getDatabasePath("business.db").path, null, SQLiteDatabase.OPEN_READWRITE)
            .use { it.execSQL("DROP TABLE room_master_table") }
        // room_master_table holds Room's identity hash, and it is now gone, so Room must check the
        // tables themselves.
        database = open()
        // Opening is the whole check: the test fails if Room throws here.
        database.openHelper.writableDatabase
    }

    @Test
    fun contactsListCarriesEachContactsRemainOfTheYear() {
        database.openHelper.writableDatabase.apply {
            execSQL("INSERT INTO tbl_financial_years (id, title) VALUES (1, '1403')")
            execSQL("INSERT INTO tbl_accounts (financial_year_id, id, name, account_type) VALUES (1, 10, 'receivables', 94)")
            execSQL("INSERT INTO tbl_contacts (financial_year_id, id, alias) VALUES (1, 5, 'Sara')")
            // One real transaction for contact 5: 700 debtor, 200 creditor.
            execSQL("INSERT INTO tbl_transactions (financial_year_id, account_id, contact_id, debtor, creditor) VALUES (1, 10, 5, 700, 200)")
            // a draft does not count
            execSQL("INSERT INTO tbl_transactions (financial_year_id, account_id, contact_id, debtor, is_draft) VALUES (1, 10, 5, 50, 1)")
        }

        // single() requires exactly one contact for year 1.
        val contact = runBlocking { database.contactRepository().listContacts(1) }.single()

        assertEquals("Sara", contact.alias)
        // 700 - 200 = 500; the draft's 50 is left out.
        assertEquals(500L, contact.remain)
    }
}
