/*
 * Handles the source field of the add-source-item dialog. onClear opens the source chooser,
 * passing the dialog's source result key and a type string taken from its source type. onClick
 * runs the interface's default handling and then sets the dialog's source id to 0.
 */
package app.dialog

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.SourceType
import com.garvatia.aino.ui.dialog.DialogAddSourceItemFragment
import com.google.android.material.textfield.TextInputEditText

class AddSourceItemSourceListener(private val fragment : DialogAddSourceItemFragment) : ViewUtils.ClearableInputListener {
    override fun onClear() {

        try {

            val bundle = Bundle()
            bundle.putString("request_key", fragment.sourceResultKey)
            // Only BANK, CASH and WALLET add a "type" entry. Any other source type sends the
            // bundle without one.
            when(fragment.sourceType){
                SourceType.BANK -> {bundle.putString("type","bank")}
                SourceType.CASH -> {bundle.putString("type","cash")}
                SourceType.WALLET -> {bundle.putString("type","wallet")}
                else -> {}
            }
            // Any exception thrown while navigating is caught and ignored, so a failed navigation
            // has no visible effect.
            fragment.findNavController().navigate(
                R.id.action_dialogAddSourceItemFragment_to_sourceChooseFragment,
                bundle,
                null
            )
        } catch (_ : Exception) {
        }
    }
    override fun onClick(text : TextInputEditText) {
        super.onClick(text)
        fragment.sourceId = 0L

    }
}
