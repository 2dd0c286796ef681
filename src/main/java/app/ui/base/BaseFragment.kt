/*
 * Provides a dialog-capable base fragment that gives subclasses shared injected services, a
 * reusable progress dialog and one central handler for request failures. onViewCreated captures
 * the content views that later snackbars attach to, so error messages depend on that call having
 * run first. handleError picks between a thrown exception and an API status key. Some keys wipe
 * stored data and local files, close open dialogs through clearChildFragments and navigate back to
 * an earlier screen.
 */
package app.ui.base

import android.os.Bundle
import android.view.View

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import app.dao.SettingsRepository
import app.dialog.ProgressDialogFragment
import app.network.ApiClient
import app.network.TokenStore
import app.ui.AmountFormatter
import app.ui.ApiErrors
import app.ui.BusinessImageLoader
import app.ui.Clock
import app.ui.ExportManager
import app.ui.InvoiceFooter
import app.ui.PrefsStore
import app.ui.SnackbarUtils

import com.garvatia.aino.R
import com.garvatia.aino.ui.MainActivity

import androidx.navigation.Navigation as NavigationUtils

import java.io.File
import java.net.ConnectException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

import io.ktor.http.HttpStatusCode as ResponseStatus


import org.koin.android.ext.android.inject

abstract class BaseFragment : DialogFragment() {

    /**
     * Set in onViewCreated and used as the anchor for every snackbar in handleError; it is null
     * while the fragment has no dialog.
     */
    var dialogContentView: View? = null
    /**
     * Filled in onViewCreated, but handleError never reads it.
     */
    var activityContentView: View? = null

