/*
 * Koin definition that builds a DatabaseHelper from the ExportManager and SettingsRepository
 * resolved from the scope.
 */
package app.di

import app.dao.SettingsRepository
import app.ui.DatabaseHelper
import app.ui.ExportManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val SyncRepositoryProvider: Any = invoke@{ it: Scope, params: ParametersHolder ->
    DatabaseHelper(it.get<ExportManager>(), it.get<SettingsRepository>())
}
