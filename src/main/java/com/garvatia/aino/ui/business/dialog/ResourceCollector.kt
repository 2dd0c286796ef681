/*
 * Handles each state of a backup-restore request as a suspend callback. A loading state puts the
 * fragment's container button into its loading look, and success or failure takes it out again. On
 * success the HTTP status of the returned response picks the branch; on failure the type of the
 * throwable does. On the success status it closes the database held by ExportManager, deletes the
 * local file named after backupId, reopens the backups screen above the business list and posts an
 * empty result under the fragment's requestKey.
 */
package com.garvatia.aino.ui.business.dialog

import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import androidx.navigation.NavOptions
import io.ktor.client.statement.HttpResponse as ApiResponse
import androidx.navigation.fragment.NavHostFragment as NavigationHelper
import app.ui.ApiErrors
import app.ui.ExportManager
import org.koin.android.ext.android.getKoin
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import androidx.fragment.app.setFragmentResult
import com.garvatia.aino.R
import com.garvatia.aino.model.Resource
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import java.io.File
import java.net.ConnectException

class ResourceCollector(val fragment: RestoreBackupFragment, val backupId: Long) : suspend (Resource<*>) -> Unit {
    override suspend fun invoke(resource: Resource<*>) {
        if (resource.isLoading) {
            (fragment.binding?.container as MaterialButton?)?.let { ViewUtils.setButtonLoading(it, true, R.color.colorWhite) }
        } else if (resource.isSuccess) {
            (fragment.binding?.container as MaterialButton?)?.let { ViewUtils.setButtonLoading(it, false, R.color.colorWhite) }
            // A null payload goes to the generic error in the else branch, while a non-null
            // payload that is not an HttpResponse makes this cast throw ClassCastException.
            val data = resource.data as ApiResponse?
            if (data != null) {
                // The status is compared by equality with each ApiErrors value in turn, and the
                // first match runs; a status that matches none shows nothing, though the button
                // has already left its loading look.
                when (data.status) {
                    ApiErrors.Success -> {
                        NavigationHelper.findNavController(fragment).navigateUp()
                        // Attached to activityRootView, unlike the dialogRootView of the failure
                        // branches, since the sheet has just been navigated away from.
                        SnackbarUtils.make(fragment.activityRootView, "بازگردانی پشتیبان با موفقیت انجام شد", Snackbar.LENGTH_SHORT, 200)?.show()
                        // Any exception from closing, deleting or navigating is caught and
                        // dropped, and the fragment result below is posted either way.
                        try {
                            // For example backupId 42 gives <dataDir>/databases/42.db.
                            val backupsFilePath = "${fragment.context?.dataDir?.path}/databases/$backupId.db"
                            // The business open under the backups is left, as the dashboard's exit leaves it, so
                            // that nothing opens its file again before the business list downloads the restored
                            // copy; the backups stay, over the list. The -wal and -shm files go with the file.
                            fragment.getKoin().get<ExportManager>().run { database?.close(); database = null }
                            fragment.prefs.putString("db_path", "")
                            SQLiteDatabase.deleteDatabase(File(backupsFilePath))
                            // Pops the back stack down to businessFragment while keeping it, so
                            // backupFragment, opened with this sheet's own arguments, sits
                            // directly above the list.
                            val overTheList = NavOptions.Builder().setPopUpTo(R.id.businessFragment, false).build()
                            NavigationHelper.findNavController(fragment).navigate(R.id.backupFragment, fragment.arguments, overTheList)
                        } catch (e: Exception) {
                        }
                        // Listeners registered under requestKey receive an empty Bundle, so the
                        // result carries no values of its own.
                        fragment.setFragmentResult(fragment.requestKey, Bundle())
                    }

                    // Marks the password layout with an error and moves focus to tertiaryText, the
                    // same field the sheet focuses when it opens.
                    ApiErrors.UnExist -> {
                        (fragment.binding?.contentView as TextInputLayout?)?.error = ViewUtils.styleWithFont(fragment.context, "رمز عبور اشتباه است")
                        fragment.binding?.tertiaryText?.requestFocus()
                    }

                    ApiErrors.NoInventory -> {
                        SnackbarUtils.make(fragment.dialogRootView, "فایل پشتیبان یافت نشد", Snackbar.LENGTH_LONG, 500)?.show()
                    }

                    ApiErrors.UnSuccess -> {
                        SnackbarUtils.make(fragment.dialogRootView, "بازیابی پشتیبان با شکست مواجه شد", Snackbar.LENGTH_LONG, 500)?.show()
                    }

                    ApiErrors.InvalidParameter -> {
                        SnackbarUtils.make(fragment.dialogRootView, "اطلاعات ارسالی صحیح نیست", Snackbar.LENGTH_LONG, 500)?.show()
                    }

                    ApiErrors.UnExist -> {
                        (fragment.binding?.contentView as TextInputLayout?)?.error = ViewUtils.styleWithFont(fragment.context, "رمز عبور اشتباه است")
                        fragment.binding?.tertiaryText?.requestFocus()
                    }

                    ApiErrors.InvalidUser -> {
                        fragment.resetAppData()
                    }
                }
            } else {
                SnackbarUtils.make(fragment.dialogRootView, "خطا در دریافت اطلاعات", Snackbar.LENGTH_LONG, 500)?.show()
            }
        } else if (resource.isFail) {
            (fragment.binding?.container as MaterialButton?)?.let { ViewUtils.setButtonLoading(it, false, R.color.colorWhite) }
            // A ConnectException, raised when no connection could be set up, gets its own message;
            // every other throwable, including null, gets the generic one.
            if (resource.throwable is ConnectException) {
                SnackbarUtils.make(fragment.dialogRootView, "خطا در برقراری ارتباط", Snackbar.LENGTH_LONG, 500)?.show()
            } else {
                SnackbarUtils.make(fragment.dialogRootView, "خطا در دریافت اطلاعات", Snackbar.LENGTH_LONG, 500)?.show()
            }
        }
    }
}
