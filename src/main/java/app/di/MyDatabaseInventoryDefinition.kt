/*
 * Koin definition that returns the InventoryDao produced by the MyDatabase resolved from the
 * calling scope.
 */
package app.di

import app.dao.InventoryDao
import com.garvatia.aino.data.database.MyDatabase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val MyDatabaseInventoryDefinition: Scope.(ParametersHolder) -> InventoryDao = { _ ->
    get<MyDatabase>().inventoryDao()
}
