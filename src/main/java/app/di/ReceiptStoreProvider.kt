/*
 * Koin definition that builds an AmountFormatter from the SettingsRepository, Clock and Android
 * Context, passed in that argument order.
 */
package app.di

import android.content.Context
import app.dao.SettingsRepository
import app.ui.AmountFormatter
import app.ui.Clock
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val ReceiptStoreProvider: Any = invoke@{ it: Scope, params: ParametersHolder ->
    AmountFormatter(it.get<SettingsRepository>(), it.get<Clock>(), it.get<Context>())
}
