/*
 * Renders one Resource of product details onto a ProductDetailsFragment, writing both its view
 * binding and several of its mutable fields. collect branches on the resource state: loading only
 * toggles the swipe-refresh widget, failure hands off to fragment.handleError, and success fills
 * the header, image, unit choice, stock line, codes and prices. Prices and stock are first stored
 * on the fragment for the main unit and, when a conversion exists, for the sub unit. The pair
 * matching the checked radio button is then displayed. Every view access goes through the nullable
 * binding, so view updates are skipped when it is null.
 */
package app.product.customersellers

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.ui.CustomTypefaceSpan
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.ProductDetailsModel
import com.garvatia.aino.model.ProductType
import com.garvatia.aino.model.Resource
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale
import java.util.regex.Pattern

/**
 * Holds no state of its own: all input comes through collect and all output is written into the
 * given fragment, so calls must come from the thread allowed to touch the fragment's views.
 */
internal class ProductDetailsDataCollector(private val fragment: ProductDetailsFragment) {

    /**
     * Meant to run once per emitted Resource; a resource that is none of loading, success or fail
     * changes nothing.
     */
    fun collect(resource: Resource<ProductDetailsModel>) {

        if (resource.isLoading) {
            // During a user pull-to-refresh (viewModel.isRefreshing) the widget stays enabled. For
            // any other load it is disabled, which blocks the pull gesture until the success or
            // fail branch re-enables it.
            if (!fragment.viewModel.isRefreshing) {
                fragment.binding?.swipeRefresh?.setEnabled(false)
            }
        } else if (resource.isSuccess) {
            // Both success and failure re-enable the widget and stop its spinner, undoing the
            // loading branch.
            fragment.binding?.swipeRefresh?.setEnabled(true)
            fragment.binding?.swipeRefresh?.setRefreshing(
                false
            )

            // A successful result without data closes the screen through the activity's back
            // handling, and nothing else on the screen is updated.
            if (resource.data == null) {
                fragment.activity?.onBackPressed()
                return
            }

            fragment.productName = when (resource.data!!.type) {
                ProductType.PRODUCT -> fragment.getString(R.string.product)
                ProductType.SERVICE -> fragment.getString(R.string.service)
            }

            // A positive image_name is treated as an existing image, and the value returned by
            // loadProductImage is kept in fragment.tempFile; zero or a negative value hides the
            // image view.
            if (resource.data!!.image_name > 0L) {
                fragment.binding?.productImage?.visibility = View.VISIBLE
                fragment.tempFile = fragment.accountManager.loadProductImage(
                    fragment.viewModel.productId,
                    resource.data!!.type,
                    resource.data!!.image_name,
                    fragment.binding?.productImage
                )
            } else {
                fragment.binding?.productImage?.visibility = View.GONE
            }

            // All remaining work needs a Context for colours, fonts and sp conversion; if the
            // fragment has none, the rest of the screen is left unchanged.
            fragment.context?.let { context ->
                val productname = resource.data!!.name
                // Name part of the header: 15sp, colorThirdly and the demi-bold typeface, each
                // spanning the whole string.
                val span1: SpannableString = SpannableString(productname)
                span1.setSpan(
                    AbsoluteSizeSpan(ViewUtils.spToPx(context, 15)),
                    0,
                    span1.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                span1.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            context,
                            R.color.colorThirdly
                        )
                    ),
                    0, span1.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                span1.setSpan(
                    ResourcesCompat.getFont(
                        context,
                        R.font.dana_fa_num_demi_bold
                    )?.let { CustomTypefaceSpan(it) },
                    0, span1.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                val code = resource.data!!.accounting_code
                // Pads the accounting code to at least six digits after two spaces, e.g. 42
                // becomes "  (000042)"; longer codes are not cut. Locale.ENGLISH keeps ASCII
                // digits whatever the device locale.
                val productcode = String.format(
                    Locale.ENGLISH,
                    "  (%06d)",
                    code
                )
                val span2: SpannableString = SpannableString(productcode)
                span2.setSpan(
                    AbsoluteSizeSpan(ViewUtils.spToPx(context, 12)),
                    0,
                    span2.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                span2.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            context,
                            R.color.grey_60
                        )
                    ),
                    0, span2.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                span2.setSpan(
                    ResourcesCompat.getFont(
                        context,
                        R.font.dana_fa_num_medium
                    )?.let { CustomTypefaceSpan(it) },
                    0, span2.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // TextUtils.concat keeps each part's spans, so the name and the code keep their
                // own size, colour and font inside one TextView.
                fragment.binding?.productNameText?.setText(TextUtils.concat(span1, span2))

                // Main-unit values are always stored: unit name in searchQuery, sales price in
                // pageIndex, purchase price in loadedId and inventory in salesPrice, the last
                // built from its string form.
                fragment.searchQuery = resource.data!!.main_unit
                fragment.pageIndex = resource.data!!.sales_price
                fragment.loadedId = resource.data!!.purchase_price
                fragment.salesPrice = BigDecimal(resource.data!!.inventory.toString())

                // Sub-unit mode needs a conversion_unit above zero and a non-blank sub_unit. The
                // positive check also keeps the divisions below from dividing by zero.
                if (BigDecimal(resource.data!!.conversion_unit.toString())
                        .compareTo(BigDecimal.ZERO) == 1 && !resource.data!!.sub_unit.isBlank()
                ) {
                    fragment.binding?.unitRadioGroup?.visibility = View.VISIBLE
                    fragment.binding?.serviceUnitText?.visibility = View.GONE
                    fragment.binding?.mainUnitRadio?.text = resource.data!!.main_unit
                    fragment.binding?.subUnitRadio?.text = resource.data!!.sub_unit
                    fragment.unitName = resource.data!!.sub_unit
                    // Per-sub-unit price is the main price divided by conversion_unit, keeping the
                    // dividend's scale of zero with half-even rounding. For example, 10 / 4 gives
                    // 2 and 14 / 4 gives 4.
                    fragment.lastSyncTime = BigDecimal.valueOf(resource.data!!.sales_price)
                        .divide(
                            BigDecimal(resource.data!!.conversion_unit.toString()),
                            RoundingMode.HALF_EVEN
                        )
                        .setScale(0, RoundingMode.HALF_EVEN).toLong()
                    fragment.timestamp = BigDecimal.valueOf(resource.data!!.purchase_price)
                        .divide(
                            BigDecimal(resource.data!!.conversion_unit.toString()),
                            RoundingMode.HALF_EVEN
                        )
                        .setScale(0, RoundingMode.HALF_EVEN).toLong()
                    // Sub-unit inventory is the main inventory times conversion_unit at four
                    // decimals, e.g. 2.5 × 3 gives 7.5000.
                    fragment.purchasePrice =
                        BigDecimal(resource.data!!.inventory.toString()).multiply(
                            BigDecimal(resource.data!!.conversion_unit.toString())
                        ).setScale(4, RoundingMode.HALF_EVEN)
                } else {
                    // Without a usable sub unit the radio group is hidden and only the main unit
                    // name is shown. The sub-unit fields keep whatever they held before.
                    fragment.binding?.unitRadioGroup?.visibility = View.GONE
                    fragment.binding?.serviceUnitText?.visibility = View.VISIBLE
                    fragment.binding?.serviceUnitText?.text = resource.data!!.main_unit
                }

                // Values shown for the currently selected unit
                var unit = ""
                var inventory = BigDecimal.ZERO
                var purchaseprice: Long = 0L
                var saleprice: Long = 0L
                // If neither radio is checked, unit stays empty and prices and inventory stay
                // zero, so a product shows the out-of-stock text and both prices are formatted
                // from zero.
                if (fragment.binding?.mainUnitRadio?.isChecked == true) {
                    unit = fragment.searchQuery
                    saleprice = fragment.pageIndex
                    purchaseprice = fragment.loadedId
                    inventory = fragment.salesPrice
                } else if (fragment.binding?.subUnitRadio?.isChecked == true) {
                    unit = fragment.unitName
                    saleprice = fragment.lastSyncTime
                    purchaseprice = fragment.timestamp
                    inventory = fragment.purchasePrice
                }

                // Products get a three-way stock line: negative inventory in red, positive in
                // grey, and exactly zero as the fixed out-of-stock text in red. compareTo ignores
                // scale, so 0.0000 counts as zero. Services always show a fixed label in grey.
                if (resource.data!!.type == ProductType.PRODUCT) {
                    if (inventory.compareTo(
                            BigDecimal.ZERO
                        ) == -1
                    ) {
                        val stock: String = "موجودی : " + ViewUtils.stripHyphens(
                            ViewUtils.formatBigDecimal(
                                inventory
                            )
                        ) + " " + unit
                        fragment.binding?.stockText?.text = stock
                        fragment.binding?.stockText?.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.colorRed
                            )
                        )
                    } else if (inventory.compareTo(
                            BigDecimal.ZERO
                        ) == 1
                    ) {
                        val stock: String = "موجودی : " + ViewUtils.stripHyphens(
                            ViewUtils.formatBigDecimal(
                                inventory
                            )
                        ) + " " + unit
                        fragment.binding?.stockText?.text = stock
                        fragment.binding?.stockText?.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.grey_70
                            )
                        )
                    } else {
                        fragment.binding?.stockText?.text = "ناموجود"
                        fragment.binding?.stockText?.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.colorRed
                            )
                        )
                    }
                } else {
                    fragment.binding?.stockText?.text = "خدمات"
                    fragment.binding?.stockText?.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.grey_70
                        )
                    )
                }

                val code1 = resource.data!!.code
                // "-" is the shared placeholder for a blank code, barcode or description.
                val codes: String = "-"
                fragment.binding?.codeText?.text = if (!code1.isBlank()) code1 else codes
                val barcode = resource.data!!.barcode
                // Barcode entries separated by ';' are shown joined by " - ", e.g. "123;456" shows
                // "123 - 456"; a blank result falls back to the placeholder.
                val matcher = Pattern.compile(";").matcher(barcode)

                val barcodes: String = matcher.replaceAll(" - ")
                fragment.binding?.barcodeText?.text =
                    if (!barcodes.isBlank()) barcodes else codes

                // A blank group name shows a fixed no-group label instead of the "-" placeholder.
                val groupname = resource.data!!.group_name
                fragment.binding?.groupNameText?.text =
                    if (!groupname.isBlank()) groupname else "فاقد گروه"

                fragment.binding?.saleDescriptionText?.text = resource.data!!.sale_description
                // Prices come from the unit chosen above, not straight from the model, so with the
                // sub unit checked the divided values are shown.
                fragment.binding?.salesPriceText?.text =
                    fragment.navigationHelper.formatPrice(
                        saleprice,
                        true,
                        false
                    )
                fragment.binding?.purchaseDescriptionText?.text =
                    resource.data!!.purchase_description
                fragment.binding?.purchasePriceText?.text =
                    fragment.navigationHelper.formatPrice(
                        purchaseprice,
                        true,
                        false
                    )
                val description = resource.data!!.description
                fragment.binding?.descriptionText?.text =
                    if (!description.isBlank()) description else codes
            }

        } else if (resource.isFail) {
            // Failure restores the swipe widget as success does, then passes the throwable, the
            // status and whether this was a user refresh to handleError.
            fragment.binding?.swipeRefresh?.setEnabled(true)
            fragment.binding?.swipeRefresh?.setRefreshing(
                false
            )
            fragment.handleError(
                resource.throwable,
                resource.status,
                fragment.viewModel.isRefreshing
            )
        }
    }
}
