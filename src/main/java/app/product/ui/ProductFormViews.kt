/*
 * Inflates the product form layout and exposes its views under the names the product form uses,
 * although they are held in the general InvoiceFormBinding under that binding's own field names.
 * The binding is built once by inflateProductForm. The extension properties below are plain
 * getters that forward to its fields, so reading one does not look a view up again, except for the
 * two price layouts fetched by id from the root. Two small helpers adapt ViewUtils for text sizes
 * and styled error text.
 */
package app.product.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.ViewUtils
import app.ui.binding.InvoiceFormBinding
import com.garvatia.aino.R
import com.google.android.material.textfield.TextInputLayout

/**
 * The product form (OperationProductFragment) in InvoiceFormBinding, built from
 * layout/fragment_operation_product; the fragment names its views by their ids, its listeners by
 * the binding's fields, and the properties below join the two.
 */
fun inflateProductForm(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): InvoiceFormBinding {
    // The root must be a CoordinatorLayout, or the cast below throws ClassCastException.
    val v = inflater.inflate(R.layout.fragment_operation_product, parent, attach)
    // Arguments are positional, so their order decides which view fills which binding field.
    // Moving or inserting one shifts every later view into the wrong field, and the properties
    // below would then return the wrong view.
    return InvoiceFormBinding(
        v as androidx.coordinatorlayout.widget.CoordinatorLayout, v.findViewById(R.id.btn_choose), v.findViewById(R.id.btn_navigate_back),
        v.findViewById(R.id.btn_navigate_done), v.findViewById(R.id.btn_scanner), v.findViewById(R.id.card_type), v.findViewById(R.id.img_profile),
        v.findViewById(R.id.input_accounting_code), v.findViewById(R.id.input_barcode), v.findViewById(R.id.input_code),
        v.findViewById(R.id.input_conversion_factor), v.findViewById(R.id.input_description), v.findViewById(R.id.input_group),
        v.findViewById(R.id.input_name), v.findViewById(R.id.layout_barcode), v.findViewById(R.id.linear_more_unit),
        v.findViewById(R.id.radio_product), v.findViewById(R.id.radio_serve), v.findViewById(R.id.radio_type),
        v.findViewById(R.id.switch_accounting_code), v.findViewById(R.id.toolbar_title), v.findViewById(R.id.tv_barcode_help),
        v.findViewById(R.id.tv_conversion_factor), v.findViewById(R.id.tv_more_unit), v.findViewById(R.id.txt_accounting_code),
        v.findViewById(R.id.txt_barcode), v.findViewById(R.id.txt_code), v.findViewById(R.id.txt_conversion_factor),
        v.findViewById(R.id.txt_description), v.findViewById(R.id.txt_group), v.findViewById(R.id.txt_main_unit),
        v.findViewById(R.id.txt_name), v.findViewById(R.id.txt_purchase_name), v.findViewById(R.id.txt_purchase_price),
        v.findViewById(R.id.txt_sales_price), v.findViewById(R.id.txt_sale_name), v.findViewById(R.id.txt_sub_unit)
    )
}

/**
 * The left names follow the layout ids, as btn_choose gives btnChoose; the right names are
 * InvoiceFormBinding fields, filled by the constructor call above.
 */
val InvoiceFormBinding.btnChoose get() = saveButton
val InvoiceFormBinding.btnNavigateBack get() = cancelButton
val InvoiceFormBinding.btnNavigateDone get() = confirmButton
val InvoiceFormBinding.btnScanner get() = scanButton
val InvoiceFormBinding.imgProfile get() = imageView
/**
 * Two names can share one field: imgProfile and productImageView both give imageView, just as
 * txtSalesPrice and salesPriceView both give noteInput.
 */
val InvoiceFormBinding.productImageView get() = imageView
val InvoiceFormBinding.inputAccountingCode get() = nameLayout
val InvoiceFormBinding.codeLayout get() = emailLayout
val InvoiceFormBinding.inputGroup get() = discountLayout
val InvoiceFormBinding.inputName get() = priceLayout
/**
 * These two views are not binding fields, so every read does a findViewById on the root.
 */
val InvoiceFormBinding.inputSalesPrice: TextInputLayout get() = root.findViewById(R.id.input_sales_price)
val InvoiceFormBinding.inputPurchasePrice: TextInputLayout get() = root.findViewById(R.id.input_purchase_price)
val InvoiceFormBinding.linearMoreUnit get() = container
/**
 * Typed as View, unlike linearMoreUnit, which keeps the container's declared type.
 */
val InvoiceFormBinding.priceLayoutView: View get() = container
val InvoiceFormBinding.radioProduct get() = typeRadioOne
val InvoiceFormBinding.radioServe get() = typeRadioTwo
val InvoiceFormBinding.radioType get() = typeGroup
val InvoiceFormBinding.switchAccountingCode get() = enableSwitch
val InvoiceFormBinding.toolbarTitle get() = titleText
val InvoiceFormBinding.tvBarcodeHelp get() = subtitleText
val InvoiceFormBinding.tvConversionFactor get() = labelText
val InvoiceFormBinding.tvMoreUnit get() = hintText
val InvoiceFormBinding.txtAccountingCode get() = nameInput
val InvoiceFormBinding.txtBarcode get() = phoneInput
val InvoiceFormBinding.txtCode get() = emailInput
val InvoiceFormBinding.txtConversionFactor get() = addressInput
val InvoiceFormBinding.txtDescription get() = taxInput
val InvoiceFormBinding.txtGroup get() = discountInput
val InvoiceFormBinding.txtMainUnit get() = unitAutoComplete
val InvoiceFormBinding.txtName get() = priceInput
val InvoiceFormBinding.txtPurchaseName get() = quantityInput
val InvoiceFormBinding.txtPurchasePrice get() = totalInput
val InvoiceFormBinding.txtSalesPrice get() = noteInput
val InvoiceFormBinding.salesPriceView get() = noteInput
val InvoiceFormBinding.txtSaleName get() = remarkInput
val InvoiceFormBinding.saleDescriptionView get() = remarkInput
val InvoiceFormBinding.txtSubUnit get() = categoryAutoComplete

/** A text size in sp as pixels (the form's spans). */
fun ViewUtils.toPx(context: Context, sp: Int) = spToPx(context, sp)

/** A field error in the app's font. */
fun Context?.styleWithFont(text: String) = ViewUtils.styleWithFont(this, text)
