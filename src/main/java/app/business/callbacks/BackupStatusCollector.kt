/*
 * Shows the outcome of a create-backup request. The add button shows a loading state during the
 * request and is restored on both success and failure. Each handled server status maps to its own
 * snackbar. Success also reloads the backup list, and InvalidUser logs out without a message.
 * Failures are split into ConnectException and everything else, each with its own message.
 */
package app.business.callbacks

import app.ui.ApiErrors
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.business.fragment.BackupTabFragment
import com.google.android.material.snackbar.Snackbar
import io.ktor.client.statement.HttpResponse
import java.net.ConnectException

/** Collects and presents the result of creating a backup. */
class BackupStatusCollector(private val fragment: BackupTabFragment) {

    /**
     * As an operator, invoke lets an instance be called directly, as collector(resource). It is
     * not suspend, so it can also be called outside coroutines.
     */
    operator fun invoke(resource: Resource<*>) {
        when {
            resource.isLoading -> {
                fragment.binding?.addButton?.let { ViewUtils.setButtonLoading(it, true, R.color.colorWhite) }
            }
            resource.isSuccess -> {
                fragment.binding?.addButton?.let { ViewUtils.setButtonLoading(it, false, R.color.colorWhite) }
                // The nullable cast sends null data to the generic error snackbar in the else
                // branch. Non-null data that is not an HttpResponse still throws.
                val data = resource.data as HttpResponse?
                if (data != null) {
                    // A status missing from this list shows nothing; the button has already been
                    // restored above.
                    when (data.status) {
                        ApiErrors.Success -> {
                            // The list is reloaded before the message. This success snackbar uses
                            // contentView, while every other message here uses snackbarView.
                            fragment.loadBackups()
                            SnackbarUtils.make(
                                fragment.contentView,
                                "پشتیبان گیری با موفقیت انجام شد.",
                                Snackbar.LENGTH_SHORT,
                                200
                            )?.show()
                        }
                        // This snackbar is specific to the time-limit status, as the next branch
                        // is to the count-limit status.
                        ApiErrors.BackupTimeLimit -> {
                            SnackbarUtils.make(
                                fragment.snackbarView,
                                "تهیه پشتیبان جدید، 5 دقیقه پس از پشتیبان گیری قبلی امکان پذیر است.",
                                Snackbar.LENGTH_LONG,
                                500
                            )?.show()
                        }
                        ApiErrors.BackupCountLimit -> {
                            SnackbarUtils.make(
                                fragment.snackbarView,
                                "نگهداری حداکثر 10 پشتیبان در آن واحد امکان پذیر است.",
                                Snackbar.LENGTH_LONG,
                                500
                            )?.show()
                        }
                        ApiErrors.UnSuccess -> {
                            SnackbarUtils.make(
                                fragment.snackbarView,
                                "پشتیبان گیری با شکست مواجه شد",
                                Snackbar.LENGTH_LONG,
                                500
                            )?.show()
                        }
                        ApiErrors.InvalidParameter -> {
                            SnackbarUtils.make(
                                fragment.snackbarView,
                                "اطلاعات ارسالی صحیح نیست.",
                                Snackbar.LENGTH_LONG,
                                500
                            )?.show()
                        }
                        // No snackbar is shown here; the user is logged out at once.
                        ApiErrors.InvalidUser -> {
                            fragment.logout()
                        }
                    }
                } else {
                    // Null response data is reported with the same generic message as a
                    // non-connection failure.
                    SnackbarUtils.make(
                        fragment.snackbarView,
                        "خطا در دریافت اطلاعات",
                        Snackbar.LENGTH_LONG,
                        500
                    )?.show()
                }
            }
            resource.isFail -> {
                // The button is restored before the message is picked, so it stops loading on
                // every failure.
                fragment.binding?.addButton?.let { ViewUtils.setButtonLoading(it, false, R.color.colorWhite) }
                // Only java.net.ConnectException and its subclasses get the connection message;
                // any other throwable, including null, gets the generic one.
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
