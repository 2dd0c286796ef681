/*
 * Shows the result of the final business-creation submit on StepTwoFragment. The submit button
 * shows a loading state while the request runs and is restored on both success and failure.
 * Success shows a confirmation, hides the keyboard and navigates to the business screen.
 * InvalidParameter and BusinessFull show messages, and InvalidUser logs out. Because the class
 * implements the suspend function type (Resource<*>) -> Unit, an instance can be passed wherever
 * such a suspend callback is expected.
 */
package app.business.callbacks

import androidx.navigation.fragment.NavHostFragment as NavigationHelper
import app.ui.ApiErrors
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.business.fragment.StepTwoFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import io.ktor.client.statement.HttpResponse
import java.net.ConnectException

/** Collects and presents the result of the final business-creation submit. */
class StepTwoResultCollector(private val fragment: StepTwoFragment) : suspend (Resource<*>) -> Unit {

    override suspend fun invoke(resource: Resource<*>) {
        when {
            // The cast as MaterialButton? turns a missing binding into null, which skips the call.
            // A submitButton that is not a MaterialButton would throw.
            resource.isLoading -> {
                (fragment.binding?.submitButton as MaterialButton?)?.let { ViewUtils.setButtonLoading(it, true, R.color.colorWhite) }
            }
            resource.isSuccess -> {
                (fragment.binding?.submitButton as MaterialButton?)?.let { ViewUtils.setButtonLoading(it, false, R.color.colorWhite) }
                // Non-null assertion: a success state with no data throws here.
                val data = resource.data!! as HttpResponse
                // This when has no else, so any other status only restores the button.
                when (data.status) {
                    ApiErrors.Success -> {
                        SnackbarUtils.make(
                            fragment.snackbarView,
                            "کسب و کار با موفقیت راه اندازی شد",
                            Snackbar.LENGTH_SHORT,
                            200
                        )?.show()
                        // The keyboard is hidden before the form is left.
                        ViewUtils.hideKeyboard(fragment)
                        try {
                            // NavHostFragment.findNavController looks up the fragment's
                            // NavController. Exceptions from the lookup or from navigate are
                            // caught, so the user then stays on this screen after the success
                            // snackbar.
                            NavigationHelper.findNavController(fragment)
                                .navigate(R.id.action_stepTwoFragment_to_businessFragment, null, null)
                        } catch (_: Exception) {
                        }
                    }
                    ApiErrors.InvalidParameter -> {
                        SnackbarUtils.make(
                            fragment.snackbarView,
                            "اطلاعات ارسالی صحیح نیست",
                            Snackbar.LENGTH_LONG,
                            500
                        )?.show()
                    }
                    ApiErrors.InvalidUser -> {
                        fragment.logout()
                    }
                    // This status has its own limit message, distinct from InvalidParameter.
                    ApiErrors.BusinessFull -> {
                        SnackbarUtils.make(
                            fragment.snackbarView,
                            "ایجاد بیش از 20 کسب و کار امکان پذیر نیست",
                            Snackbar.LENGTH_LONG,
                            500
                        )?.show()
                    }
                }
            }
            resource.isFail -> {
                (fragment.binding?.submitButton as MaterialButton?)?.let { ViewUtils.setButtonLoading(it, false, R.color.colorWhite) }
                // Only a ConnectException gets the connection message; any other throwable,
                // including null, gets the generic one.
                when (resource.throwable) {
                    is ConnectException -> {
                        SnackbarUtils.make(
                            fragment.snackbarView,
                            "خطا در برقراری ارتباط",
                            Snackbar.LENGTH_LONG,
                            500
                        )?.show()
                    }
                    else -> {
                        SnackbarUtils.make(
                            fragment.snackbarView,
                            "خطا در دریافت اطلاعات",
                            Snackbar.LENGTH_LONG,
                            500
                        )?.show()
                    }
                }
            }
        }
    }
}
