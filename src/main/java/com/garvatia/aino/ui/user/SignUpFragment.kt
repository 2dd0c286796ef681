/*
 * Shows a sign-up screen and turns the states of the sign-up request into UI feedback. Clicks on
 * the toolbar back button and the header card are passed to UserActionClickListener.
 * ResourceObserver forwards each emitted Resource to onSignUpResult. That method toggles the
 * header card's loading state, then navigates, goes back or shows a snackbar. binding exists only
 * between onCreateView and onDestroyView, so later code reaches it through safe calls.
 */
package com.garvatia.aino.ui.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import app.ui.ApiErrors
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import app.ui.base.BaseFragment2
import app.ui.binding.SignupViewBinding
import app.user.viewmodel.UserViewModel
import com.garvatia.aino.R
import java.net.ConnectException
import app.ui.binding.ToolbarBinding
import app.user.viewmodel.UserActionClickListener
import com.garvatia.aino.model.Resource
import io.ktor.client.statement.HttpResponse
import kotlin.coroutines.Continuation
import org.koin.androidx.viewmodel.ext.android.viewModel

class SignUpFragment :
    BaseFragment2() {


    /**
     * Holds the Koin Lazy itself rather than delegating with by, so callers read its value to get
     * the UserViewModel.
     */
    @JvmField
    val viewModel = viewModel<UserViewModel>()

    @JvmField
    var binding: SignupViewBinding? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SignupViewBinding.inflate(inflater, container)

        // The double-bang cannot fail here because binding was assigned on the line above.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, a late result reaching onSignUpResult finds binding null and skips the
        // header card update instead of touching a destroyed view.
        binding = null

    }

    override fun onResume() {
        // Runs on every resume, so the bar colors are set again each time this fragment returns to
        // the foreground.
        super.onResume()
        // activity top layout & status bar
        ViewUtils.applySystemBarColors(
            context = context,
            window = activity?.window,
            statusBarColor = R.color.colorPrimary,
            statusBarDark = false,
            navigationBarColor = R.color.colorWhite,
            navigationBarDark = true
        )

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (binding?.tagObject as ToolbarBinding?)?.titleText?.text = "عضویت"

        (binding?.tagObject as ToolbarBinding?)?.backButton?.setOnClickListener(UserActionClickListener(8, this))

        // Kind 28 is the action that ResourceObserver's doc ties to the sign-up request.
        binding?.headerCard?.setOnClickListener(UserActionClickListener(28, this))
    }

    /** The sign-up reply (ResourceObserver). */
    suspend fun onSignUpResult(resource: Resource<*>) {
        // Loading, success and fail are checked in that order; a Resource matching none of them
        // changes nothing.
        if (resource.isLoading()) {
            binding?.headerCard?.let {
                ViewUtils.setButtonLoading(
                    it,
                    true,
                    R.color.colorWhite
                )
            }

        } else if (resource.isSuccess()) {
            binding?.headerCard?.let {
                ViewUtils.setButtonLoading(
                    it,
                    false,
                    R.color.colorWhite
                )
            }
            // Success data is cast to HttpResponse. A status other than the three below only
            // clears the loading state, with no message.
            when ((resource.data as HttpResponse).status) {
                ApiErrors.Success -> {
                    try {
                        findNavController().navigate(
                            R.id.action_signUpFragment_to_mainUserFragment,
                            null,
                            null
                        )
                    } catch (e: Exception) {

                    }

                }

                // An Exist status leaves the screen by going back instead of reaching the main
                // user screen.
                ApiErrors.Exist -> {
                    activity?.onBackPressed()

                }

                ApiErrors.InvalidParameter -> {
                    SnackbarUtils.make(
                        contentView,
                        "اطلاعات ارسالی صحیح نیست",
                        0,
                        500
                    )?.show()
                }


            }


        } else if (resource.isFail()) {
            binding?.headerCard?.let {
                ViewUtils.setButtonLoading(
                    it,
                    false,
                    R.color.colorWhite
                )
            }
            // A ConnectException gets the connection-error message; any other throwable, including
            // null, gets the general one.
            if (resource.throwable is ConnectException) {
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

    /** Collects the sign-up request (UserActionClickListener kind 28). */
    class ResourceObserver(
        private val fragment: SignUpFragment,
        @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?
    ) : suspend (Resource<*>) -> Unit {
        /**
         * Each emission is forwarded unchanged; the completion argument is never stored or used.
         */
        override suspend fun invoke(resource: Resource<*>) = fragment.onSignUpResult(resource)
    }


    companion object {
        const val DEFAULT_CODE = 0

    }

}
