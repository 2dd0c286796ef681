/*
 * Koin definition creating a SubscribeViewModel whose only dependency is the BusinessService
 * resolved from the scope.
 */
package app.di

import app.api.BusinessService
import app.subscribe.SubscribeViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val StatisticsViewModelFactory: Any = invoke@{ it: Scope, params: ParametersHolder ->
    SubscribeViewModel(it.get<BusinessService>())
}
