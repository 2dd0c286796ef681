/*
 * Koin definition that builds an InvoiceFooter from the scope's SettingsRepository and Clock,
 * passed in that order.
 */
package app.di

import app.dao.SettingsRepository
import app.ui.Clock
import app.ui.InvoiceFooter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val BudgetProvider: Any = invoke@{ it: Scope, params: ParametersHolder ->
    InvoiceFooter(it.get<SettingsRepository>(), it.get<Clock>())
}
