/*
 * Fills the contact form from a loaded Contact when the fragment is editing an existing record. A
 * successful Resource with a positive editId has each contact field copied into the binding's
 * inputs and the footer title switched. It also starts a background lookup of the group's name,
 * which LoadFormCollector writes into the group field. A missing contact sends the user back.
 * Loading or failed resources change nothing, and neither does any resource when editId is zero or
 * less.
 */
package app.contact2

import android.view.View
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.contact.fragment.OperationContactFragment
import com.google.android.material.textview.MaterialTextView
import app.contact.GroupNameLookupContinuation
import app.data.contact.Contact
import app.flow.CallableFlow
import app.flow.CollectingFlow
import app.navigation.NavigationHelper
import app.style.StyleHelper
import app.util.Dispatchers
import app.util.TypeConverters
import java.util.Locale

class LoadDataCollector(
    private val fragment: OperationContactFragment
) {
    suspend operator fun invoke(it: Resource) {
        if (it.isSuccess) {
            // The cast allows null, so a success without data reaches the navigate-up branch
            // below.
            val contact = it.data as Contact?
            if (fragment.editId > 0) {
                if (contact != null) {
                    fragment.binding?.summaryCard?.visibility = View.GONE
                    (fragment.binding?.includedFooter?.extra as MaterialTextView?)?.text = "ویرایش شخص"
                    // groupId must be set before the lookup below, which is built from
                    // fragment.groupId.
                    fragment.groupId = contact.groupId
                    fragment.savedId = contact.accountingCode
                    // Pads the accounting code to six digits, so 42 becomes 000042. Locale.ENGLISH
                    // keeps the digits ASCII whatever the device locale is.
                    fragment.binding?.codeInput?.setText(String.format(Locale.ENGLISH, "%06d", fragment.savedId))
                    fragment.binding?.aliasInput?.setText(contact.alias)
                    fragment.binding?.titleInput?.setText(contact.title)
                    fragment.binding?.firstNameInput?.setText(contact.firstName)
                    fragment.binding?.lastNameInput?.setText(contact.lastName)
                    fragment.binding?.companyInput?.setText(contact.company)
                    // Resolve the group's name in the background and show it in the group field
                    val lookFlow = StyleHelper.flowOn(
                        CallableFlow(GroupNameLookupContinuation(fragment.viewModel, fragment.groupId, null)),
                        Dispatchers.IO
                    )
                    // The collection runs in the view lifecycle's scope, so it is cancelled when
                    // the form's view is destroyed.
                    StyleHelper.launchIn(
                        CollectingFlow(lookFlow, LoadFormCollector(fragment)),
                        TypeConverters.lifecycleScope(fragment.viewLifecycleOwner)
                    )
                    fragment.binding?.economicCodeInput?.setText(contact.economicCode)
                    fragment.binding?.nationalIdInput?.setText(contact.nationalID)
                    fragment.binding?.registrationNumberInput?.setText(contact.registrationNumber)
                    fragment.binding?.descriptionInput?.setText(contact.description)
                    fragment.binding?.countryInput?.setText(contact.country)
                    fragment.binding?.areaInput?.setText(contact.area)
                    fragment.binding?.cityInput?.setText(contact.city)
                    fragment.binding?.postalCodeInput?.setText(contact.postalCode)
                    fragment.binding?.addressInput?.setText(contact.address)
                    fragment.binding?.phoneInput?.setText(contact.phone)
                    fragment.binding?.mobileInput?.setText(contact.mobile)
                    fragment.binding?.websiteInput?.setText(contact.website)
                    fragment.binding?.emailInput?.setText(contact.email)
                } else {
                    // No contact exists for this editId, so the form closes instead of showing
                    // empty fields.
                    NavigationHelper.findNavController(fragment).navigateUp()
                }
            }
        }
    }
}
