/*
 * Applies a loaded list of invoice preference entries to the settings tab's switches and
 * default-contact field. On success it re-enables the refresh layout and stops its spinner, then
 * matches each entry by name. Entries with unlisted names are skipped. The default-contact entry
 * also stores its id on the fragment and starts an alias lookup whose result is written into the
 * contact field.
 */
package app.businessinfo

import androidx.lifecycle.lifecycleScope
import com.garvatia.aino.model.PreferenceListModel
import com.garvatia.aino.model.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class SettingDataLoader(private val fragment: InvoiceSettingTabFragment) {
    suspend fun load(it: Resource<List<PreferenceListModel>>) {
        // A non-success resource changes nothing, including the refresh spinner's state.
        if (it.isSuccess) {
            fragment.binding?.refreshLayout?.isEnabled = true
            fragment.binding?.refreshLayout?.isRefreshing = false

            // A success that carries null data throws here.
            it.data!!.forEach {
                when (it.name) {
                    "InvoiceAllowRepeatRow" -> {
                        // Only the exact value "1" checks the switch; "0", "" or "true" all
                        // uncheck it.
                        fragment.binding?.switchAllowRepeatRow?.isChecked = it.value == "1"
                    }

                    "InvoiceAllowIfNoCredit" -> {
                        fragment.binding?.switchAllowIfNoCredit?.isChecked = it.value == "1"
                    }

                    "InvoiceUpdateProductPurchasePrice" -> {
                        fragment.binding?.switchUpdatePurchasePrice?.isChecked = it.value == "1"
                    }

                    "InvoiceUpdateProductSalePrice" -> {
                        fragment.binding?.switchUpdateSalePrice?.isChecked = it.value == "1"
                    }

                    "InvoiceAllowIfNoInventory" -> {
                        fragment.binding?.switchAllowIfNoInventory?.isChecked = it.value == "1"
                    }

                    "InvoiceDisableTax" -> {
                        fragment.binding?.switchDisableTax?.isChecked = it.value == "1"
                    }

                    "InvoiceSeparatingNumber" -> {
                        fragment.binding?.switchSeparatingNumber?.isChecked = it.value == "1"
                    }

                    "InvoiceDefaultContact" -> {
                        // An empty or non-numeric stored value leaves the default contact as it was.
                        fragment.contactId = it.value.toLongOrNull() ?: return@forEach

                        // Each load starts another lookup tied to the view lifecycle; flowOn moves
                        // only the upstream work to the IO dispatcher, so setText runs in the
                        // collector's context.
                        fragment.viewModel.getContactAliasById(fragment.contactId)
                            .flowOn(Dispatchers.IO)
                            .onEach {
                                fragment.binding?.txtContact?.setText(it)
                            }
                            .launchIn(fragment.viewLifecycleOwner.lifecycleScope)
                    }

                    "InvoiceInvisibleIfNoInventory" -> {
                        fragment.binding?.switchInvisibleIfNoInventory?.isChecked = it.value == "1"
                    }

                    "InvoiceShowProfit" -> {
                        fragment.binding?.switchShowProfit?.isChecked = it.value == "1"

                    }
                }
            }
        }
    }
}
