/*
 * Shows a password sign-in screen for a phone number passed in the fragment arguments, and reacts
 * to the replies of a sign-in request and a password-reset request. onCreate reads the country
 * code and phone, onCreateView builds a FormFieldsBinding over fragment_signin, and onViewCreated
 * fills the masked phone field and attaches the click listeners. SignInTokenHandler and
 * SignInVerifyHandler forward each Resource they receive to handleTokenResource and
 * handleVerifyResource. On a successful reply, both handlers save the token to prefs and
 * tokenStore and then navigate. Other statuses and failures end in a snackbar or a field error.
 */
package com.garvatia.aino.ui.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.base.BaseFragment2
import app.ui.binding.FormFieldsBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.ApiTokenResult
import com.garvatia.aino.model.Resource
import androidx.navigation.fragment.NavHostFragment as NavigationHelper
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import java.net.ConnectException
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.user.viewmodel.UserActionClickListener
import app.ui.ApiErrors
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import app.user.viewmodel.SignInClickListener
import app.user.viewmodel.UserViewModel
import app.ui.binding.ToolbarBinding
import com.garvatia.aino.utils.libs.maskededittext.MaskedEditText
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import kotlin.coroutines.Continuation

class SignInFragment : BaseFragment2() {

    @JvmField
    var binding: FormFieldsBinding? = null

    @JvmField
    val viewModel = viewModel<UserViewModel>()

