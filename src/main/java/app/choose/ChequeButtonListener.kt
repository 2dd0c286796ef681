/*
 * Handles the received cheque chooser's toolbar buttons by kind: 0 pops the chooser off the back
 * stack, and any other kind opens the filter dialog. Navigation and serialisation errors are
 * swallowed, so a failed tap does nothing.
 */
package app.choose

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import app.ui.DateTimeJsonAdapter
import com.garvatia.aino.R
import com.garvatia.aino.ui.choose.ChooseReceivedChequeFragment
import com.google.gson.GsonBuilder
import org.joda.time.DateTime

/**
 * The received cheque chooser's buttons: 0 closes it, 1 opens the filter dialog with the current filters, which
 * answers under the chooser's list key.
 */
class ChequeButtonListener(private val fragment: ChooseReceivedChequeFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        try {
            when (kind) {
                0 -> fragment.findNavController().popBackStack()
                else -> fragment.findNavController().navigate(R.id.action_chooseReceivedChequeFragment_to_dialogFilterFragment, Bundle().apply {
                    putString("request_key", fragment.listResultKey)
                    // The filters travel as JSON text. The adapter is registered so that any Joda
                    // DateTime in them is written through DateTimeJsonAdapter.
                    putString("list", GsonBuilder().registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter()).create()
                        .toJson(fragment.viewModel.filters))
                }, null)
            }
        } catch (_: Exception) {
        }
    }
}
