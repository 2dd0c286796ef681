/*
 * Base class for bottom-sheet dialogs that opens each sheet fully expanded and not draggable, and
 * turns failed network results into user feedback. In onViewCreated it stores the dialog's content
 * view, and handleResult later uses that view as the anchor for every snackbar it shows, so
 * handleResult should run only after the view exists. Besides snackbars, handleResult can dismiss
 * all dialogs, delete local files and preferences, or move to another navigation destination.
 * Services are looked up from Koin lazily, on first use, and not when the fragment is constructed.
 */
package app.ui.base

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.garvatia.aino.R
import com.garvatia.aino.ui.MainActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.dao.SettingsRepository
import app.dialog.ProgressDialogFragment
import androidx.navigation.Navigation
import io.ktor.http.HttpStatusCode as ResponseStatus
import app.network.ApiClient
import app.network.TokenStore
import app.ui.AmountFormatter
import app.ui.ApiErrors
import app.ui.Clock
import app.ui.ExportManager
import app.ui.PrefsStore
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import java.io.File
import java.net.ConnectException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import org.koin.android.ext.android.getKoin

abstract class BaseBottomSheetFragment() : BottomSheetDialogFragment() {

    /**
     * Stays null until onViewCreated runs; until then, snackbars from handleResult get a null
     * anchor.
     */
    open var dialogRootView: View? = null
    open var activityRootView: View? = null

    private val exportManager by lazy { getKoin().get<ExportManager>() }
    /**
     * Each lazy delegate below asks Koin for its service the first time the property is read, and
     * then keeps that instance for the life of this fragment.
     */
    private val configLazy = lazy { getKoin().get<AmountFormatter>() }
    val configService by configLazy
    private val apiClient by lazy { getKoin().get<ApiClient>() }
    private val userStoreLazy = lazy { getKoin().get<TokenStore>() }
    private val userStore by userStoreLazy
    private val prefsLazy = lazy { getKoin().get<PrefsStore>() }
    val prefs by prefsLazy
    private val networkLazy = lazy { getKoin().get<SettingsRepository>() }
    private val settingsRepository by networkLazy
    private val serviceLazy = lazy { getKoin().get<Clock>() }
    private val service by serviceLazy
    /**
     * Created once for each fragment instance, when the fragment is constructed.
     */
    private val progressDialogNav = ProgressDialogFragment()

