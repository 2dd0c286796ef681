/*
 * Acts as a function that returns an InvoiceViewModel. Each call asks the provider for a fragment,
 * takes that fragment's view-model store and passes it with this fragment's default creation
 * extras to the resolving call.
 */
package com.garvatia.aino.ui.invoice.view

import androidx.fragment.app.Fragment
import app.invoice.print.InvoiceViewModel

class ViewModelResolver(
    private val fragment: Fragment,
    private val fragmentProvider: ParentFragmentProvider,
) : () -> InvoiceViewModel {

    override fun invoke(): InvoiceViewModel {
        val parent = fragmentProvider()
        return ai.a_2.a(
            InvoiceViewModel::class,
            parent.viewModelStore,
            fragment.defaultViewModelCreationExtras as d1.c_2,
            a.a_2.n(fragment)
        )
    }
}
