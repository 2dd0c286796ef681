/*
 * Koin definition that exposes the SalesDao by calling salesDao on the scope's MyDatabase.
 */
package app.di

import app.dao.SalesDao
import com.garvatia.aino.data.database.MyDatabase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val MyDatabaseSalesDefinition: Scope.(ParametersHolder) -> SalesDao = { _ ->
    get<MyDatabase>().salesDao()
}
