package inventory

import androidx.room.RoomDatabase
import app.dao.InventoryDao

/**
 * The implementation MyDatabase_Impl creates for [InventoryDao], bound to that database.
 */
class InventoryDaoImpl(private val database: RoomDatabase) : InventoryDao
