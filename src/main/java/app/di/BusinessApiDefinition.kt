/*
 * Koin definition that builds a BusinessApi from the scope's Ktor HttpClient, imported under the
 * alias ApiService, plus a TokenStore and a SettingsRepository.
 */
package app.di

import io.ktor.client.HttpClient as ApiService
import app.api.BusinessApi
import app.dao.SettingsRepository
import app.network.TokenStore
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val BusinessApiDefinition: Scope.(ParametersHolder) -> BusinessApi = { _ ->
    BusinessApi(
        apiService = get<ApiService>(),
        tokenStore = get<TokenStore>(),
        settingsRepository = get<SettingsRepository>()
    )
}
