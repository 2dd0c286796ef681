/*
 * Koin definition that builds a new ApiClient from the scope's Context and TokenStore each time it
 * is invoked.
 */
package app.di

import android.content.Context
import app.network.ApiClient
import app.network.TokenStore
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val ApiClientProvider: Any = invoke@{ it: Scope, params: ParametersHolder ->
    ApiClient(it.get<Context>(), it.get<TokenStore>())
}
