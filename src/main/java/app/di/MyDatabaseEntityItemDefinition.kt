/*
 * Koin definition that hands out the EntityItemDao taken from the scope's MyDatabase, ignoring
 * injection parameters.
 */
package app.di

import app.dao.EntityItemDao
import com.garvatia.aino.data.database.MyDatabase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val MyDatabaseEntityItemDefinition: Scope.(ParametersHolder) -> EntityItemDao = { _ ->
    get<MyDatabase>().entityItemDao()
}
