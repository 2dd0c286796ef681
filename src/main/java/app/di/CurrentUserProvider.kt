/*
 * Resolves an ExportManager from the scope and returns whatever its create() call produces.
 */
package app.di

import app.ui.ExportManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val CurrentUserProvider: Any = invoke@{ it: Scope, params: ParametersHolder ->
    (it.get() as ExportManager).create()
}
