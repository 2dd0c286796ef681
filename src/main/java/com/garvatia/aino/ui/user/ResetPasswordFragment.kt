/*
 * Runs the reset-password screen: it inflates the binding, sets up the toolbar, hides the
 * current-password field and sends the submit click to a UserActionClickListener. Request progress
 * arrives as Resource values through ResourceCollector into onViewRefresh. That method switches
 * the button's loading state and picks a snackbar from the HTTP status or exception, and on
 * success it navigates to the main user screen. The binding exists only between onCreateView and
 * onDestroyView, so later accesses use safe calls and do nothing once the view is gone.
 */
package com.garvatia.aino.ui.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.ktor.client.statement.HttpResponse as ApiResponse
import app.ui.base.BaseFragment2
import com.garvatia.aino.R
import com.garvatia.aino.model.Resource
import app.ui.binding.ScreenBinding
import app.ui.binding.ToolbarBinding
import app.user.viewmodel.UserActionClickListener
import kotlin.coroutines.Continuation
import androidx.navigation.fragment.NavHostFragment as NavigationHelper
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.ApiErrors
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import app.user.viewmodel.UserViewModel
import java.net.ConnectException

class ResetPasswordFragment : BaseFragment2() {
    /**
     * Null before onCreateView and after onDestroyView, so a result reaching onViewRefresh after
     * the view is destroyed updates nothing.
     */
    @JvmField
    var binding: ScreenBinding? = null
    /**
     * Holds Koin's lazy delegate, so the UserViewModel is resolved on first access, not when the
     * fragment is constructed.
     */
    @JvmField
    val viewModel = viewModel<UserViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ScreenBinding.inflateResetPassword(inflater, container)
        return binding?.root!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the binding lets the view hierarchy be collected while the fragment instance
        // stays alive.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume, so the bar colors are restored whenever this screen returns
        // to the foreground.
        ViewUtils.applySystemBarColors(
            context,
            activity?.window,
            R.color.colorPrimary,
            false,
            R.color.colorWhite,
            true
        )
    }

    /**
     * The toolbar casts use nullable types, so a missing view stays null, but a view of another
     * type would throw ClassCastException.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (binding?.refreshLayout as ToolbarBinding?)?.titleText?.text = "تغییر رمز عبور"

        (binding?.refreshLayout as ToolbarBinding?)?.backButton?.setOnClickListener(UserActionClickListener(27, this))
        // A reset sets a new password without the current one, so the shared layout's current
        // password field is hidden.
        (binding?.actionButton as View?)?.visibility = View.GONE
        // Uses the same listener class as the back button, told apart only by its integer (6 here,
        // 27 for back).
        binding?.headerView?.setOnClickListener(UserActionClickListener(6, this))

    }

    /**
     * Loading turns the submit button's spinner on, and both success and failure turn it off
     * before any message is shown.
     */
    private suspend fun onViewRefresh(refresh: Resource<*>) {
        if (refresh.isLoading()) {
            binding?.headerView?.let {
                ViewUtils.setButtonLoading(
                    it,
                    true,
                    R.color.colorWhite
                )
            }
        } else {
            if (refresh.isSuccess()) {
                binding?.headerView?.let {
                    ViewUtils.setButtonLoading(
                        it,
                        false,
                        R.color.colorWhite
                    )
                }
                // Success assumes non-null HttpResponse data, and a null value throws here.
                // Statuses other than the two matched show no message.
                when ((refresh.data!! as ApiResponse).status) {
                    ApiErrors.InvalidParameter -> {
                        SnackbarUtils.make(
                            contentView,
                            "اطلاعات ارسالی صحیح نیست",
                            0,
                            500
                        )?.show()
                    }

                    ApiErrors.Success -> {
                        SnackbarUtils.make(
                            contentView,
                            "تغییر رمز عبور با موفقیت انجام شد",
                            -1,
                            200
                        )?.show()
                        // Any navigation exception is discarded, which leaves the user on this
                        // screen with the success snackbar already shown.
                        try {
                            NavigationHelper.findNavController(this@ResetPasswordFragment)
                                .navigate(R.id.action_resetPasswordFragment_to_mainUserFragment, null, null)
                        } catch (e: Exception) {
                        }
                    }
                }
            } else if (refresh.isFail()) {
                binding?.headerView?.let {
                    ViewUtils.setButtonLoading(
                        it,
                        false,
                        R.color.colorWhite
                    )
                }
                // A connection failure gets its own message, and every other throwable, including
                // null, falls to the generic one.
                if (refresh.throwable is ConnectException) {
                    SnackbarUtils.make(
                        contentView,
                        "خطا در برقراری ارتباط",
                        0,
                        500
                    )?.show()
                } else {
                    SnackbarUtils.make(
                        contentView,
                        "خطا در دریافت اطلاعات",
                        0,
                        500
                    )?.show()
                }
            }
        }
    }

    /** Collects the new password's request (UserActionClickListener kind 6). */
    class ResourceCollector(
        private val fragment: ResetPasswordFragment,
        @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?
    ) : suspend (Resource<*>) -> Unit {
        /**
         * Forwards each emitted Resource, and the completion argument is never stored.
         */
        override suspend fun invoke(resource: Resource<*>) = fragment.onViewRefresh(resource)
    }

    companion object {
        const val INITIAL_STATE = 0
    }
}
