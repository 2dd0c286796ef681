/*
 * Opens the group picker for product groups when the clear action fires, with fragment.groupIdKey
 * as the request key; a plain click runs the default handling and then sets fragment.groupId to
 * null.
 */
package app.product.ui

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import com.garvatia.aino.R
import com.garvatia.aino.model.GroupType
import com.garvatia.aino.ui.product.fragment.OperationProductFragment
import app.ui.ViewUtils
import com.google.android.material.textfield.TextInputEditText

class ProductGroupListener(private val fragment: OperationProductFragment) :
    ViewUtils.ClearableInputListener {

    override fun onClear() {
        try {
            val b = Bundle()
            b.putString("request_key", fragment.groupIdKey)
            // The enum ordinal is passed, so the receiver reads a position in GroupType, and that
            // value changes if the enum's order changes.
            b.putInt("type", GroupType.PRODUCT.ordinal)
            fragment.findNavController()
                .navigate(
                    R.id.action_operationProductFragment_to_groupFragment, b, null
                )
        } catch (_: Exception) {
        }
    }

    override fun onClick(searchText: TextInputEditText) {
        super.onClick(searchText)
        fragment.groupId = null
    }
}