    /**
     * Koin resolves each of these delegates lazily on first access, not when the fragment is
     * constructed.
     */
    protected val snackbarHelper: AmountFormatter by inject()
    protected val configStore: ApiClient by inject()
    protected val sessionStore: TokenStore by inject()
    protected val preferences: PrefsStore by inject()
    protected val accountManager: BusinessImageLoader by inject()
    protected val networkClient: SettingsRepository by inject()
    protected val userManager: InvoiceFooter by inject()
    protected val loggerManager: Clock by inject()
    private val exportManager: ExportManager by inject()
    /**
     * One progress dialog instance per fragment, reused by every showProgress and hideProgress
     * pair.
     */
    private val progressDialog: ProgressDialogFragment = ProgressDialogFragment()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialogContentView = dialog?.findViewById(android.R.id.content)
        activityContentView = activity?.findViewById(android.R.id.content)
    }

    fun showProgress() {
        if (!progressDialog.isAdded)
            // showNow commits synchronously, so isAdded is already true if showProgress is called
            // again right away, and the dialog is not added twice.
            progressDialog.showNow(childFragmentManager, "DialogProgressFragment")
    }

    fun hideProgress() {
        if (progressDialog.isAdded) progressDialog.dismiss()
    }

    /**
     * A non-null error always takes the first branch and error_key is ignored. withMessage only
     * affects that branch. For example, handleError(null, ApiErrors.InvalidParameter, false) still
     * shows a snackbar.
     */
    fun handleError(error: Throwable?, error_key: ResponseStatus?, withMessage: Boolean = true) {
        if (error != null) {
            println(error)
            if (withMessage)
                // Connection, unknown-host and timeout exceptions share one message, and every
                // other exception gets a second one.
                if (error is ConnectException || error is UnknownHostException || error is TimeoutException)
                    SnackbarUtils.make(dialogContentView, "خطا در برقراری ارتباط", 0, 500)?.show()
                else
                    SnackbarUtils.make(dialogContentView, "خطا در دریافت اطلاعات", 0, 500)?.show()
        } else {
            // Keys are compared with ==. A null key, or one that matches no branch, does nothing.
            if (error_key == ApiErrors.InvalidUser) {
                // Wipe stored session data and local files, then go back to the phone login screen
                clearChildFragments(childFragmentManager)
                // Clearing the preferences also drops the "db_path" entry that the business branch
                // below reads.
                preferences.prefs.edit().clear().apply()
                sessionStore.token = ""
                // Any exception from deleting files or from navigation is caught and ignored, so
                // handleError returns normally.
                try {
                    context?.let { ctx ->
                        ctx.getExternalFilesDir("")?.let { file ->
                            file.deleteRecursively()
                        }
                        // This removes the whole databases directory under the app's data
                        // directory, not just one database file.
                        File(ctx.dataDir.path + File.separator + "databases").deleteRecursively()

                        ctx.cacheDir?.let { file ->
                            file.deleteRecursively()
                        }
                    }
                    activity?.let {
                        NavigationUtils.findNavController(it, R.id.nav_host_activity)
                            .navigate(R.id.action_mainUserFragment_to_phoneFragment, null, null)
                    }
                } catch (e: Exception) {
                }
            } else if (error_key == ApiErrors.InvalidBusiness || error_key == ApiErrors.InvalidFinancialYear) {
                // Drop the business's local files and database, then return to business selection
                activity?.let { ctx ->
                    ctx.getExternalFilesDir("")?.let { file ->
                        file.deleteRecursively()
                    }
                }
                // Unlike the user branch, this deletes only the database file named by the stored
                // "db_path" preference.
                activity?.let { ctx ->
                    ctx.getDatabasePath(preferences.getString(key = "db_path", defaultValue = ""))
                        ?.delete()
                }

                // Dialogs are dismissed before navigating so none stays open over the business
                // selection screen.
                clearChildFragments(childFragmentManager)
                try {
                    activity?.let {
                        // This branch uses the nav_host_user graph, while the user branch uses
                        // nav_host_activity.
                        NavigationUtils.findNavController(it, R.id.nav_host_user)
                            .navigate(R.id.action_mainBusinessFragment_to_businessFragment, null, null)
                    }
                } catch (e: Exception) {
                }
            } else if (error_key == ApiErrors.InvalidParameter) {
                SnackbarUtils.make(dialogContentView, "اطلاعات ارسالی صحیح نیست", 0, 500)?.show()
            } else if (error_key == ApiErrors.SqlError) {
                SnackbarUtils.make(dialogContentView, "یک خطای غیره منتظره رخ داده است، لطفا به پشتیبانی اطلاع دهید", 0, 500)?.show()
            } else if (error_key == ApiErrors.FinancialYearClosed) {
                SnackbarUtils.make(
                    dialogContentView,
                    "امکان ثبت وجود ندارد، چون سال مالی بسته شده است.",
                    0,
                    500
                )?.show()
            } else if (error_key == ApiErrors.AccessDenied) {
                SnackbarUtils.make(dialogContentView, "دسترسی به این قسمت برای شما امکان پذیر نمی باشد.", 0, 500)?.show()
            } else if (error_key == ApiErrors.ExpireSubscribe) {
                // Nothing is deleted here; the handler only navigates to the end-of-subscription
                // destination.
                try {
                    activity?.let {
                        NavigationUtils.findNavController(it, R.id.nav_host_user)
                            .navigate(R.id.action_mainBusinessFragment_to_dialogEndSubscribeFragment, null, null)
                    }
                } catch (e: Exception) {
                }
            } else if (error_key == ApiErrors.UpdateDatabase) {
                // This key gets the same dialog clearing and navigation as InvalidBusiness, but
                // keeps local files and the database.
                clearChildFragments(childFragmentManager)
                try {
                    activity?.let {
                        NavigationUtils.findNavController(it, R.id.nav_host_user)
                            .navigate(R.id.action_mainBusinessFragment_to_businessFragment, null, null)
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    companion object {
        // Closes open dialogs throughout the fragment tree, recursing into child fragment managers
        fun clearChildFragments(fragmentManager: FragmentManager) {
            try {
                // Because of the recursion, this dismiss call runs once at every level of the
                // fragment tree.
                MainActivity.activityLauncher?.dismiss()
                val f = fragmentManager.fragments
                for (fr in f) {
                    if (fr is DialogFragment)
                        fr.dismiss()
                    // Recursion is depth-first and also visits non-dialog fragments, so dialogs
                    // nested inside them are reached too.
                    clearChildFragments(fr.childFragmentManager)
                }
            } catch (e: Exception) {
            }
        }
    }
}
