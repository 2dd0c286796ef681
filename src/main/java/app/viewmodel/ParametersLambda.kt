/*
 * Wraps an already built Koin parameter holder as a no-argument function that returns it.
 */
package app.viewmodel

import org.koin.viewmodel.factory.AndroidParametersHolder
import org.koin.core.parameter.ParametersHolder

class ParametersLambda(
    private val params: AndroidParametersHolder,
) : Function0<ParametersHolder> {
    override fun invoke(): ParametersHolder = params
}
