/*
 * Builds a new ApiClient from Context and TokenStore and returns only its httpClient property, not
 * the wrapper.
 */
package app.di

import android.content.Context
import app.network.ApiClient
import app.network.TokenStore
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val ApiServiceProvider: Any = invoke@{ it: Scope, params: ParametersHolder ->
    ApiClient(it.get<Context>(), it.get<TokenStore>()).httpClient
}
