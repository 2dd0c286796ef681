/*
 * Drives the dialog's detail field by the fragment's current detailType. Clearing the field opens
 * a chooser screen and passes detailRequestKey as the request key. CONTACT and SHAREHOLDER use the
 * contact chooser, BANK, CASH and WALLET use the source chooser, and PRODUCT and SERVICE use the
 * product chooser. Every branch but CONTACT adds a "type" string naming its kind. Any other detail
 * type opens nothing and only hides the bottom divider. Clicking the field empties the detail name
 * and the product, source and contact ids, but keeps detailType, so the next clear opens the same
 * kind of chooser.
 */
package app.document.dialog

import android.os.Bundle
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import app.ui.ViewUtils.ClearableInputListener
import com.garvatia.aino.R
import com.garvatia.aino.model.DetailType
import com.garvatia.aino.ui.document.dialog.DialogAddDocumentItemFragment
import com.google.android.material.textfield.TextInputEditText

class DetailTypeChooseListener(private val fragment: DialogAddDocumentItemFragment) :
    ClearableInputListener {
    override fun onClear() {
        try {
            // The branch is chosen from the type stored on the fragment, which
            // AccountFieldListener resets to NONE when the account is cleared.
            when (fragment.detailType) {
                // CONTACT sends no "type" key. This is the one way it differs from SHAREHOLDER,
                // which uses the same destination.
                DetailType.CONTACT -> {
                    val bundle = Bundle().apply {
                        putString("request_key", fragment.detailRequestKey)
                    }
                    fragment.findNavController().navigate(
                        R.id.action_dialogAddDocumentItemFragment_to_contactChooseFragment,
                        bundle,
                        null
                    )
                }

                // Same contact chooser as CONTACT, told by the "shareholder" type.
                DetailType.SHAREHOLDER -> {

                    val bundle = Bundle().apply {
                        putString("request_key", fragment.detailRequestKey)
                        putString("type", "shareholder")
                    }

                    fragment.findNavController().navigate(
                        R.id.action_dialogAddDocumentItemFragment_to_contactChooseFragment,
                        bundle,
                        null
                    )
                }

                // BANK, CASH and WALLET share the source chooser and differ only in the type
                // string.
                DetailType.BANK -> {
                    val bundle = Bundle().apply {
                        putString("request_key", fragment.detailRequestKey)
                        putString("type", "bank")
                    }
                    fragment.findNavController().navigate(
                        R.id.action_dialogAddDocumentItemFragment_to_sourceChooseFragment,
                        bundle,
                        null
                    )
                }

                DetailType.CASH -> {
                    val bundle = Bundle().apply {
                        putString("request_key", fragment.detailRequestKey)
                        putString("type", "cash")
                    }
                    fragment.findNavController().navigate(
                        R.id.action_dialogAddDocumentItemFragment_to_sourceChooseFragment,
                        bundle,
                        null
                    )
                }

                DetailType.WALLET -> {
                    val bundle = Bundle().apply {
                        putString("request_key", fragment.detailRequestKey)
                        putString("type", "wallet")
                    }
                    fragment.findNavController().navigate(
                        R.id.action_dialogAddDocumentItemFragment_to_sourceChooseFragment,
                        bundle,
                        null
                    )
                }

                // PRODUCT and SERVICE share the product chooser, told apart by "product" or
                // "service".
                DetailType.PRODUCT -> {
                    val bundle = Bundle().apply {
                        putString("request_key", fragment.detailRequestKey)
                        putString("type", "product")
                    }
                    fragment.findNavController().navigate(
                        R.id.action_dialogAddDocumentItemFragment_to_productChooseFragment,
                        bundle,
                        null
                    )
                }

                DetailType.SERVICE -> {
                    val bundle = Bundle().apply {
                        putString("request_key", fragment.detailRequestKey)
                        putString("type", "service")
                    }
                    fragment.findNavController().navigate(
                        R.id.action_dialogAddDocumentItemFragment_to_productChooseFragment,
                        bundle,
                        null
                    )
                }

                else -> {
                    // For NONE or any other unlisted type there is nothing to choose, so only the
                    // divider is hidden.
                    fragment.binding?.bottomDivider?.isVisible = false
                }
            }
        } catch (e: Exception) {
            // Navigation failures are ignored
        }
    }

    /**
     * Resets only the chosen detail; the account and detailType survive, unlike a click on the
     * account field.
     */
    override fun onClick(text: TextInputEditText) {
        super.onClick(text)
        fragment.apply {
            detailName = ""
            productId = null
            sourceId = null
            contactId = null
        }
    }
}
