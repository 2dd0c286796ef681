/*
 * Shows an edit-profile screen built on the reused signup layout and renders the outcome of a
 * profile update. In onViewCreated, unused signup views are hidden and the two name fields are
 * prefilled from the "f_name" and "l_name" arguments. EditInfoClickListener is attached to
 * headerCard, and ProfileUpdateResultHandler turns each Resource state into changes on the same
 * views. The nullable binding is shared by both: it is set in onCreateView, cleared in
 * onDestroyView, and read with safe calls, so late results change nothing.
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
import app.ui.base.BaseNetworkFragment
import com.garvatia.aino.R
import com.garvatia.aino.model.Resource
import com.google.android.material.snackbar.Snackbar
import app.ui.binding.SignupViewBinding
import java.net.ConnectException
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.ApiErrors
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import app.business.account.UserAccountViewModel
import app.business.account.EditInfoClickListener

class EditInfoFragment : BaseNetworkFragment() {

    @JvmField var binding: SignupViewBinding? = null
    /**
     * Koin's viewModel delegate resolves the ViewModel lazily, scoped to this fragment.
     */
    val viewModel by viewModel<UserAccountViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = SignupViewBinding.inflate(inflater, container)
        // The root handed back is coordinatorLayout; the !! cannot fail because binding was
        // assigned on the line above.
        return binding!!.coordinatorLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference lets the view hierarchy be released while the fragment lives on;
        // later handler calls see null and skip their view updates.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the bar colours are applied again when the user comes back from
        // another screen.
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
        // The toolbar binding is reached through tagObject; the nullable cast and safe calls leave
        // it untouched when binding is null.
        val toolbar = binding?.tagObject as ToolbarBinding?
        toolbar?.titleText?.text = "ویرایش مشخصات"
        toolbar?.backButton?.setOnClickListener {
            activity?.onBackPressed()
        }

        // The signup layout is reused; hide the fields this screen does not need
        binding?.hintView?.visibility = View.GONE
        // Each name field falls back to the empty default when its key is absent from the
        // arguments.
        binding?.headerImage?.visibility = View.GONE
        (binding?.headerCard as TextView?)?.text = "ثبت"
        (binding?.dividerRight as TextView?)?.setText(arguments?.getString("f_name", ""))
        (binding?.dividerMiddle as TextView?)?.setText(arguments?.getString("l_name", ""))

        // headerCard acts as the submit button, relabelled above; the listener receives this
        // fragment, and the first argument is passed through unchanged.
        binding?.headerCard?.setOnClickListener(EditInfoClickListener(9, this))
    }

    /**
     * Maps one Resource state to UI changes; each branch first sets headerCard's loading state.
     */
    internal class ProfileUpdateResultHandler(private val fragment: EditInfoFragment) {
        suspend operator fun invoke(res: Resource<ApiResponse>) {
            when {
                res.isLoading() -> {
                    fragment.binding?.headerCard?.let {
                        ViewUtils.setButtonLoading(
                            it,
                            true,
                            R.color.colorWhite
                        )
                    }
                }

                res.isSuccess() -> {
                    fragment.binding?.headerCard?.let {
                        ViewUtils.setButtonLoading(
                            it,
                            false,
                            R.color.colorWhite
                        )
                    }
                    // A success Resource must carry data, or the !! throws. A status other than
                    // the three handled below leaves only the button reset, and unlike password
                    // change there is no wrong-password case.
                    val status = res.data!!.status
                    // React to the status code returned by the server
                    when (status) {
                        ApiErrors.Success -> {
                            // This screen is popped before the confirmation is shown through
                            // snackbarView.
                            fragment.activity?.onBackPressed()
                            SnackbarUtils.make(
                                fragment.snackbarView,
                                "تغییر مشخصات با موفقیت انجام شد",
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

                        ApiErrors.InvalidUser -> {
                            // InvalidUser ends the session through logout rather than showing a
                            // message.
                            fragment.logout()
                        }
                    }
                }

                res.isFail() -> {
                    fragment.binding?.headerCard?.let {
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
