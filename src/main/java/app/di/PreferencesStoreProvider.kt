/*
 * Koin definition wrapping the scope's SharedPreferences in a new PrefsStore.
 */
package app.di

import android.content.SharedPreferences
import app.ui.PrefsStore
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val PreferencesStoreProvider: Any = invoke@{ it: Scope, params: ParametersHolder ->
    PrefsStore(it.get<SharedPreferences>())
}
