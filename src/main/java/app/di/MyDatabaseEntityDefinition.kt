/*
 * Koin definition that gets the EntityDao from the MyDatabase instance resolved in the current
 * scope.
 */
package app.di

import app.dao.EntityDao
import com.garvatia.aino.data.database.MyDatabase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val MyDatabaseEntityDefinition: Scope.(ParametersHolder) -> EntityDao = { _ ->
    get<MyDatabase>().entityDao()
}
