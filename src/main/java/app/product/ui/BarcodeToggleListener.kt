/*
 * Acts on the result of a camera permission request for the product screen. A denial shows a
 * snackbar saying camera access is needed for the barcode reader. Each grant flips between the
 * scanner and inputFour. A visible scanner is paused and hidden and inputFour is shown. Otherwise
 * the scanner is resumed and shown, the keyboard is closed and inputFour is hidden.
 */
package app.product.ui

import android.view.View
import app.ui.PermissionRequester
import app.ui.SnackbarUtils
import app.ui.ViewUtils.hideKeyboard
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.garvatia.aino.ui.product.fragment.ProductFragment

class BarcodeToggleListener(
    private val fragment: ProductFragment,
) : PermissionRequester.PermissionListener {
    override fun onDenied() {
        SnackbarUtils.make(
            fragment.contentView,
            "برای استفاده از بارکدخوان باید به برنامه دسترسی دوربین داده شود",
            0, 500)?.show()
    }

    override fun onGranted() {
        // The scanner is paused before it is hidden, and resumed before it is shown, so the camera
        // stays paused whenever the view is not visible.
        if (fragment.binding?.inputThree?.visibility == View.VISIBLE) {
            (fragment.binding?.inputThree as DecoratedBarcodeView?)?.pause()
            fragment.binding?.inputThree?.visibility = View.GONE
            fragment.binding?.inputFour?.visibility = View.VISIBLE
        } else {
            (fragment.binding?.inputThree as DecoratedBarcodeView?)?.resume()
            fragment.binding?.inputThree?.visibility = View.VISIBLE
            hideKeyboard(fragment)
            fragment.binding?.inputFour?.visibility = View.GONE
        }
    }
}