    @JvmField
    var countryCode = ""
    @JvmField
    var phone = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        // A missing key falls back to the empty string given here. That empty value makes the
        // blank check in onViewCreated send the user back.
        countryCode = args?.getString("country_code", "").toString()
        phone = args?.getString("phone", "").toString()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_signin, container, false)
        // Variant 3: the sign-in form (toolbar, the phone shown masked, the password).
        val binding = FormFieldsBinding(
            view as CoordinatorLayout,
            view.findViewById<MaterialButton>(R.id.btn_signin),
            view.findViewById<TextInputLayout>(R.id.input_password),
            view.findViewById<TextInputLayout>(R.id.input_phone),
            ToolbarBinding.bindAlternate(view.findViewById(R.id.toolbar)),
            view.findViewById<MaterialTextView>(R.id.tv_forget_password),
            view.findViewById<TextInputEditText>(R.id.txt_password),
            view.findViewById<MaskedEditText>(R.id.txt_phone)
        )
        // Kept in the field so onViewCreated and the two handlers can reach the same views later.
        this.binding = binding
        return binding.getCoordinatorLayout()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the destroyed view hierarchy is not held past the view
        // lifecycle.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        val context = this.context
        val window = activity?.window
        // Runs on every resume, so the bar colours are reapplied whenever the screen comes back to
        // the front.
        ViewUtils.applySystemBarColors(
            context = context,
            window = window,
            statusBarColor = R.color.colorPrimary,
            statusBarDark = false,
            navigationBarColor = R.color.colorWhite,
            navigationBarDark = true
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val titleText = "ورود به حساب کاربری"
        // iconView holds the ToolbarBinding built from R.id.toolbar in onCreateView. It is cast
        // back here to reach its title and back button.
        val toolbarBinding = binding?.iconView as ToolbarBinding?
        toolbarBinding?.titleText?.text = titleText
        // The back button and the text below both use SignInClickListener, with codes
        // DEFAULT_VALUE (0) and DEFAULT_VALUE + 1 (1).
        toolbarBinding?.backButton?.setOnClickListener(
            SignInClickListener(
                this,
                SignInFragment.Companion.DEFAULT_VALUE
            )
        )

        // Either value blank means there is no number to sign in with, so the screen is left
        // through the activity's back handling.
        if (countryCode.isBlank() || phone.isBlank()) {
            activity?.onBackPressed()
        }

        // Only these three codes get a mask, and any other code leaves the field unmasked. Each
        // mask's # slots cover the code plus the number. For example, "98" has 12 slots: 2 for the
        // code and 10 for a number such as 9121234567.
        val rightView = binding?.rightView as MaskedEditText?
        when (countryCode) {
            "93" -> rightView?.setMask("+## ## ### ####")
            "98" -> rightView?.setMask("+## ### ### ####")
            "964" -> rightView?.setMask("+### ### ### ####")
        }
        // Builds the field text as "+", the code and the phone joined, for example "+989121234567"
        // for code 98.
        rightView?.setText("+$countryCode$phone")

        // Kind 7 of UserActionClickListener is the sign-in action whose reply SignInTokenHandler
        // passes to handleTokenResource.
        binding?.headerView?.setOnClickListener(
            UserActionClickListener(
                7,
                this
            )
        )

        binding?.titleText?.setOnClickListener(
            SignInClickListener(
                this,
                SignInFragment.Companion.DEFAULT_VALUE + 1
            )
        )
    }

    // Reacts to the sign-in request: stores the token and opens the user area on success.
    suspend fun handleTokenResource(it: Resource<*>) {
        // headerView is the button that shows a loading state while the request runs. Each
        // non-loading branch below turns it back off.
        if (it.isLoading()) {
            binding?.headerView?.let { button ->
                ViewUtils.setButtonLoading(
                    button,
                    true,
                    R.color.colorWhite
                )
            }
        } else if (it.isSuccess()) {
            binding?.headerView?.let { button ->
                ViewUtils.setButtonLoading(
                    button,
                    false,
                    R.color.colorWhite
                )
            }
            // A success Resource is expected to carry the raw HttpResponse, and its status decides
            // which message or action follows.
            val apiResponse = it.data!! as HttpResponse
            val status = apiResponse.status
            if (status == ApiErrors.InvalidParameter) {
                SnackbarUtils.make(contentView, "اطلاعات ارسالی صحیح نیست", 0, 500)?.show()
            } else if (status == ApiErrors.Success) {
                // If the body cannot be read, a snackbar is shown and the method returns before
                // any token is stored.
                val apiTokenResult = try {
                    apiResponse.body<ApiTokenResult>()
                } catch (e: Exception) {
                    SnackbarUtils.make(contentView, "خطا در دریافت اطلاعات", 0, 500)?.show()
                    null
                } ?: return
                val apiToken = apiTokenResult.apiToken
                // The token is written to prefs under "api_token" and to tokenStore before
                // navigating. An exception thrown by navigate is caught and ignored, so the token
                // stays stored either way.
                prefs.putString("api_token", apiToken)
                tokenStore.token = apiToken
                try {
                    NavigationHelper.findNavController(this)
                        .navigate(R.id.action_signInFragment_to_mainUserFragment, null, null)
                } catch (e: Exception) {}
            } else if (status == ApiErrors.UnExist) {
                (binding?.bodyView as TextInputLayout?)?.error =
                    ViewUtils.styleWithFont(context, "رمز عبور اشتباه است")
                binding?.leftView?.requestFocus()
            }
        } else if (it.isFail()) {
            binding?.headerView?.let { button ->
                ViewUtils.setButtonLoading(
                    button,
                    false,
                    R.color.colorWhite
                )
            }
            val throwable = it.throwable
            // A ConnectException gets its own message. Any other throwable gets the generic
            // data-error message.
            if (throwable is ConnectException) {
                SnackbarUtils.make(contentView, "خطا در برقراری ارتباط", 0, 500)?.show()
            } else {
                SnackbarUtils.make(contentView, "خطا در دریافت اطلاعات", 0, 500)?.show()
            }
        }
    }

    // Reacts to the password reset request: stores the token and opens code verification on success.
    suspend fun handleVerifyResource(it: Resource<*>) {
        if (it.isLoading()) {
            // This handler shows a progress dialog instead of a button loading state. hideProgress
            // in the success and failure branches removes it.
            dialogHelper.show(getChildFragmentManager(), "DialogProgressFragment")
        } else if (it.isSuccess()) {
            hideProgress()
            val apiResponse = it.data!! as HttpResponse
            val status = apiResponse.status
            // A status that matches none of these branches gets no message, and only the progress
            // dialog is closed.
            if (status == ApiErrors.InvalidParameter) {
                SnackbarUtils.make(contentView, "اطلاعات ارسالی صحیح نیست", 0, 500)?.show()
            } else if (status == ApiErrors.ErrorSendingSms) {
                SnackbarUtils.make(
                    contentView,
                    "خطا در ارسال کد تایید، لطفا چند لحظه دیگر مجددا تلاش کنید",
                    0,
                    500
                )?.show()
            } else if (status == ApiErrors.SmsLimit) {
                SnackbarUtils.make(
                    contentView,
                    "تعداد دفعات ارسال پیامک تایید از حد مجاز گذشته است",
                    0,
                    500
                )?.show()
            } else if (status == ApiErrors.Success) {
                val apiTokenResult = try {
                    apiResponse.body<ApiTokenResult>()
                } catch (e: Exception) {
                    SnackbarUtils.make(contentView, "خطا در دریافت اطلاعات", 0, 500)?.show()
                    null
                } ?: return
                val apiToken = apiTokenResult.apiToken
                prefs.putString("api_token", apiToken)
                tokenStore.token = apiToken
                try {
                    // The bundle carries the same "country_code" and "phone" keys this fragment
                    // reads in onCreate.
                    val bundle = Bundle()
                    bundle.putString("country_code", countryCode)
                    bundle.putString("phone", phone)
                    NavigationHelper.findNavController(this)
                        .navigate(R.id.action_signInFragment_to_verifyCodeFragment, bundle, null)
                } catch (e: Exception) {}
            } else if (status == ApiErrors.UnSuccess) {
                SnackbarUtils.make(contentView, "بازیابی رمز عبور با شکست مواجه شد", 0, 500)?.show()
            }
        } else if (it.isFail()) {
            hideProgress()
            val throwable = it.throwable
            if (throwable is ConnectException) {
                SnackbarUtils.make(contentView, "خطا در برقراری ارتباط", 0, 500)?.show()
            } else {
                SnackbarUtils.make(contentView, "خطا در دریافت اطلاعات", 0, 500)?.show()
            }
        }
    }

    /** The sign-in reply (UserActionClickListener kind 7). */
    class SignInTokenHandler(
        private val fragment: SignInFragment,
        @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?
    ) : suspend (Resource<*>) -> Unit {
        /**
         * Forwards each received Resource to handleTokenResource on the given fragment. The
         * completion argument is accepted but never stored.
         */
        override suspend fun invoke(resource: Resource<*>) = fragment.handleTokenResource(resource)
    }

    /** The forgotten-password reply (SignInClickListener). */
    class SignInVerifyHandler(
        private val fragment: SignInFragment,
        @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?
    ) : suspend (Resource<*>) -> Unit {
        /**
         * Forwards each received Resource to handleVerifyResource, with the same unused completion
         * argument as SignInTokenHandler.
         */
        override suspend fun invoke(resource: Resource<*>) = fragment.handleVerifyResource(resource)
    }

    companion object {
        /**
         * Base code passed to SignInClickListener. The back button uses it as is, and the
         * titleText view uses it plus one.
         */
        const val DEFAULT_VALUE = 0
    }
}
