/*
 * Drives the delete-business dialog from the Resource states of the delete request. Loading puts a
 * spinner on the confirm button, and both success and failure stop it. Success then branches on
 * the HTTP response status, while failure branches on the exception type. All dialog views are
 * reached through the fragment's nullable binding, so view updates are skipped once that binding
 * is cleared.
 */
package com.garvatia.aino.ui.business.dialog

import android.os.Bundle
import io.ktor.client.statement.HttpResponse as ApiResponse
import com.garvatia.aino.R
import com.garvatia.aino.model.Resource
import com.google.android.material.snackbar.Snackbar
import java.net.ConnectException
import androidx.fragment.app.setFragmentResult
import app.ui.ApiErrors
import app.ui.SnackbarUtils
import app.ui.ViewUtils

/**
 * It implements the suspend function type, so it can be passed directly wherever a suspend
 * (Resource<ApiResponse>) -> Unit callback is expected.
 */
class DeleteBusinessResultHandler(private val fragment: DialogDeleteBusinessFragment) : suspend (Resource<ApiResponse>) -> Unit {

    override suspend fun invoke(resource: Resource<ApiResponse>) {
        when {
            resource.isLoading() -> {
                fragment.binding?.confirmButton?.let {
                    ViewUtils.setButtonLoading(it, true, R.color.colorWhite)
                }
            }
            resource.isSuccess() -> {
                fragment.binding?.confirmButton?.let { ViewUtils.setButtonLoading(it, false, R.color.colorWhite) }
                // Missing response data is treated as a receive error and shown inside the dialog,
                // which stays open.
                when (val response = resource.data as ApiResponse?) {
                    null -> SnackbarUtils.make(
                        fragment.dialogRootView,
                        "خطا در دریافت اطلاعات",
                        Snackbar.LENGTH_LONG,
                        500
                    )?.show()
                    else -> {
                        when (response.status) {
                            // The message goes to the root view that outlives the dialog; the
                            // empty Bundle signals the caller, which closes the dialog and reloads.
                            ApiErrors.Success -> {
                                SnackbarUtils.make(fragment.activityRootView, "کسب و کار با موفقیت حذف شد", Snackbar.LENGTH_SHORT, 200)?.show()
                                fragment.setFragmentResult(fragment.requestKey, Bundle())
                            }
                            // Denied access also closes the dialog through the same empty result,
                            // and its message goes to the root view that outlives the dialog.
                            ApiErrors.AccessDenied -> {
                                SnackbarUtils.make(
                                    fragment.activityRootView,
                                    "شما قادر به حذف این کسب و کار نیستید",
                                    Snackbar.LENGTH_LONG,
                                    500
                                )?.show()
                                fragment.setFragmentResult(fragment.requestKey, Bundle())
                            }
                            // A wrong password keeps the dialog open: the error is set on the
                            // password field and focus returns to it for another try.
                            ApiErrors.UnExist -> {
                                fragment.binding?.inputLayout?.error = ViewUtils.styleWithFont(
                                    fragment.context,
                                    "رمز عبور اشتباه است"
                                )
                                fragment.binding?.inputText?.requestFocus()
                            }
                            ApiErrors.InvalidParameter -> SnackbarUtils.make(
                                fragment.dialogRootView,
                                "اطلاعات ارسالی صحیح نیست",
                                Snackbar.LENGTH_LONG,
                                500
                            )?.show()
                            // An invalid user makes the fragment reset app data. Any status not
                            // listed here leaves the dialog open with only the spinner stopped.
                            ApiErrors.InvalidUser -> fragment.resetAppData()
                        }
                    }
                }
            }
            resource.isFail() -> {
                fragment.binding?.confirmButton?.let {
                    ViewUtils.setButtonLoading(it, false, R.color.colorWhite)
                }
                // A ConnectException gets its own connection message; every other failure,
                // including a null throwable, gets the generic receive error.
                when (resource.throwable) {
                    is ConnectException -> SnackbarUtils.make(
                        fragment.dialogRootView,
                        "خطا در برقراری ارتباط",
                        Snackbar.LENGTH_LONG,
                        500
                    )?.show()
                    else -> SnackbarUtils.make(fragment.dialogRootView, "خطا در دریافت اطلاعات", Snackbar.LENGTH_LONG, 500)?.show()
                }
            }
        }
    }
}
