/*
 * Links the group field's clearable-input callbacks to the contact form. onClear opens the group
 * picker, passing the fragment's resultKey and the contact group type so the picked group can come
 * back. onClick empties the field.
 */
package app.contact2

import android.os.Bundle
import com.garvatia.aino.R
import com.garvatia.aino.model.GroupType
import com.garvatia.aino.ui.contact.fragment.OperationContactFragment
import com.google.android.material.textfield.TextInputEditText
import androidx.navigation.fragment.NavHostFragment as NavigationHelper
import app.ui.ViewUtils

class GroupNavigationListener(
    private val fragment: OperationContactFragment
) : ViewUtils.ClearableInputListener {

    override fun onClear() {
        try {
            val bundle = Bundle().apply {
                putString("request_key", fragment.resultKey)
                putInt("type", GroupType.CONTACT.ordinal)
            }
            // Any exception from finding the controller or navigating is caught and dropped, so
            // the call then does nothing.
            NavigationHelper.findNavController(fragment).navigate(R.id.action_operationContactFragment_to_groupFragment, bundle, null)
        } catch (ignored: Exception) {
        }
    }

    override fun onClick(inputEditText: TextInputEditText) {
        ViewUtils.ClearableInputListener.InputClearHelper.clearText(inputEditText)
        // groupId is cleared along with the text so a removed group is not submitted.
        fragment.groupId = null
    }
}
