/*
 * Koin definition that builds an ExportManager from the scope's Android Context and PrefsStore,
 * ignoring any passed parameters.
 */
package app.di

import android.content.Context
import app.ui.ExportManager
import app.ui.PrefsStore
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val ExportManagerDefinition: Scope.(ParametersHolder) -> ExportManager = { _ ->
    ExportManager(
        context = get<Context>(),
        prefsStore = get<PrefsStore>()
    )
}
