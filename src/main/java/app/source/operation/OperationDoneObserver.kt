/*
 * Reacts to the save resource of the source form. While it is loading, the secondary button shows
 * a spinner. On success the form reports a result, shows a message and closes. On failure the
 * button is restored and the error is shown. The success message names the type from
 * defaultBankName and says edited or created depending on whether editId is positive.
 */
package app.source.operation

import androidx.navigation.fragment.NavHostFragment as NavigationHelper
import app.ui.ApiErrors
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import app.ui.binding.VariantViewBinding
import androidx.fragment.app.setFragmentResult
import android.view.View
import com.garvatia.aino.R
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.source.fragment.OperationSourceFragment
import android.os.Bundle

class OperationDoneObserver(
    private val fragment: OperationSourceFragment
) {
    suspend operator fun invoke(resource: Resource<*>) {
        val binding = fragment.binding

        if (resource.isLoading) {
            (binding?.scrollView as VariantViewBinding?)
                ?.secondary
                ?.let { ViewUtils.setButtonLoading(it as View, true, R.color.colorThirdly) }
        } else if (resource.isSuccess) {
            (binding?.scrollView as VariantViewBinding?)
                ?.secondary
                ?.let { ViewUtils.setButtonLoading(it as View, false, R.color.colorWhite) }

            // Clears any earlier error on the name field before leaving the screen.
            binding?.inputLayout2?.isErrorEnabled = false
            // An empty bundle under requestKey tells the listener of that key that a save
            // finished. It is set before navigating up.
            fragment.setFragmentResult(fragment.requestKey, Bundle())
            if (fragment.editId > 0) {
                SnackbarUtils.make(
                    fragment.activityContentView,
                    "${fragment.defaultBankName} مورد نظر با موفقیت ویرایش شد",
                    -1,
                    200,
                )?.show()
            } else {
                SnackbarUtils.make(
                    fragment.activityContentView,
                    "${fragment.defaultBankName} جدید با موفقیت ایجاد شد",
                    -1,
                    200,
                )?.show()
            }
            NavigationHelper.findNavController(fragment).navigateUp()
        } else if (resource.isFail) {
            fragment.handleError(resource.throwable, resource.status, true)
            (binding?.scrollView as VariantViewBinding?)
                ?.secondary
                ?.let { ViewUtils.setButtonLoading(it as View, false, R.color.colorWhite) }
            // A duplicate accounting code gets extra handling on top of the generic error
            // handling: it is marked on its field and the code input gets focus.
            if (resource.status == ApiErrors.RepeatAccountingCode) {
                binding?.inputLayout1?.error = ViewUtils.styleWithFont(
                    fragment.context,
                    "کد حسابداری تکراری است",
                )
                binding?.editText2?.requestFocus()
            }
        }
    }
}
