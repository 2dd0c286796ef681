/*
 * Supplies a Koin definition that builds a BalanceSheetViewModel from seven dependencies, each
 * resolved by type from the scope the lambda runs in.
 */
package app.di

import app.api.BusinessApi
import app.dao.ItemRepository
import app.dao.ReportRepository
import app.dao.SettingsRepository
import app.report.balancesheet.BalanceSheetViewModel
import app.report.income.IncomeStatementCalculator
import app.ui.Clock
import app.ui.DatabaseHelper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The ParametersHolder is ignored, so callers cannot pass values in, and each get fails at
 * creation if its type has no definition.
 */
val BalanceSheetViewModelDefinition: Scope.(ParametersHolder) -> BalanceSheetViewModel = { _ ->
    BalanceSheetViewModel(
        businessApi = get<BusinessApi>(),
        itemRepository = get<ItemRepository>(),
        reportRepository = get<ReportRepository>(),
        settingsRepository = get<SettingsRepository>(),
        calculator = get<IncomeStatementCalculator>(),
        db = get<DatabaseHelper>(),
        clock = get<Clock>(),
    )
}
