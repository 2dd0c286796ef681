/*
 * Reacts to each Resource state of the register request through the contactImage button. Loading
 * switches that button to its loading look. Success shows a short snackbar on the activity root,
 * posts an empty fragment result under resultKey and navigates up. Failure restores the button,
 * passes the error to handleResult and, only for NoShareholder, adds a long snackbar on the dialog
 * root.
 */
package app.product.dialog

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import app.ui.ApiErrors
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import androidx.fragment.app.setFragmentResult
import com.garvatia.aino.R
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.product.dialog.DialogFirstProductFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.BaseTransientBottomBar

class ProductRegisterObserver(private val fragment: DialogFirstProductFragment) {

    fun invokeSuspend(it: Resource<*>?) {
        // A null Resource throws here through !!.
        if (it!!.isLoading) {
            (fragment.binding?.contactImage as MaterialButton?)?.let { button ->
                ViewUtils.setButtonLoading(
                    button,
                    true,
                    R.color.colorWhite
                )
            }
        } else if (it.isSuccess) {
            SnackbarUtils.make(
                fragment.activityRootView,
                "موجودی اولیه با موفقیت ثبت شد",
                BaseTransientBottomBar.LENGTH_SHORT,
                200
            )?.show()
            // The result is set before navigateUp, and its empty Bundle only tells the listener
            // for resultKey that registering finished.
            fragment.setFragmentResult(fragment.resultKey, Bundle())
            fragment.findNavController().navigateUp()
        } else if (it.isFail) {
            (fragment.binding?.contactImage as MaterialButton?)?.let { button ->
                ViewUtils.setButtonLoading(
                    button,
                    false,
                    R.color.colorWhite
                )
            }
            // The generic handling runs for every failure, and the NoShareholder branch only
            // layers an extra snackbar over it.
            fragment.handleResult(it.throwable, it.status, true)
            if (it.status == ApiErrors.NoShareholder) {
                SnackbarUtils.make(
                    fragment.dialogRootView,
                    "هیچ سهامداری یافت نشد",
                    BaseTransientBottomBar.LENGTH_LONG,
                    500
                )?.show()
            }
        }
    }

}
