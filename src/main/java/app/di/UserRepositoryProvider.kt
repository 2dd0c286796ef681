/*
 * Koin definition that creates a Clock whose only dependency is the SettingsRepository resolved
 * from the scope.
 */
package app.di

import app.dao.SettingsRepository
import app.ui.Clock
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val UserRepositoryProvider: Any = invoke@{ it: Scope, params: ParametersHolder ->
    Clock(it.get<SettingsRepository>())
}
