/*
 * Fills the business-information form from a successful preference list, sending each item by its
 * name to the matching input in the fragment's binding. Two names do more than set text: the image
 * entry loads a picture through the account manager and keeps the result on the fragment, and the
 * type-id entry stores its number on the fragment before starting a business-type fetch whose
 * results BusinessTypeLoader handles, reading that stored number to pick the shown entry.
 */
package app.businessinfo

import androidx.lifecycle.lifecycleScope
import com.garvatia.aino.model.PreferenceListModel
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.setting.fragment.BusinessInformationFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class BusinessDataHandler(private val fragment: BusinessInformationFragment) {

    fun handle(resource: Resource<List<PreferenceListModel>>) {
        // Loading and failed states are ignored, so the form changes only when a success arrives.
        if (resource.isSuccess) {
            @Suppress("Unchecked_CAST")
            val items = resource.data as List<PreferenceListModel>
            items.forEach {
                // Names not listed are skipped; a repeated name sets its field again, so the last
                // one in the list wins.
                when (it.name) {
                    "BusinessWebsite" -> fragment.binding?.businessWebsite?.setText(it.value)
                    "BusinessName" -> fragment.binding?.businessName?.setText(it.value)
                    "BusinessLegalName" -> fragment.binding?.businessLegalName?.setText(it.value)
                    "BusinessEmail" -> fragment.binding?.businessEmail?.setText(it.value)
                    "BusinessPhone" -> fragment.binding?.businessPhone?.setText(it.value)
                    "BusinessArea" -> fragment.binding?.businessArea?.setText(it.value)
                    "BusinessCity" -> fragment.binding?.businessCity?.setText(it.value)
                    "BusinessAddress" -> fragment.binding?.businessAddress?.setText(it.value)
                    "BusinessNationalId" -> fragment.binding?.businessNationalId?.setText(it.value)
                    "BusinessRegistrationNumber" -> fragment.binding?.businessRegistrationNumber?.setText(
                        it.value
                    )

                    "BusinessCountry" -> fragment.binding?.businessCountry?.setText(it.value)
                    "BusinessFax" -> fragment.binding?.businessFax?.setText(it.value)
                    "BusinessPostalCode" -> fragment.binding?.businessPostalCode?.setText(it.value)
                    "BusinessActivity" -> fragment.binding?.businessActivity?.setText(it.value)
                    "BusinessEconomicCode" -> fragment.binding?.businessEconomicCode?.setText(it.value)
                    "BusinessImage" -> {
                        // The value must parse as a Long, since toLong throws
                        // NumberFormatException on non-numeric text.
                        fragment.imageFile = fragment.accountManager.loadBusinessImage(
                            it.value.toLong(),
                            fragment.binding?.profileImage,

                            )
                    }

                    "BusinessTypeId" -> {
                        // Stored before the fetch starts because BusinessTypeLoader matches item
                        // ids against it; "3" becomes 3L, and text outside Int range throws.
                        fragment.retryCount = it.value.toInt().toLong()
                        // Runs the fetch upstream on IO and collects it in the view lifecycle
                        // scope, so collection ends when the view is destroyed.
                        fragment.viewModel.getBusinessTypeData()
                            .flowOn(Dispatchers.IO)
                            .onEach(BusinessTypeLoader(fragment)::load)
                            .launchIn(fragment.viewLifecycleOwner.lifecycleScope)
                    }
                }
            }
        }
    }
}
