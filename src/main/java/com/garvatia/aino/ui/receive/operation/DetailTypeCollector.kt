/*
 * Resets the fragment's detail dialog for a newly chosen title by filling the title field and
 * clearing errors, contactId and the description. It then reads detail_type from the Bundle and
 * shows or hides the code input to match.
 */
package com.garvatia.aino.ui.receive.operation

import android.os.Bundle
import android.view.View
import com.garvatia.aino.model.DetailType

class DetailTypeCollector constructor(
    private val fragment: OperationReceiveFragment,
    private val bundle: Bundle
) {
    suspend operator fun invoke(it: String) {
        with(fragment) {
            dialogBinding?.titleInput?.setText(it)
            dialogBinding?.nameInput?.isErrorEnabled = false
            contactId = 0
            dialogBinding?.codeInput?.isErrorEnabled = false
            dialogBinding?.descriptionInput?.text?.clear()
            // A missing key falls back to CONTACT; a string naming no DetailType constant makes
            // valueOf throw IllegalArgumentException.
            detailType =
                DetailType.valueOf(bundle.getString("detail_type", "CONTACT"))
            // Any other DetailType value leaves the code input's visibility as it was.
            when (detailType) {
                DetailType.CONTACT, DetailType.SHAREHOLDER -> dialogBinding?.codeInput?.visibility =
                    View.VISIBLE

                DetailType.ACCOUNT, DetailType.NONE -> dialogBinding?.codeInput?.visibility =
                    View.GONE

                else -> {}
            }
        }
    }
}
