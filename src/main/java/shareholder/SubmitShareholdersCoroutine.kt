/*
 * Reflects each state of saving the shareholder list on the secondary button. Success shows a
 * short confirmation snackbar and then goes back. Failure passes the error to handleError and adds
 * a long snackbar for the two shareholder-specific statuses.
 */
package shareholder

import app.ui.ApiErrors
import app.ui.SnackbarUtils
import app.ui.ViewUtils.setButtonLoading
import com.garvatia.aino.R
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.shareholder.fragment.ShareholderFragment
import com.google.android.material.snackbar.BaseTransientBottomBar

fun ShareholderFragment.submitShareholders(resource: Resource<*>) {
    when {
        resource.isLoading -> {
            // The button shows loading in colorThirdly and returns to colorWhite on both success
            // and failure.
            binding?.secondaryButton?.setButtonLoading(true, R.color.colorThirdly)
        }
        resource.isSuccess -> {
            binding?.secondaryButton?.setButtonLoading(false, R.color.colorWhite)

            SnackbarUtils
                .make(
                    view, "تغییرات سهامداران با موفقیت ذخیره شد",
                    BaseTransientBottomBar.LENGTH_SHORT, 200
                )
                ?.show()

            activity?.onBackPressed()
        }
        resource.isFail -> {
            binding?.secondaryButton?.setButtonLoading(false, R.color.colorWhite)
            // This call always passes true as the third argument, whereas the list load passes
            // viewModel.isOffline.
            handleError(resource.throwable, resource.status, true)

            // The percent status gets a message that the total must be 100. The repeat status gets
            // a message that a person may appear only once. Other statuses get no extra snackbar.
            when (resource.status) {
                ApiErrors.ShareholderPercent -> {
                    SnackbarUtils.make(
                        view, "جمع درصد سهامداران باید 100 باشد",
                        BaseTransientBottomBar.LENGTH_LONG, 500
                    )?.show()
                }
                ApiErrors.ShareholderRepeat -> {
                    SnackbarUtils.make(
                        view, "هر شخص فقط یک بار می تواند در لیست سهامداران باشد",
                        BaseTransientBottomBar.LENGTH_LONG, 500
                    )?.show()
                }
                else -> {}
            }
        }
    }
}
