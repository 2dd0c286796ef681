/*
 * Koin definition for DashboardViewModel in which every dependency except Clock uses an untyped
 * get(), so Koin takes each type from the matching constructor parameter.
 */
package app.di

import app.click.tabs.DashboardViewModel
import app.ui.Clock
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Changing a constructor parameter's type silently changes what is resolved here, and injection
 * parameters are ignored.
 */
val DashboardViewModelDefinition: Scope.(ParametersHolder) -> DashboardViewModel = { _ ->
    DashboardViewModel(
        settingsRepository = get(),
        db = get(),
        businessApi = get(),
        businessService = get(),
        incomeStatementCalculator = get(),
        invoiceRepository = get(),
        receiveRepository = get(),
        paymentRepository = get(),
        prefsStore = get(),
        sourceRepository = get(),
        clock = get<Clock>()
    )
}
