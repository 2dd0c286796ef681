/*
 * Koin definition that creates an ExplorerAccountsViewModel and resolves its API, report and item
 * repositories, database helper, preferences store and clock from the current scope.
 */
package app.di

import app.dao.ItemRepository
import app.api.BusinessApi
import app.report.accounts.ExplorerAccountsViewModel
import app.ui.Clock
import app.ui.DatabaseHelper
import app.ui.PrefsStore
import app.dao.ReportRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Passed parameters are unused, and each get resolves when the lambda runs.
 */
val ExplorerAccountsViewModelDefinition: Scope.(ParametersHolder) -> ExplorerAccountsViewModel = { _ ->
    ExplorerAccountsViewModel(
        businessApi = get<BusinessApi>(),
        reportRepository = get<ReportRepository>(),
        itemRepository = get<ItemRepository>(),
        db = get<DatabaseHelper>(),
        prefsStore = get<PrefsStore>(),
        clock = get<Clock>()
    )
}
