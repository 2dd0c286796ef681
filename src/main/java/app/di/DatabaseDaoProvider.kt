/*
 * Resolves the MyDatabase instance from the scope and exposes the object returned by its dao()
 * method.
 */
package app.di

import com.garvatia.aino.data.database.MyDatabase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val DatabaseDaoProvider: Any = invoke@{ it: Scope, params: ParametersHolder ->
    (it.get() as MyDatabase).dao()
}
