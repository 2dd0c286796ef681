/*
 * Koin definition that assembles a ReceiveViewModel from eleven scope dependencies: item, contact,
 * source, invoice, receive and label repositories, plus the business API, database helper,
 * preferences store, settings repository and clock.
 */
package app.di

import app.api.BusinessApi
import app.dao.ContactRepository
import app.dao.InvoiceRepository
import app.dao.ItemRepository
import app.dao.LabelRepository
import app.dao.ReceiveRepository
import app.dao.SettingsRepository
import app.dao.SourceRepository
import app.receive.ReceiveViewModel
import app.ui.Clock
import app.ui.DatabaseHelper
import app.ui.PrefsStore
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Arguments are positional and must follow ReceiveViewModel's constructor order.
 */
val ReportViewModelFactory: Any = invoke@{ it: Scope, params: ParametersHolder ->
    ReceiveViewModel(
        it.get<ItemRepository>(),
        it.get<ContactRepository>(),
        it.get<SourceRepository>(),
        it.get<InvoiceRepository>(),
        it.get<ReceiveRepository>(),
        it.get<LabelRepository>(),
        it.get<BusinessApi>(),
        it.get<DatabaseHelper>(),
        it.get<PrefsStore>(),
        it.get<SettingsRepository>(),
        it.get<Clock>())
}
