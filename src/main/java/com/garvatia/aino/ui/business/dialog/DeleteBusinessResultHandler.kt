package com.garvatia.aino.ui.business.dialog

import android.os.Bundle
import api.ApiResponse
import com.garvatia.aino.R
import com.garvatia.aino.model.Resource
import com.google.android.material.snackbar.Snackbar
import java.net.ConnectException
import navigation.NavigationHelper
import results.FragmentResultHelper
import utils.ApiStatus
import app.ui.SnackbarUtils
import app.ui.ViewUtils

/**
 * Maps the delete call's Resource onto the dialog's button, fields and snackbars.
 */
class DeleteBusinessResultHandler(private val fragment: DialogDeleteBusinessFragment) {

    operator fun invoke(resource: Resource) {
        when {
            resource.isLoading() -> {
                fragment.binding?.confirmButton?.let {
                    ViewUtils.setButtonLoading(it, true, R.color.colorWhite)
                }
            }
            resource.isSuccess() -> {
                fragment.binding?.confirmButton?.let { ViewUtils.setButtonLoading(it, false, R.color.colorWhite) }
                // A success with no ApiResponse body is reported as a fetch error and the dialog
                // stays open.
                when (val response = resource.data as ApiResponse?) {
                    null -> SnackbarUtils.make(
                        fragment.dialogSnackbarView,
                        "خطا در دریافت اطلاعات",
                        Snackbar.LENGTH_LONG,
                        500
                    )?.i()
                    else -> {
                        when (response.statusCode()) {
                            // The dialog is closed first, so the message goes to the root view
                            // that outlives it; the empty Bundle only signals the caller.
                            ApiStatus.Success -> {
                                NavigationHelper.findNavController(fragment).n()
                                SnackbarUtils.make(fragment.rootSnackbarView, "کسب و کار با موفقیت حذف شد", Snackbar.LENGTH_SHORT, 200)?.i()
                                FragmentResultHelper.setResult(Bundle(), fragment, fragment.requestKey)
                            }
                            // Also reported to the caller so it can refresh even though nothing
                            // was deleted.
                            ApiStatus.AccessDenied -> {
                                NavigationHelper.findNavController(fragment).n()
                                SnackbarUtils.make(
                                    fragment.rootSnackbarView,
                                    "شما قادر به حذف این کسب و کار نیستید",
                                    Snackbar.LENGTH_LONG,
                                    500
                                )?.i()
                                FragmentResultHelper.setResult(Bundle(), fragment, fragment.requestKey)
                            }
                            // This status is treated as a wrong password: the dialog stays open
                            // with the error on the field.
                            ApiStatus.ExpireSubscribe -> {
                                fragment.binding?.inputLayout?.error = ViewUtils.formatError(
                                    fragment.context,
                                    "رمز عبور اشتباه است"
                                )
                                fragment.binding?.inputText?.requestFocus()
                            }
                            ApiStatus.InvalidParameter -> SnackbarUtils.make(
                                fragment.dialogSnackbarView,
                                "اطلاعات ارسالی صحیح نیست",
                                Snackbar.LENGTH_LONG,
                                500
                            )?.i()
                            // Any status not listed leaves the button idle with no message.
                            ApiStatus.InvalidUser -> fragment.logout()
                        }
                    }
                }
            }
            resource.isFail() -> {
                fragment.binding?.confirmButton?.let {
                    ViewUtils.setButtonLoading(it, false, R.color.colorWhite)
                }
                // Only a connection failure gets its own text; every other throwable shares the
                // generic message.
                when (resource.throwable) {
                    is ConnectException -> SnackbarUtils.make(
                        fragment.dialogSnackbarView,
                        "خطا در برقراری ارتباط",
                        Snackbar.LENGTH_LONG,
                        500
                    )?.i()
                    else -> SnackbarUtils.make(fragment.dialogSnackbarView, "خطا در دریافت اطلاعات", Snackbar.LENGTH_LONG, 500)?.i()
                }
            }
        }
    }
}
