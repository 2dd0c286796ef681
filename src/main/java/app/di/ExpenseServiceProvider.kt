/*
 * Koin definition that builds a BusinessImageLoader from Context, SettingsRepository, TokenStore
 * and a Coil ImageLoader.
 */
package app.di

import android.content.Context
import app.dao.SettingsRepository
import app.network.TokenStore
import app.ui.BusinessImageLoader
import coil.ImageLoader
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The ImageLoader is resolved from the scope rather than created here, so it carries whatever
 * configuration its own definition gives it.
 */
val ExpenseServiceProvider: Any = invoke@{ it: Scope, params: ParametersHolder ->
    BusinessImageLoader(it.get<Context>(),
        it.get<SettingsRepository>(),
        it.get<TokenStore>(),
        it.get<ImageLoader>())
}
