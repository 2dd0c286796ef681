/*
 * Koin definition for LedgerViewModel that pulls nine dependencies from the scope: the business
 * API, the database helper, the preferences store, the clock and five repositories.
 */
package app.di

import app.dao.ContactRepository
import app.api.BusinessApi
import app.dao.ItemRepository
import app.dao.ProductRepository
import app.dao.ReportRepository
import app.dao.SourceRepository
import app.ledger.LedgerViewModel
import app.ui.Clock
import app.ui.DatabaseHelper
import app.ui.PrefsStore
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Named arguments decide which resolved object goes to which parameter, so reordering the
 * constructor does not affect this lambda, and parameters passed by the caller are ignored.
 */
val LedgerViewModelDefinition: Scope.(ParametersHolder) -> LedgerViewModel = { _ ->
    LedgerViewModel(
        businessApi = get<BusinessApi>(),
        reportRepository = get<ReportRepository>(),
        db = get<DatabaseHelper>(),
        prefsStore = get<PrefsStore>(),
        itemRepository = get<ItemRepository>(),
        productRepository = get<ProductRepository>(),
        contactRepository = get<ContactRepository>(),
        sourceRepository = get<SourceRepository>(),
        clock = get<Clock>()
    )
}
