/*
 * Turns each state of a request's resource into feedback on the done button and the fragment.
 * While loading, the button shows its loading look. On success or failure the button is restored
 * first. Then the HTTP status or the thrown exception picks a snackbar, a logout or a return to
 * the previous screen.
 */
package app.subuser.handlers

import com.garvatia.aino.R
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.subuser.fragment.OperationUserFragment
import com.google.android.material.snackbar.Snackbar
import app.ui.ApiErrors
import app.ui.ViewUtils
import app.ui.SnackbarUtils.make
import io.ktor.client.statement.HttpResponse
import java.net.ConnectException

/**
 * Handler for operation user done events.
 */
class OperationUserDoneHandler(
    private val fragment: OperationUserFragment
) {
    fun handle(resource: Resource<*>) {
        when {
            resource.isLoading -> {
                // A null binding or button skips the update without error, which also holds for
                // the restore steps below.
                fragment.binding?.btnNavigateDone?.let {
                    ViewUtils.setButtonLoading(it, true, R.color.colorThirdly)
                }
            }
            resource.isSuccess -> {
                fragment.binding?.btnNavigateDone?.let {
                    ViewUtils.setButtonLoading(it, false, R.color.colorWhite)
                }
                // data must be a non-null HttpResponse here, otherwise the !! or the cast throws.
                when ((resource.data!! as HttpResponse).status) {
                    ApiErrors.Success -> {
                        make(fragment.snackbarView, "درخواست با موفقیت ارسال شد. منتظر بمانید تا کاربر درخواست پیوستن به کسب و کار شما را تایید کند.", Snackbar.LENGTH_LONG, 200)?.show()
                        // Only the Success status leaves the screen, and only while the fragment
                        // is still attached to an activity.
                        fragment.activity?.onBackPressed()
                    }
                    ApiErrors.ReRequest -> {
                        make(fragment.snackbarView, "درخواست قبلا ارسال شده است", Snackbar.LENGTH_LONG, 500)?.show()
                    }
                    ApiErrors.Exist -> {
                        make(fragment.snackbarView, "کاربر قبلا به کسب و کار اضافه شده است", Snackbar.LENGTH_LONG, 500)?.show()
                    }
                    ApiErrors.UnExist -> {
                        make(fragment.snackbarView, "کاربری با شماره وارد شده یافت نشد", Snackbar.LENGTH_LONG, 500)?.show()
                    }
                    ApiErrors.YourselfPhone -> {
                        make(fragment.snackbarView, "لطفا شماره همراه کاربر دیگری را وارد کنید", Snackbar.LENGTH_LONG, 500)?.show()
                    }
                    ApiErrors.InvalidParameter -> {
                        make(fragment.snackbarView, "اطلاعات ارسالی صحیح نیست", Snackbar.LENGTH_LONG, 500)?.show()
                    }
                    // InvalidUser shows no message and hands over to the fragment's logout.
                    // Statuses not listed here give no feedback beyond the restored button.
                    ApiErrors.InvalidUser -> {
                        fragment.logout()
                    }
                    else -> {}
                }
            }
            resource.isFail -> {
                fragment.binding?.btnNavigateDone?.let {
                    ViewUtils.setButtonLoading(it, false, R.color.colorWhite)
                }
                // A ConnectException gets its own message; every other failure shares one generic
                // message.
                if (resource.throwable is ConnectException)
                    make(fragment.snackbarView, "خطا در برقراری ارتباط", Snackbar.LENGTH_LONG, 500)?.show()
                else
                    make(fragment.snackbarView, "خطا در دریافت اطلاعات", Snackbar.LENGTH_LONG, 500)?.show()
            }
        }
    }
}
