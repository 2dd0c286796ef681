/*
 * Handles the save request of the account add/edit screen and toggles the save button's loading
 * look. On success it hands a result back under requestKey, shows an edit or create message and
 * leaves the screen. On failure it reports the error, and for the account transaction error it
 * restores the detail type loaded with the account.
 */
package app.click

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import app.ui.ApiErrors
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import app.util.TypeConverters
import com.garvatia.aino.R
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.account.fragment.OperationAccountFragment
import com.google.android.material.snackbar.Snackbar

class OperationDoneObserver(private val fragment: OperationAccountFragment) {
    fun invoke(resource: Resource) {
        when {
            resource.isLoading -> {
                // While the request runs, the save button shows progress in colorThirdly; success
                // and failure both restore it with colorWhite.
                fragment.binding?.iconView?.secondary?.let { button ->
                    ViewUtils.setButtonLoading(button, true, R.color.colorThirdly)
                }
            }

            resource.isSuccess -> {
                fragment.binding?.iconView?.secondary?.let { button ->
                    ViewUtils.setButtonLoading(button, false, R.color.colorWhite)
                }
                // An empty bundle is enough, because the result only tells whoever listens on
                // requestKey that a save completed.
                TypeConverters.setFragmentResult(
                    bundle = Bundle(),
                    fragment = fragment,
                    key = fragment.requestKey,
                )
                // A positive editId means an existing account was edited; otherwise a new one was
                // created. Only the message text differs between the two.
                if (fragment.editId > 0) {
                    SnackbarUtils.make(
                        anchorView = fragment.rootView,
                        text = "حساب با موفقیت ویرایش شد",
                        Snackbar.LENGTH_SHORT,
                        200
                    ).also {
                        it?.show()
                    }
                } else {
                    SnackbarUtils.make(
                        anchorView = fragment.rootView,
                        text = "حساب جدید با موفقیت ایجاد شد",
                        Snackbar.LENGTH_SHORT,
                        200
                    ).also {
                        it?.show()
                    }
                }
                fragment.findNavController().navigateUp()
            }

            resource.isFail -> {
                fragment.showError(
                    throwable = resource.throwable,
                    status = resource.status,
                    true,
                )
                fragment.binding?.iconView?.secondary?.let { button ->
                    ViewUtils.setButtonLoading(button, false, R.color.colorWhite)
                }
                if (resource.status == ApiErrors.AccountTransaction) {
                    // The detail type could not be changed, so the original one is shown again
                    fragment.spinnerItems.singleOrNull { it.id == fragment.detailType.ordinal.toLong() }
                        ?.let {
                            // The spinner text and detailType both go back to initialDetailType,
                            // so a later save sends the original type. This happens only when the
                            // current type has exactly one matching option.
                            fragment.binding?.titleText?.setText(fragment.spinnerItems.single { it.id == fragment.initialDetailType.ordinal.toLong() }.name, false)
                            fragment.detailType = fragment.initialDetailType
                        }
                    SnackbarUtils.make(
                        anchorView = fragment.anchorView,
                        text = "تغییر نوع تفصیل این حساب به دلیل ثبت تراکنش امکان پذیر نیست",
                        Snackbar.LENGTH_LONG,
                        500
                    )?.show()
                }
            }
        }
    }
}
