package app.dao

/**
 * The inventory DAO that MyDatabase hands out; no screen queries it.
 */
interface InventoryDao
