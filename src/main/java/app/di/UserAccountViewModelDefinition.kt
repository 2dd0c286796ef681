/*
 * Koin definition for UserAccountViewModel, whose only dependency is a BusinessService resolved
 * from the current scope, with injection parameters ignored.
 */
package app.di

import app.business.account.UserAccountViewModel
import app.api.BusinessService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val UserAccountViewModelDefinition: Scope.(ParametersHolder) -> UserAccountViewModel = { _ ->
    UserAccountViewModel(
        businessService = get<BusinessService>()
    )
}
