/*
 * Stateless singleton Function0 whose invoke does nothing, for callbacks needing no action.
 */
package com.garvatia.aino.ui.subscribe.fragment

internal object NoOpLambda : Function0<Unit> {

    override fun invoke() {}
}
