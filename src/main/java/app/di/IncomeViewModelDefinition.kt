/*
 * Koin definition for IncomeViewModel, which needs only the business API, the income statement
 * calculator and the database helper, all resolved by type from the scope, with injection
 * parameters ignored.
 */
package app.di

import app.api.BusinessApi
import app.report.income.IncomeStatementCalculator
import app.report.income.IncomeViewModel
import app.ui.DatabaseHelper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val IncomeViewModelDefinition: Scope.(ParametersHolder) -> IncomeViewModel = { _ ->
    IncomeViewModel(
        businessApi = get<BusinessApi>(),
        incomeStatementCalculator = get<IncomeStatementCalculator>(),
        db = get<DatabaseHelper>()
    )
}
