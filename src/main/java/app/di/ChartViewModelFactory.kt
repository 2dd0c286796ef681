/*
 * Koin definition that constructs a SourceNameViewModel, passing the ContactRepository first and
 * the SourceRepository second.
 */
package app.di

import app.dao.ContactRepository
import app.dao.SourceRepository
import app.dialog.SourceNameViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val ChartViewModelFactory: Any = invoke@{ it: Scope, params: ParametersHolder ->
    SourceNameViewModel(it.get<ContactRepository>(), it.get<SourceRepository>())
}
