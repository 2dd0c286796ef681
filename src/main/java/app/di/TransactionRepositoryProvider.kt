/*
 * Koin definition that builds an IncomeStatementCalculator from the item, report and settings
 * repositories and the Clock.
 */
package app.di

import app.dao.ItemRepository
import app.dao.ReportRepository
import app.dao.SettingsRepository
import app.report.income.IncomeStatementCalculator
import app.ui.Clock
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Dependencies are resolved in argument order, so a missing definition for any of them fails the
 * whole construction.
 */
val TransactionRepositoryProvider: Any = invoke@{ it: Scope, params: ParametersHolder ->
    IncomeStatementCalculator(it.get<ItemRepository>(),
        it.get<ReportRepository>(),
        it.get<SettingsRepository>(),
        it.get<Clock>())
}
