/*
 * Fills the account add/edit form once its data has loaded. In edit mode it copies the stored
 * account into the fields, or leaves the screen if any part is missing. In every case it installs
 * the detail type options and shows the current type, while loading and failure states are
 * ignored.
 */
package app.click

import android.view.View
import android.widget.ArrayAdapter
import androidx.navigation.fragment.findNavController
import app.data.contact.Account
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.SpinnerItems
import com.garvatia.aino.ui.account.fragment.OperationAccountFragment

class OperationDataObserver(private val fragment: OperationAccountFragment) {
    fun invoke(resource: Resource) {
        when {
            resource.isSuccess -> {
                // The success payload pairs the option list with the edited account, its parent's
                // name and a reference id.
                val data =
                    resource.data as Pair<List<SpinnerItems>, Triple<Account?, String?, Long?>>

                val spinnerItems = data.first
                val accountDataList = data.second

                if (fragment.editId > 0) {
                    val account = accountDataList.first
                    val parentName = accountDataList.second
                    val referenceAccountId = accountDataList.third

                    if (account != null && parentName != null && referenceAccountId != null) {
                        fragment.binding?.iconView?.extra?.text = "ویرایش حساب"
                        fragment.binding?.leftView?.setText(account.name)
                        // The parent id comes from account.parentId; the third Triple value is
                        // only checked for null.
                        fragment.referenceAccountId = account.parentId
                        if (fragment.referenceAccountId > 0) {
                            fragment.binding?.rightView?.setText(parentName)
                        } else {
                            fragment.binding?.footerView?.visibility = View.GONE
                        }
                        fragment.detailType = account.detailType
                        // Keeping the loaded type separately lets OperationDoneObserver restore it
                        // when the server refuses a type change.
                        fragment.initialDetailType = account.detailType
                    } else {
                        fragment.findNavController().navigateUp()
                    }
                }

                fragment.spinnerItems = spinnerItems
                val spinnerAdapter = fragment.context?.let { context ->
                    ArrayAdapter(
                        /* context = */ context,
                        /* resource = */ android.R.layout.select_dialog_item,
                        /* objects = */ spinnerItems
                    )
                }
                fragment.binding?.titleText?.setAdapter(spinnerAdapter)
                // Options are matched by id against the enum ordinal, so a type with ordinal 2
                // shows the option with id 2. With zero or several matches the text is left as it
                // is, and false keeps the dropdown from filtering.
                spinnerItems.singleOrNull { it.id == fragment.detailType.ordinal.toLong() }?.let {
                    fragment.binding?.titleText?.setText(spinnerItems.single { it.id == fragment.detailType.ordinal.toLong() }.name, false)
                }
            }
        }
    }
}
