/*
 * Koin definition that builds an InventoryValuationViewModel from the product and settings
 * repositories, the database helper, the income calculator, the business API, the preferences
 * store and the clock.
 */
package app.di

import app.api.BusinessApi
import app.dao.ProductRepository
import app.dao.SettingsRepository
import app.ui.DatabaseHelper
import app.ui.PrefsStore
import app.ui.Clock
import app.report.income.IncomeStatementCalculator
import productreport.InventoryValuationViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The ParametersHolder is unused, and a missing definition for any of the seven types makes Koin
 * throw at creation.
 */
val InventoryValuationViewModelDefinition: Scope.(ParametersHolder) -> InventoryValuationViewModel = { _ ->
    InventoryValuationViewModel(
        productRepository = get<ProductRepository>(),
        db = get<DatabaseHelper>(),
        calculator = get<IncomeStatementCalculator>(),
        businessApi = get<BusinessApi>(),
        settingsRepository = get<SettingsRepository>(),
        prefsStore = get<PrefsStore>(),
        clock = get<Clock>()
    )
}
