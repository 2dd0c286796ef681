/*
 * Applies the result of loading the product form: a list of group names and an optional product
 * record. Results that are not a success are ignored. When editId is above zero, the record fills
 * the form fields and locks the product type, and a missing record navigates back. On each success
 * the same name list becomes the suggestion list of both unitAutoComplete and
 * categoryAutoComplete. The group's name is loaded separately on the IO dispatcher and written by
 * FormDataCollector.
 */
package app.product.ui

import android.view.View
import android.widget.ArrayAdapter
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.data.contact.ProductRecord
import app.product.viewmodel.GroupNameByIdCoroutine
import app.ui.ViewUtils
import com.garvatia.aino.model.ProductType
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.product.fragment.OperationProductFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import java.util.Locale

class DataLoadCollector(
    private val fragment: OperationProductFragment,
) : FlowCollector<Resource<Pair<List<String>, ProductRecord?>>> {

    /**
     * On success the data is asserted non-null with !!, so a success carrying null data throws
     * here.
     */
    override suspend fun emit(value: Resource<Pair<List<String>, ProductRecord?>>) {
        if (value.isSuccess()) {
            val data = value.data!!
            handleDataLoaded(
                listGroup = data.first,
                addressRes = data.second,
            )
        }
    }

    private fun handleDataLoaded(
        listGroup: List<String>,
        addressRes: ProductRecord?,
    ) {
        // With editId at zero or below the record is not applied. After navigateUp, execution
        // still goes on to set the adapters.
        if (fragment.editId > 0L) {
            if (addressRes != null) {
                initProductDetails(productRes = addressRes)
            } else {
                fragment.findNavController()
                    .navigateUp()
            }
        }

        // context is null while the fragment is detached; both setAdapter calls then receive null.
        // Otherwise one adapter instance is shared by both fields.
        val adapter =
            fragment.context?.let {
                ArrayAdapter(
                    it,
                    android.R.layout.select_dialog_item,
                    listGroup,
                )
            }
        fragment.binding?.unitAutoComplete?.setAdapter(adapter)
        fragment.binding?.categoryAutoComplete?.setAdapter(adapter)
        adapter?.notifyDataSetChanged()
    }

    private fun initProductDetails(productRes: ProductRecord) {
        fragment.binding?.cardView?.visibility = View.GONE
        fragment.binding?.typeGroup?.visibility = View.GONE
        // savedId is shown in nameInput further down, formatted from this accountingCode.
        fragment.savedId = productRes.accountingCode

        fragment.productTypeState.value = productRes.type
        fragment.groupId = productRes.groupId
        // The radio of the record's type is checked and the other radio disabled, so the type
        // cannot be switched while editing; any other type leaves both radios untouched.
        when (fragment.productTypeState.value) {
            ProductType.PRODUCT -> {
                fragment.binding?.titleText?.setText("ویرایش کالا")
                fragment.binding?.typeRadioOne?.isChecked = true
                fragment.binding?.typeRadioTwo?.isEnabled = false
            }

            ProductType.SERVICE -> {
                fragment.binding?.titleText?.setText("ویرایش خدمت")
                fragment.binding?.typeRadioTwo?.isChecked = true
                fragment.binding?.typeRadioOne?.isEnabled = false
            }

            else -> {}
        }

        // The returned file is kept on the fragment as its imageFile.
        fragment.imageFile = fragment.imageLoader.loadProductImage(
            fragment.editId,
            productRes.type,
            productRes.imageName,
            fragment.binding?.productImageView,
        )

        fragment.binding?.nameInput?.setText(
            String.format(Locale.ENGLISH, "%06d", fragment.savedId)
        )

        fragment.binding?.priceInput?.setText(productRes.name)
        fragment.binding?.emailInput?.setText(productRes.code)
        fragment.binding?.phoneInput?.setText(productRes.barcode)

        // Looks up the group's name off the main thread and shows it in the form
        flow(GroupNameByIdCoroutine(fragment.viewModel, fragment.groupId))
            .flowOn(Dispatchers.IO)
            .onEach(FormDataCollector(fragment)::emit)
            .launchIn(fragment.viewLifecycleOwner.lifecycleScope)

        // A price of zero or below leaves the field empty instead of showing a formatted zero.
        fragment.binding?.salesPriceView?.setText(
            if (productRes.salesPrice <= 0) {
                ""
            } else {
                fragment.priceFormatter()
                    .format(productRes.salesPrice, true, true)
            }
        )

        fragment.binding?.saleDescriptionView?.setText(productRes.saleDescription)

        // Same rule as the sales price: purchasePrice of zero or below gives an empty totalInput.
        fragment.binding?.totalInput?.setText(
            if (productRes.purchasePrice <= 0) {
                ""
            } else {
                fragment.priceFormatter()
                    .format(productRes.purchasePrice, true, true)
            }
        )

        fragment.binding?.quantityInput?.setText(productRes.purchaseDescription)

        fragment.binding?.unitAutoComplete?.setText(productRes.mainUnit)

        // A positive conversionUnit shows priceLayoutView and hides hintText; otherwise their
        // visibility is left as it was.
        if (productRes.conversionUnit > 0) {
            fragment.binding?.apply {
                priceLayoutView.visibility = View.VISIBLE
                hintText.visibility = View.GONE
            }
        }

        fragment.binding?.categoryAutoComplete?.setText(productRes.subUnit)
        // conversionUnit is written whatever its value, through ViewUtils.formatDouble.
        fragment.binding?.addressInput?.setText(
            ViewUtils.formatDouble(productRes.conversionUnit)
        )
        fragment.binding?.taxInput?.setText(productRes.description)
    }

}
