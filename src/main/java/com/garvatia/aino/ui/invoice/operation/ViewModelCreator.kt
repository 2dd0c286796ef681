/*
 * Each invocation hands InvoiceViewModel's class, the supplier fragment's view model store and the
 * given fragment's default creation extras to ai.a_2.a, returning what it produces.
 */
package com.garvatia.aino.ui.invoice.operation

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import app.invoice.print.InvoiceViewModel

internal class ViewModelCreator(
    private val fragment: Fragment,
    private val supplier: FragmentSupplier,
) : () -> Any {
    override fun invoke(): Any =
        ai.a_2.a(
            InvoiceViewModel::class,
            (supplier() as ViewModelStoreOwner).viewModelStore,
            fragment.defaultViewModelCreationExtras as d1.c_2,
            a.a_2.n(fragment),
        )
}
