/*
 * Runs the screen where the user enters the verification code sent to a phone number, and shows a
 * 60-second countdown before another code can be requested. The country code and phone come from
 * the arguments in onCreate and fill the description text in onViewCreated. A complete pin is sent
 * through the view model, and each Resource state it emits goes to onVerifyResult, which shows
 * progress, moves to the next screen or shows a snackbar. Resend replies reach onSendCodeResult
 * through SendCodeResultHandler, and the timer and canResend decide when the resend text becomes
 * active.
 */
package com.garvatia.aino.ui.user

import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import app.ui.base.BaseFragment2
import com.garvatia.aino.R
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.VerifyResult
import com.garvatia.aino.utils.PinEntryEditText
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.textview.MaterialTextView
import com.garvatia.aino.databinding.FragmentVerifyCodeBinding
import app.ui.binding.ToolbarBinding
import app.ui.ApiErrors
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import io.ktor.client.call.body
import java.net.ConnectException
import io.ktor.client.statement.HttpResponse as ApiResponse
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.user.viewmodel.UserViewModel
import app.user.viewmodel.VerifyCodeClickListener
import androidx.lifecycle.lifecycleScope
import kotlin.coroutines.Continuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class VerifyCodeFragment : BaseFragment2() {
    private var binding: FragmentVerifyCodeBinding? = null
    /**
     * Created in onViewCreated, so it is null until the view exists; every use goes through a safe
     * call.
     */
    private var resendTimer: ResendCountdownTimer? = null
    @JvmField
    var canResend = false

    @JvmField
    val viewModel = viewModel<UserViewModel>()
    private var countryCode = ""
    private var phone = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments give empty strings; the toString also turns a null result into text,
        // so both fields never hold null.
        countryCode = arguments?.getString("country_code","").toString()
        phone = arguments?.getString("phone","").toString()
    }

    /**
     * Checks the four views in a fixed order and records each id before looking it up. If
     * tv_resend is missing, missingId is already R.id.tv_resend, so the exception names that view.
     * Only when all four exist is the binding created and its root returned.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflate the layout for this fragment
        val root = inflater.inflate(R.layout.fragment_verify_code, container, false)
        // Id of the view that is checked next; reported if it is missing
        var missingId = R.id.toolbar
        val toolbar = root.findViewById<View?>(R.id.toolbar)
        if (toolbar != null) {
            val binding_toolbar = ToolbarBinding.bindAlternate(toolbar)
            missingId = R.id.tv_description
            val tvDescription = root.findViewById<MaterialTextView?>(R.id.tv_description)
            if (tvDescription != null) {
                missingId = R.id.tv_resend
                val tvResend = root.findViewById<MaterialTextView?>(R.id.tv_resend)
                if (tvResend != null) {
                    missingId = R.id.txt_code
                    val txtCode = root.findViewById<PinEntryEditText?>(R.id.txt_code)
                    if (txtCode != null) {
                        this.binding = FragmentVerifyCodeBinding.bind(root)
                        return this.binding!!.root
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so that the timer and result handlers, which all use binding?., do nothing once
        // the view is gone.
        this.binding = null
    }

    /**
     * Counts down 60000 ms in 1000 ms steps.
     */
    private inner class ResendCountdownTimer : CountDownTimer(60000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // Shows whole seconds left, so 42500 ms displays as 42.
            binding?.tvResend?.text = "ارسال مجدد (${millisUntilFinished / 1000})"
        }

        override fun onFinish() {
            // With no context attached, the colour falls back to 0.
            binding?.tvResend?.setTextColor(context?.let { ContextCompat.getColor(it, R.color.colorAccent) } ?: 0)
            binding?.tvResend?.text = "ارسال مجدد"
            canResend = true
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops ticks while the screen is not visible. onResume starts the timer again if
        // resending is still blocked.
        resendTimer?.cancel()
    }
    override fun onResume() {
        super.onResume()
        if (!canResend) {
            resendTimer?.cancel()
            // Cancel then start begins a new full 60-second countdown, not a continuation of the
            // old one.
            resendTimer?.start()
        }
        ViewUtils.applySystemBarColors(context, activity?.window,R.color.colorPrimary, false, R.color.colorWhite, true)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.toolbar?.toolbarTitle?.text = "تایید شماره همراه"
        binding?.toolbar?.btnNavigateBack?.setOnClickListener(VerifyCodeClickListener(this, 0))
        binding?.txtCode?.requestFocus()
        // Delayed by 200 ms after the focus request before showing the keyboard.
        view.postDelayed({
            ViewUtils.run { binding?.txtCode?.showKeyboard() }
        }, 200)
        // A blank phone leaves the screen by a back press; the setup below still runs.
        if (phone.isBlank()) {
            activity?.onBackPressed()
        }
        binding?.tvDescription?.text = " کد تایید به شماره ${countryCode}${phone}+ ارسال شد"
        // The first countdown starts here, because canResend begins as false.
        resendTimer = ResendCountdownTimer()
        resendTimer?.start()
        binding?.tvResend?.setOnClickListener(VerifyCodeClickListener(this, 1))
        binding?.txtCode?.setOnPinEnteredListener(object : PinEntryEditText.OnPinEnteredListener {
            override fun onPinEntered(str: CharSequence?) {
                (layoutInflater.context)?.let {
                    // The pin is parsed as an Int, so "0123" is sent as 123. flowOn moves only the
                    // upstream work to the IO dispatcher; onEach runs in the view lifecycle scope,
                    // so collection stops when the view is destroyed.
                    viewModel.value.checkVerifyCode(str.toString().toInt()).flowOn(Dispatchers.IO).onEach {
                        onVerifyResult(it)
                    }.launchIn(viewLifecycleOwner.lifecycleScope)
                }
            }
        })
    }

    /**
     * Loading shows the progress dialog, and success or failure hides it. On success the server
     * status picks the message; a status not listed in the when only hides the dialog.
     */
    private fun onSendCodeResult(resource: Resource<ApiResponse>) {
        if (resource.isLoading()) {
            dialogHelper.show(childFragmentManager,"DialogProgressFragment")
        } else if (resource.isSuccess()) {
            hideProgress()
            when (resource.data!!.status) {
                ApiErrors.Success -> {
                    binding?.tvResend?.setTextColor(Color.parseColor("#994789ff"))
                    // Blocks resending again and restarts the countdown that will set canResend
                    // back to true.
                    canResend = false
                    resendTimer?.start()
                    SnackbarUtils.make(
                        contentView,
                        "کد تایید با موفقیت ارسال شد",
                        BaseTransientBottomBar.LENGTH_SHORT,
                        200
                    )?.show()

                }

                ApiErrors.SmsLimit -> {
                    SnackbarUtils.make(
                        contentView,
                        "تعداد دفعات ارسال پیامک تایید از حد مجاز گذشته است",
                        BaseTransientBottomBar.LENGTH_LONG,
                        500
                    )?.show()

                }

                ApiErrors.InvalidParameter -> {
                    SnackbarUtils.make(
                        contentView,
                        "اطلاعات ارسالی صحیح نیست",
                        BaseTransientBottomBar.LENGTH_LONG,
                        500
                    )?.show()

                }

                ApiErrors.UnSuccess -> {
                    SnackbarUtils.make(
                        contentView,
                        "ارسال کد تایید با شکست مواجه شد",
                        BaseTransientBottomBar.LENGTH_LONG,
                        500
                    )?.show()

                }

            }
        } else if (resource.isFail()) {
            hideProgress()
            // A ConnectException gets the connection message; any other throwable gets the generic
            // data error.
            if (resource.throwable is ConnectException) {
                SnackbarUtils.make(
                    contentView,
                    "خطا در برقراری ارتباط",
                    BaseTransientBottomBar.LENGTH_LONG,
                    500
                )?.show()

            } else {
                SnackbarUtils.make(
                    contentView,
                    "خطا در دریافت اطلاعات",
                    BaseTransientBottomBar.LENGTH_LONG,
                    500
                )?.show()

            }
        }
    }

    /**
     * Suspending because reading the response body is a suspend call. It follows the same loading,
     * success and fail pattern as onSendCodeResult.
     */
    private suspend fun onVerifyResult(resource: Resource<ApiResponse>) {
        if (resource.isLoading()) {
            dialogHelper.show(childFragmentManager,"DialogProgressFragment")
        } else if (resource.isSuccess()) {
            hideProgress()
            val response = resource.data!!
            when (response.status) {
                ApiErrors.Success -> {
                    // The keyboard is hidden before the next destination is opened. Any error from
                    // that navigation is swallowed.
                    ViewUtils.hideKeyboard(this)
                    val res = try {
                        // A body that fails to parse gives null, which leads to the error snackbar
                        // below instead of navigation.
                        response.body<VerifyResult>()
                    } catch (ex: Exception) {
                        null
                    }
                    res?.let {res->
                        try {
                            // The reset flag in the reply picks the destination: the
                            // reset-password screen when true, otherwise sign-up.
                            if (res.reset) {
                                findNavController().navigate(R.id.action_verifyCodeFragment_to_resetPasswordFragment)
                            } else {
                                findNavController().navigate(R.id.action_verifyCodeFragment_to_signUpFragment)
                            }
                        }
                        catch (
                            ex: Exception
                        )
                        {
                        }
                    }
                    if(res==null)
                    {
                        SnackbarUtils.make(
                            contentView,
                            "خطا در دریافت اطلاعات",
                            BaseTransientBottomBar.LENGTH_LONG,
                            500
                        )?.show()
                    }
                }

                // Too many attempts leaves this screen by a back press, the keyboard hidden
                // first.
                ApiErrors.CheckLimit -> {
                    ViewUtils.hideKeyboard(this)
                    activity?.onBackPressed()
                }

                ApiErrors.InvalidParameter -> {
                    SnackbarUtils.make(
                        contentView,
                        "اطلاعات ارسالی صحیح نیست",
                        BaseTransientBottomBar.LENGTH_LONG,
                        500
                    )?.show()

                }

                ApiErrors.UnSuccess -> {
                    // Clears the entered pin so a wrong code can be typed again.
                    binding?.txtCode?.setText("")
                    SnackbarUtils.make(
                        contentView,
                        "کد وارد شده صحیح نمی باشد",
                        BaseTransientBottomBar.LENGTH_LONG,
                        500
                    )?.show()

                }

            }
        } else if (resource.isFail()) {
            hideProgress()
            // Failures are sorted as in onSendCodeResult: connection errors apart from all others.
            if (resource.throwable is ConnectException) {
                SnackbarUtils.make(
                    contentView,
                    "خطا در برقراری ارتباط",
                    BaseTransientBottomBar.LENGTH_LONG,
                    500
                )?.show()

            } else {
                SnackbarUtils.make(
                    contentView,
                    "خطا در دریافت اطلاعات",
                    BaseTransientBottomBar.LENGTH_LONG,
                    500
                )?.show()

            }
        }
    }

    /** The resend reply (VerifyCodeClickListener). */
    class SendCodeResultHandler(
        private val fragment: VerifyCodeFragment,
        @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?
    ) : suspend (Resource<ApiResponse>) -> Unit {
        /**
         * Being nested in the fragment, it can call the private onSendCodeResult, so a resend
         * reply is handled just like a reply built inside the fragment.
         */
        override suspend fun invoke(resource: Resource<ApiResponse>) = fragment.onSendCodeResult(resource)
    }
}
