/*
 * Handles the contact chooser's buttons by kind: 0 pops the chooser, and 1 opens the filter dialog
 * with the date filters as JSON. Any other kind opens the contact form in choose mode. Every
 * exception from navigation or serialisation is swallowed, so a failed tap just does nothing.
 */
package app.choose

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import app.ui.DateTimeJsonAdapter
import com.garvatia.aino.R
import com.garvatia.aino.ui.choose.ContactChooseFragment
import com.google.gson.GsonBuilder
import org.joda.time.DateTime

/**
 * The contact chooser's buttons: 0 closes it, 1 opens the filter dialog with the current filters,
 * 2 opens the new-contact form; both dialogs answer under the chooser's own result keys.
 */
class ContactButtonListener(private val fragment: ContactChooseFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        try {
            when (kind) {
                0 -> fragment.findNavController().popBackStack()
                1 -> fragment.findNavController().navigate(R.id.action_contactChooseFragment_to_dialogFilterFragment, Bundle().apply {
                    putString("request_key", fragment.listResultKey)
                    // Joda DateTime values in the date filters are written through
                    // DateTimeJsonAdapter. The filter dialog answers under listResultKey.
                    putString("list", GsonBuilder().registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter()).create()
                        .toJson(fragment.viewModel.dateFilters))
                }, null)
                else -> fragment.findNavController().navigate(R.id.action_contactChooseFragment_to_operationContactFragment, Bundle().apply {
                    // The form answers under refreshResultKey, not listResultKey. The choose flag
                    // is passed as true because the form is opened from this chooser.
                    putString("request_key", fragment.refreshResultKey)
                    putBoolean("choose", true)
                }, null)
            }
        } catch (_: Exception) {
        }
    }
}
