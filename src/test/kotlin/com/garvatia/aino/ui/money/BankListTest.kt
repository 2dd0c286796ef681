/*
 * Opens a business from the start of the app and navigates the tabs host straight to the received
 * cheque dialog, with a request key, a type and a price of 800. The test taps the dialog's bank
 * image to open the bank list, taps the row at position 1, and expects the dialog's bank field to
 * hold that bank's name afterwards.
 */
package com.garvatia.aino.ui.money

import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.garvatia.aino.ui.business.UserArea
import com.garvatia.aino.R
import com.garvatia.aino.ui.choose.bank.BankFragment
import com.garvatia.aino.ui.dialog.DialogAddReceivedChequeFragment
import com.google.android.material.textfield.TextInputEditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The bank list (J19, bankFragment), from the program's start: the received cheque dialog's bank button opens it,
 * and the bank tapped there is the cheque's bank.
 */
@Config(qualifiers = "w411dp-h1200dp")
@RunWith(RobolectricTestRunner::class)
class BankListTest {
    private val area = UserArea()

    @After
    fun stop() = area.stop()

    @Test
    fun theBankTappedIsTheChequesBank() {
        area.openShop()
        Navigation.findNavController(area.activity, R.id.nav_host_tabs).navigate(R.id.dialogAddReceivedChequeFragment,
            bundleOf("request_key" to "cheque-item", "type" to "receiving", "price" to 800L))
        // Declared as a local function so waits can poll it; each call returns the current
        // children of the tabs host's NavHostFragment, as the dialog and the list come and go.
        fun fragments() = (FragmentManager.findFragment<Fragment>(area.activity.requireViewById(R.id.nav_host_tabs))
            .childFragmentManager.findFragmentById(R.id.nav_host_tabs) as NavHostFragment).childFragmentManager.fragments
        area.waitFor("the cheque dialog") { fragments().any { it is DialogAddReceivedChequeFragment && area.loaded(it) } }
        val dialog = fragments().filterIsInstance<DialogAddReceivedChequeFragment>().single()
        dialog.requireView().findViewById<View>(R.id.img_bank).performClick()
        area.waitFor("the banks") { fragments().filterIsInstance<BankFragment>().singleOrNull()?.adapter?.data?.isNotEmpty() == true }
        val list = fragments().filterIsInstance<BankFragment>().single().requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Rows are bound only after the adapter receives data, so the holder is polled separately.
        area.waitFor("the rows") { list.findViewHolderForAdapterPosition(1) != null }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Waits for both the list's removal and the filled field, since the two need not happen in
        // the same pass.
        area.waitFor("the bank list closed") { fragments().none { it is BankFragment } && dialog.requireView().findViewById<TextInputEditText>(R.id.txt_bank).text!!.isNotEmpty() }
        assertEquals("بانک مسکن", dialog.requireView().findViewById<TextInputEditText>(R.id.txt_bank).text.toString())
    }
}
