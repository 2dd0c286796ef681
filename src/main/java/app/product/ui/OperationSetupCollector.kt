/*
 * Sets up the form for either a product or a service. Each branch sets the fragment's label and
 * placeholder image, the name field's icon, and the name and code hints. It also shows two views
 * for products and hides them for services. After the branch, the placeholder is drawn only when
 * no image file is chosen, so it relies on placeholderImage having just been set.
 */
package app.product.ui

import android.view.View
import androidx.core.content.ContextCompat
import com.garvatia.aino.R
import com.garvatia.aino.model.ProductType
import com.garvatia.aino.ui.product.fragment.OperationProductFragment

class OperationSetupCollector(private val fragment: OperationProductFragment) {

    fun collect(productType: ProductType) {
        when (productType) {
            ProductType.PRODUCT -> {
                // The also block sets placeholderImage as a side effect while the label is
                // assigned, and the image check at the end reads it.
                fragment.productLabel =
                    fragment.getString(R.string.product).also { fragment.placeholderImage = R.drawable.product_logo }
                // context?.let yields null when the fragment has no context, which clears the icon
                // instead of throwing.
                fragment.binding?.inputName?.startIconDrawable =
                    fragment.context?.let { ContextCompat.getDrawable(it, R.drawable.ic_txt_package_20dp) }
                fragment.binding?.inputName?.hint = "نام کالا"
                fragment.binding?.codeLayout?.hint = "کد کالا"
                fragment.binding?.contentRoot?.visibility = View.VISIBLE
                fragment.binding?.subtitleText?.visibility = View.VISIBLE
            }

            ProductType.SERVICE -> {
                fragment.productLabel =
                    fragment.getString(R.string.service).also { fragment.placeholderImage = R.drawable.service_logo }
                fragment.binding?.inputName?.startIconDrawable =
                    fragment.context?.let { ContextCompat.getDrawable(it, R.drawable.ic_txt_star_22dp) }
                fragment.binding?.inputName?.hint = "نام خدمت"
                fragment.binding?.codeLayout?.hint = "کد خدمت"
                fragment.binding?.contentRoot?.visibility = View.GONE
                fragment.binding?.subtitleText?.visibility = View.GONE
            }
        }
        // A chosen image file is left in place; only an empty image view gets the placeholder for
        // the current type.
        if (fragment.imageFile == null) {
            fragment.binding?.imageView?.setImageDrawable(
                fragment.context?.let {
                    ContextCompat.getDrawable(
                        it, fragment.placeholderImage
                    )
                }
            )
        }
    }
}
