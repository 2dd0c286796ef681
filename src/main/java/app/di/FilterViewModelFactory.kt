/*
 * Koin definition that creates a ChequeViewModel from the receive, payment, source and settings
 * repositories plus the business API, database helper, preferences store and clock.
 */
package app.di

import app.api.BusinessApi
import app.cheque.ChequeViewModel
import app.dao.PaymentRepository
import app.dao.ReceiveRepository
import app.dao.SettingsRepository
import app.dao.SourceRepository
import app.ui.Clock
import app.ui.DatabaseHelper
import app.ui.PrefsStore
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * ReceiveRepository comes before PaymentRepository here, the reverse of the InvoiceViewModel and
 * PaymentViewModel definitions, so keep this order aligned with ChequeViewModel's constructor.
 */
val FilterViewModelFactory: Any = invoke@{ it: Scope, params: ParametersHolder ->
    ChequeViewModel(
        it.get<ReceiveRepository>(),
        it.get<PaymentRepository>(),
        it.get<SourceRepository>(),
        it.get<SettingsRepository>(),
        it.get<BusinessApi>(),
        it.get<DatabaseHelper>(),
        it.get<PrefsStore>(),
        it.get<Clock>())
}
