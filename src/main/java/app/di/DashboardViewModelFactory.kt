/*
 * Koin definition that assembles an InvoiceViewModel from thirteen scope dependencies: six
 * invoice, product, payment, receive and contact repositories, plus the business API, database
 * helper, preferences store, settings repository, image loader, amount formatter and clock.
 */
package app.di

import app.api.BusinessApi
import app.dao.ContactRepository
import app.dao.InvoiceProductRepository
import app.dao.InvoiceRepository
import app.dao.PaymentRepository
import app.dao.ProductRepository
import app.dao.ReceiveRepository
import app.dao.SettingsRepository
import app.invoice.print.InvoiceViewModel
import app.ui.AmountFormatter
import app.ui.BusinessImageLoader
import app.ui.Clock
import app.ui.DatabaseHelper
import app.ui.PrefsStore
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Arguments are positional and must match the InvoiceViewModel constructor order. Each get call
 * fails if the scope has no definition for that type, so every listed dependency must be
 * registered before this view model is requested.
 */
val DashboardViewModelFactory: Any = invoke@{ it: Scope, params: ParametersHolder ->
    InvoiceViewModel(
        it.get<InvoiceRepository>(),
        it.get<InvoiceProductRepository>(),
        it.get<PaymentRepository>(),
        it.get<ReceiveRepository>(),
        it.get<ProductRepository>(),
        it.get<ContactRepository>(),
        it.get<BusinessApi>(),
        it.get<DatabaseHelper>(),
        it.get<PrefsStore>(),
        it.get<SettingsRepository>(),
        it.get<BusinessImageLoader>(),
        it.get<AmountFormatter>(),
        it.get<Clock>())
}
