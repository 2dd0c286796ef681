/*
 * Reflects each state of a save request on the save button, showing a loading style while pending
 * and restoring it afterwards. On success it also shows a short confirmation snackbar and
 * navigates back. On failure it hands the error and status to the fragment's handleError.
 */
package app.businessinfo

import app.ui.SnackbarUtils
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.setting.fragment.BusinessInformationFragment
import com.google.android.material.snackbar.Snackbar

internal class BusinessDoneHandler(private val fragment: BusinessInformationFragment) {

    fun handle(result: Resource<*>) {
        val binding = fragment.binding
        when {
            // The loading style uses the third color; both the success and fail branches reset it
            // with white.
            result.isLoading -> binding?.saveButton?.let {
                ViewUtils.setButtonLoading(it, true, R.color.colorThirdly)
            }

            result.isSuccess -> {
                binding?.saveButton?.let {
                    ViewUtils.setButtonLoading(it, false, R.color.colorWhite)
                }
                SnackbarUtils.make(
                    fragment.snackbarView,
                    "اطلاعات کسب و کار با موفقیت ثبت شد",
                    Snackbar.LENGTH_SHORT,
                    200
                )?.show()
                fragment.activity?.onBackPressed()
            }

            result.isFail -> {
                fragment.handleError(result.throwable, result.status, true)
                binding?.saveButton?.let {
                    ViewUtils.setButtonLoading(it, false, R.color.colorWhite)
                }
            }
        }
    }
}
