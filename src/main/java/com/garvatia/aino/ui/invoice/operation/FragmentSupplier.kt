/*
 * Wraps a fragment as a no-argument function that returns that same instance each call.
 */
package com.garvatia.aino.ui.invoice.operation

import androidx.fragment.app.Fragment

internal class FragmentSupplier(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
