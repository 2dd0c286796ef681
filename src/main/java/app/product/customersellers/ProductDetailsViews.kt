/*
 * Extension properties give the details tab's binding views the names its collector and fragment
 * use, an enum fixes the numbers the unit radios send, and two helpers serve the price display.
 * formatDecimal formats with Locale.US symbols, so the grouping mark is always a comma and the
 * decimal mark a dot. For example, 1234567.891 prints as 1,234,567.891 with both flags on, and as
 * 1,234,568 without the fraction. setUnitConversion stores the loaded product's sub unit pair on
 * ProductViewModel for the sub unit prices.
 */
package app.product.customersellers

import app.product.viewmodel.ProductViewModel
import com.garvatia.aino.databinding.FragmentProductDetailsBinding
import com.garvatia.aino.model.ProductDetailsModel
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

// The details tab (layout/fragment_product_details): its data collector names the views by their
// ids, the fragment's unit radios by these names.
internal val FragmentProductDetailsBinding.imgProfile get() = productImage
/**
 * Each getter only returns the binding's own generated field, so renaming a view id in the layout
 * changes the field these names read.
 */
internal val FragmentProductDetailsBinding.radioMainUnit get() = mainUnitRadio
internal val FragmentProductDetailsBinding.radioSubUnit get() = subUnitRadio
internal val FragmentProductDetailsBinding.tvSalesPrice get() = salesPriceText
internal val FragmentProductDetailsBinding.tvPurchasePrice get() = purchasePriceText

/** The unit the details' prices are shown in, as the radios send it to ProductViewModel.setUnitTypeValue. */
internal enum class UnitType(val value: Int) { MainUnit(0), SubUnit(1) }

/** An amount with the grouping commas and, when asked, its fraction (up to four places). */
internal fun BigDecimal.formatDecimal(grouping: Boolean, useFraction: Boolean): String =
    DecimalFormat(if (useFraction) "#,##0.####" else "#,##0", DecimalFormatSymbols(Locale.US))
        .apply { isGroupingUsed = grouping }.format(this)

/** The loaded product's sub unit, for the sub unit prices. */
internal fun ProductViewModel.setUnitConversion(details: ProductDetailsModel?) {
    // A null details leaves any earlier unitConversion in place; otherwise sub_unit and
    // conversion_unit are stored as they come, with no check on their values.
    if (details != null) unitConversion = ProductViewModel.UnitConversion(details.sub_unit, details.conversion_unit)
}
