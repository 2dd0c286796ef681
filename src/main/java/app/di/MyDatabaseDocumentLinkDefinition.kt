/*
 * Koin definition that hands out the DocumentLinkDao taken from whichever MyDatabase the current
 * scope resolves.
 */
package app.di

import app.dao.DocumentLinkDao
import com.garvatia.aino.data.database.MyDatabase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val MyDatabaseDocumentLinkDefinition: Scope.(ParametersHolder) -> DocumentLinkDao =
    { _ ->
        get<MyDatabase>().documentLinkDao()
    }
