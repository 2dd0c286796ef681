/*
 * Koin definition producing a TokenStore backed by the PrefsStore resolved from the scope.
 */
package app.di

import app.network.TokenStore
import app.ui.PrefsStore
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val AuthServiceProvider: Any = invoke@{ it: Scope, params: ParametersHolder ->
    TokenStore(it.get<PrefsStore>())
}
