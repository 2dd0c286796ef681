/*
 * Wraps a fixed fragment as a function that returns that same fragment on every call.
 */
package com.garvatia.aino.ui.invoice.view

import androidx.fragment.app.Fragment

class ParentFragmentProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
