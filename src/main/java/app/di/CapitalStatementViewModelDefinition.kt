/*
 * Koin definition that assembles a CapitalStatementViewModel from seven dependencies, each
 * resolved by type from the scope the lambda runs in.
 */
package app.di

import app.api.BusinessApi
import app.dao.ReportRepository
import app.dao.SettingsRepository
import app.dao.ShareholderRepository
import app.report.income.IncomeStatementCalculator
import galrevik.CapitalStatementViewModel
import app.ui.Clock
import app.ui.DatabaseHelper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Any ParametersHolder contents are discarded, and if ShareholderRepository or any other requested
 * type has no definition, Koin throws when the view model is built.
 */
val CapitalStatementViewModelDefinition: Scope.(ParametersHolder) -> CapitalStatementViewModel = { _ ->
    CapitalStatementViewModel(
        businessApi = get<BusinessApi>(),
        reportRepository = get<ReportRepository>(),
        db = get<DatabaseHelper>(),
        calculator = get<IncomeStatementCalculator>(),
        shareholderRepository = get<ShareholderRepository>(),
        settingsRepository = get<SettingsRepository>(),
        clock = get<Clock>()
    )
}
