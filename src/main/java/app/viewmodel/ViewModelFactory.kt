/*
 * Creates view models through a Koin scope. Any caller parameters are wrapped together with the
 * Android creation extras, so the scope's definition can read both.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass
import org.koin.viewmodel.factory.AndroidParametersHolder
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class ViewModelFactory(
    private val kClass: KClass<out ViewModel>,
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val paramsProvider: (() -> ParametersHolder)?,
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        val combinedParams = AndroidParametersHolder(paramsProvider, extras)
        val koinScope = scope
        // The instance is looked up by kClass and qualifier rather than by modelClass, then cast
        // to T.
        return koinScope.get<ViewModel>(kClass, qualifier, ParametersLambda(combinedParams)) as T
    }
}
