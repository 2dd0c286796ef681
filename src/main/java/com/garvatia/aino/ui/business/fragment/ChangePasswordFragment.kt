/*
 * Shows a password change screen and renders the outcome of a password change request on it. The
 * fragment inflates its layout, sets up the toolbar and attaches ChangePasswordClickListener to
 * headerView. The nested PasswordChangeResultHandler turns each Resource state into changes on the
 * same views. The nullable binding is the state they share: it is set in onCreateView, cleared in
 * onDestroyView, and read with safe calls, so states that arrive after the view is gone change
 * nothing.
 */
package com.garvatia.aino.ui.business.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import io.ktor.client.statement.HttpResponse as ApiResponse
import android.widget.TextView
import app.ui.binding.ToolbarBinding
import com.google.android.material.textfield.TextInputLayout
import app.ui.base.NavigationBackFragment
import com.garvatia.aino.R
import com.garvatia.aino.model.Resource
import com.google.android.material.snackbar.Snackbar
import app.ui.binding.ScreenBinding
import java.net.ConnectException
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.ApiErrors
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import app.business.account.UserAccountViewModel
import app.business.account.ChangePasswordClickListener

class ChangePasswordFragment : NavigationBackFragment() {

    @JvmField var binding: ScreenBinding? = null
    /**
     * Koin's viewModel delegate resolves the ViewModel lazily, on first access, scoped to this
     * fragment.
     */
    val viewModel by viewModel<UserAccountViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = ScreenBinding.inflateResetPassword(inflater, container)
        // The !! cannot fail because the line above has just assigned a non-null binding.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference lets the view hierarchy be released while the fragment stays
        // alive; handler calls made after this see null and skip their view updates.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only on creation, so the bar colours are applied again when
        // the user returns from another screen.
        ViewUtils.applySystemBarColors(
            context,
            activity?.window,
            R.color.colorPrimary,
            false,
            R.color.colorWhite,
            true
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The toolbar binding is reached through refreshLayout; the nullable cast and safe calls
        // leave the toolbar untouched when binding is null.
        val toolbar = binding?.refreshLayout as ToolbarBinding?
        toolbar?.titleText?.text = "تغییر رمز عبور"
        toolbar?.backButton?.setOnClickListener {
            // Back goes through the activity, so it takes the same path as the system back key.
            activity?.onBackPressed()
        }

        // The listener receives this fragment so it can reach its fields; the first argument is
        // passed through unchanged.
        binding?.headerView?.setOnClickListener(ChangePasswordClickListener(8, this))
    }

    /**
     * Maps one Resource state to UI changes; each branch first puts headerView into the matching
     * loading state.
     */
    internal class PasswordChangeResultHandler(private val fragment: ChangePasswordFragment) {
        suspend operator fun invoke(res: Resource<ApiResponse>) {
            when {
                res.isLoading() -> {
                    fragment.binding?.headerView?.let {
                        ViewUtils.setButtonLoading(
                            it,
                            true,
                            R.color.colorWhite
                        )
                    }
                }

                res.isSuccess() -> {
                    fragment.binding?.headerView?.let {
                        ViewUtils.setButtonLoading(
                            it,
                            false,
                            R.color.colorWhite
                        )
                    }
                    // A success Resource must carry data, or the !! throws. Its status is compared
                    // with the ApiErrors values, and a status not listed below leaves only the
                    // button reset.
                    val status = res.data!!.status
                    // React to the status code returned by the server
                    when (status) {
                        ApiErrors.Success -> {
                            // This screen is popped first, and the confirmation is then shown
                            // through snackbarView.
                            fragment.activity?.onBackPressed()
                            SnackbarUtils.make(
                                fragment.snackbarView,
                                "تغییر رمز عبور با موفقیت انجام شد",
                                Snackbar.LENGTH_SHORT,
                                200
                            )?.show()
                        }

                        ApiErrors.InvalidParameter -> {
                            SnackbarUtils.make(
                                fragment.snackbarView,
                                "اطلاعات ارسالی صحیح نیست",
                                Snackbar.LENGTH_LONG,
                                500
                            )?.show()
                        }

                        // The current-password error goes on the TextInputLayout held in
                        // actionButton, and focus moves to recyclerView so the user can type
                        // again.
                        ApiErrors.UnExist -> {
                            (fragment.binding?.actionButton as TextInputLayout?)?.error = ViewUtils.styleWithFont(
                                fragment.context,
                                "رمز عبور فعلی اشتباه است"
                            )
                            (fragment.binding?.recyclerView as View?)?.requestFocus()
                        }

                        ApiErrors.InvalidUser -> {
                            // InvalidUser ends the session through logout instead of showing a
                            // message.
                            fragment.logout()
                        }
                    }
                }

                res.isFail() -> {
                    fragment.binding?.headerView?.let {
                        ViewUtils.setButtonLoading(
                            it,
                            false,
                            R.color.colorWhite
                        )
                    }
                    // A ConnectException gets the connection-failure text; any other throwable,
                    // including null, gets the generic error text.
                    if (res.throwable is ConnectException) {
                        SnackbarUtils.make(
                            fragment.snackbarView,
                            "خطا در برقراری ارتباط",
                            Snackbar.LENGTH_LONG,
                            500
                        )?.show()
                    } else SnackbarUtils.make(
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
