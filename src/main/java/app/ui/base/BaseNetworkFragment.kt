/*
 * Base for fragments that call the server: it holds injected services, one progress dialog and a
 * view that anchors snackbars, and turns a failed call into a message, a cleanup or a navigation.
 * onViewCreated captures the activity's content view as that anchor, and updateRootView reads it
 * again. handleError takes either a throwable or a response status and acts on only one of them.
 * showProgress and hideProgress share one dialog and check isAdded, so repeated or out-of-order
 * calls neither show it twice nor dismiss a dialog that was never shown. logout clears the stored
 * session and local files, then leaves for the phone screen.
 */
package app.ui.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.Navigation
import app.dao.SettingsRepository
import app.dialog.ProgressDialogFragment
import io.ktor.http.HttpStatusCode as ResponseStatus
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
import java.io.File
import java.net.ConnectException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import org.koin.android.ext.android.inject

abstract class BaseNetworkFragment : Fragment() {
    val sessionStore: ExportManager by inject()
    val appConfig: InvoiceFooter by inject()
    val navigationHelper: AmountFormatter by inject()
    private val remoteSource: ApiClient by inject()
    private val tokenStore: TokenStore by inject()
    val prefs: PrefsStore by inject()
    val accountManager: BusinessImageLoader by inject()
    val syncManager: SettingsRepository by inject()
    val userManager: Clock by inject()

    /**
     * One instance per fragment, shared by showProgress and hideProgress, so its isAdded state
     * tells whether progress is on screen.
     */
    private val dialogHelper = ProgressDialogFragment()
    var contentView: View? = null
    /**
     * Anchor for every snackbar in handleError; null until onViewCreated runs.
     */
    var snackbarView: View? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        contentView = activity?.findViewById(
            android.R.id.content
        )
        snackbarView = contentView
    }

    fun hideProgress() {
        // A load's result can come before its progress was shown (a print asked while an earlier load was still
        // syncing): only a shown dialog is dismissed.
        if (dialogHelper.isAdded)
            dialogHelper.dismiss()
    }

    /**
     * A non-null error wins and status is then ignored; with showError false an error is only
     * printed. A status not listed below, or null, does nothing.
     */
    fun handleError(error: Throwable?, status:ResponseStatus?, showError: Boolean) {
        if(error != null) {
            println(error)

            if (showError)
                // Connection, unknown-host and timeout exceptions share one message; any other
                // throwable gets the second.
                when (error) {
                    is ConnectException,
                    is UnknownHostException,
                    is TimeoutException -> SnackbarUtils.make(
                            snackbarView, "خطا در برقراری ارتباط",
                            0,500)
                            ?.show()
                    else -> SnackbarUtils.make(
                        snackbarView, "خطا در دریافت اطلاعات",
                        0,500)
                        ?.show()
                }
        }else when (status) {
            // Both statuses delete the external files and the database file named by the "db_path"
            // preference, then return to the business screen.
            ApiErrors.InvalidBusiness,ApiErrors.InvalidFinancialYear -> {
                activity?.getExternalFilesDir("")?.let { it.deleteRecursively() }
                activity?.getDatabasePath(prefs.getString("db_path", ""))?.delete()
                childFragmentManager.dismissDialogs()
                // Any navigation exception, such as a missing nav controller or an action not
                // valid from the current destination, is swallowed, so the deletions above still
                // stand.
                try {
                    activity?.let {
                        Navigation.findNavController(
                            it,
                            R.id.nav_host_user
                        ).navigate(R.id.action_mainBusinessFragment_to_businessFragment)
                    }
                }catch (_:Exception){}
            }
            // Open dialogs are dismissed before logout navigates away.
            ApiErrors.InvalidUser -> {
                childFragmentManager.dismissDialogs()
                logout()
            }
            ApiErrors.InvalidParameter -> {
                SnackbarUtils.make(snackbarView,
                    "اطلاعات ارسالی صحیح نیست",
                    0,500)
                    ?.show()
            }
            // Same dialog dismissal and navigation as the business statuses, but local files are
            // kept.
            ApiErrors.UpdateDatabase -> {
                childFragmentManager.dismissDialogs()
                try {
                    activity?.let {
                        Navigation.findNavController(
                            it,
                            R.id.nav_host_user
                        ).navigate(R.id.action_mainBusinessFragment_to_businessFragment)
                    }
                }catch (_:Exception){}
            }
            ApiErrors.SqlError -> {
                SnackbarUtils.make(snackbarView,
                    "یک خطای غیره منتظره رخ داده است، لطفا به پشتیبانی اطلاع دهید",
                    0,500)
                    ?.show()
            }
            ApiErrors.FinancialYearClosed -> {
                SnackbarUtils.make(snackbarView,
                    "امکان ثبت وجود ندارد، چون سال مالی بسته شده است.",
                    0,500)
                    ?.show()
            }
            ApiErrors.AccessDenied -> {
                SnackbarUtils.make(snackbarView,
                    "دسترسی به این قسمت برای شما امکان پذیر نمی باشد.",
                    0,500)
                    ?.show()
            }
            // Opens the subscription-end destination without dismissing any open dialog.
            ApiErrors.ExpireSubscribe -> {
                try {
                    activity?.let {
                        Navigation.findNavController(
                            it,
                            R.id.nav_host_user
                        ).navigate(R.id.action_mainBusinessFragment_to_dialogEndSubscribeFragment)
                    }
                }catch (_:Exception){}
            }
            else -> {}
        }
    }

    fun updateRootView() {
        snackbarView = activity?.findViewById(android.R.id.content)
    }

    fun showProgress() {
        // Shown at once, so that a result in the same moment finds it to dismiss.
        if (!dialogHelper.isAdded) dialogHelper.showNow(childFragmentManager, "DialogProgressFragment")
    }


    /**
     * Preferences and the token are cleared outside the try, so they are gone even if a file
     * deletion or the navigation throws.
     */
    fun logout() {
        prefs.removeAll()

        tokenStore.token = ""
        try {
            context?.let {
                it.getExternalFilesDir("")?.let { dir -> dir.deleteRecursively() }

                // Builds the app's databases directory from dataDir and removes all of it, not
                // only the file at "db_path".
                File(it.dataDir.path+File.separator+"databases").deleteRecursively()
                it.cacheDir?.let { it1 -> it1.deleteRecursively() }

            }
            activity?.let {
                Navigation.findNavController(
                    it,
                    R.id.nav_host_activity
                ).navigate(R.id.action_mainUserFragment_to_phoneFragment)
            }
        }catch (_:Exception){}
    }

    companion object {
        // Dismisses the main activity's dialog and every dialog fragment in this manager's tree
        fun FragmentManager.dismissDialogs() {
            try {
                // The activity's dialog goes first; any exception in this block ends the walk and
                // is swallowed.
                MainActivity.activityLauncher?.dismiss()

                fragments.forEach { fragment ->
                    if (fragment is DialogFragment) fragment.dismiss()
                    // Recursion descends into each fragment's own child manager, so dialogs nested
                    // at any depth are reached.
                    fragment.childFragmentManager.dismissDialogs()
                }
            }catch (_:Exception){}
        }
    }
}