    companion object
    {
        /**
         * Dismisses the main activity dialog and every dialog fragment below [fragmentManager].
         */
        @JvmStatic
        fun dismissFragmentTree(fragmentManager: FragmentManager) {
            // If any call throws, the walk stops and the fragments not yet reached stay open.
            try {
                MainActivity.activityLauncher?.dismiss()
                for (fragment in fragmentManager.fragments) {
                    if (fragment is DialogFragment) {
                        fragment.dismiss()
                    }

                    // Recurses into the children of every fragment, not only of dialogs, so
                    // dialogs shown by nested fragments also close; the walk is depth-first.
                    dismissFragmentTree(
                        fragment.childFragmentManager
                    )
                }
            } catch (ignored: Exception) {
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The dialog window is read in onStart, once the dialog has been created; context and
        // window may still be null here.
        val context = context
        val window = dialog?.window
        ViewUtils.applyWhiteNavigationBar(
            context,
            window
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The content view of the dialog window, not of the activity, so snackbars appear inside
        // the sheet.
        dialogRootView = dialog?.findViewById(android.R.id.content)

        activityRootView = activity?.findViewById(android.R.id.content)
    }

    /**
     * Returns the same style that onCreateDialog passes directly to BottomSheetDialog.
     */
    override fun getTheme(): Int {
        return R.style.TransparentBottomSheetDialogTheme
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), R.style.TransparentBottomSheetDialogTheme)

        // Opens the sheet fully expanded with zero peek height and skipCollapsed set; the sheet is
        // not dragged, so it closes by back press or an outside tap.
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        dialog.behavior.skipCollapsed = true
        dialog.behavior.peekHeight = 0
        dialog.behavior.isDraggable = false

        return dialog
    }

    /**
     * A non-null error takes priority, and status is ignored in that case. Otherwise status is
     * compared by equality with the ApiErrors constants; a null status or one that matches none of
     * them does nothing.
     */
    fun handleResult(error: Throwable?, status: ResponseStatus?, showMessage: Boolean) {
        if (error != null) {
            println(error)
            when (error) {
                is ConnectException, is UnknownHostException, is TimeoutException -> {
                    SnackbarUtils.make(
                        dialogRootView,
                        "خطا در برقراری ارتباط",
                        0,
                        500
                    )?.show()
                }

                else -> {
                    SnackbarUtils.make(
                        dialogRootView,
                        "خطا در دریافت اطلاعات",
                        0,
                        500
                    )
                        ?.show()
                }
            }

        } else {
            // For an invalid user, every dialog below this fragment's child manager is dismissed,
            // and then all local data is cleared by resetAppData.
            if (status == (ApiErrors.InvalidUser))
            {
                dismissFragmentTree(childFragmentManager)
                resetAppData()
            }
            else
            if (status == ApiErrors.InvalidBusiness || status == ApiErrors.InvalidFinancialYear) {
                // Deletes the whole external files directory, and then the database file whose
                // name is stored under the "db_path" preference.
                activity?.getExternalFilesDir("")?.let { it.deleteRecursively() }

                activity?.getDatabasePath(prefs.getString("db_path", ""))
                    ?.delete()

                dismissFragmentTree(childFragmentManager)

                // Any exception thrown by navigate is swallowed, for example when the current
                // destination has no such action, so in that case the user stays where they are.
                try {
                    activity?.let {
                        Navigation.findNavController(
                            it,
                            R.id.nav_host_user
                        ).navigate(R.id.action_mainBusinessFragment_to_businessFragment, null, null)
                    }
                } catch (ignored: Exception) {
                }
            } else if (status == ApiErrors.InvalidParameter) {
                SnackbarUtils.make(
                    dialogRootView,
                    "اطلاعات ارسالی صحیح نیست",
                    0,
                    500
                )?.show()
            } else if (status == ApiErrors.SqlError) {
                SnackbarUtils.make(
                    dialogRootView,
                    "یک خطای غیره منتظره رخ داده است، لطفا به پشتیبانی اطلاع دهید",
                    0,
                    500
                )?.show()
            } else if (status == ApiErrors.FinancialYearClosed) {
                SnackbarUtils.make(
                    dialogRootView,
                    "امکان ثبت وجود ندارد، چون سال مالی بسته شده است.",
                    0,
                    500
                )?.show()
            } else if (status == ApiErrors.AccessDenied) {
                SnackbarUtils.make(
                    dialogRootView,
                    "دسترسی به این قسمت برای شما امکان پذیر نمی باشد.",
                    0,
                    500
                )?.show()
            } else if (status == ApiErrors.ExpireSubscribe) {
                // Unlike the other navigating cases, this one does not dismiss open dialogs before
                // navigating.
                try {
                    activity?.let {
                        Navigation.findNavController(
                            it,
                            R.id.nav_host_user
                        )
                            .navigate(R.id.action_mainBusinessFragment_to_dialogEndSubscribeFragment, null, null)
                    }
                } catch (ignored: Exception) {
                }
            } else if (status == ApiErrors.UpdateDatabase) {
                // Goes to the same destination as the invalid business case, but leaves the files
                // and the database in place.
                dismissFragmentTree(childFragmentManager)
                try {
                    activity?.let {
                        Navigation.findNavController(
                            it,
                            R.id.nav_host_user
                        ).navigate(R.id.action_mainBusinessFragment_to_businessFragment, null, null)
                    }
                } catch (ignored: Exception) {
                }
            }
        }
    }

    /**
     * Clears the stored preferences, token and local files, then returns to the phone screen.
     */
    fun resetAppData() {
        // Clears all preferences; apply() updates them in memory at once and writes to disk in the
        // background.
        prefs.prefs.edit().clear().apply()
        userStore.token = ("")

        try {
            val context = context
            if (context != null) {
                context.getExternalFilesDir("")?.let { it.deleteRecursively() }
                // Deletes the whole databases directory under the app data directory, not only the
                // file named by "db_path".
                File(context.dataDir.path + File.separator + "databases").deleteRecursively()
                context.cacheDir?.let { it.deleteRecursively() }
            }

            // Uses nav_host_activity, not the nav_host_user host that handleResult uses. An
            // exception raised during the file deletion above also skips this navigation.
            activity?.let {
                Navigation.findNavController(
                    it,
                    R.id.nav_host_activity
                )
                    .navigate(R.id.action_mainUserFragment_to_phoneFragment, null, null)
            }
        } catch (ignored: java.lang.Exception) {
        }
    }

}
