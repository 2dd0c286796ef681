/*
 * A settings screen for an app lock, built from a passcode switch, a biometric switch and an
 * auto-lock timeout row. The lock state lives in `prefs` under "passcode", "biometric" and
 * "auto_lock"; `updateLockUi` reads those keys and redraws the controls. The controls write the
 * keys from three places: the fragment result listener registered in `onCreate`, the confirmation
 * dialog listener that clears the passcode, and the selection dialog listener that stores the
 * timeout. Each of those writers calls `updateLockUi` afterwards, and `onResume` calls it too, so
 * the UI follows the stored values.
 */
package com.garvatia.aino.ui.setting.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.setFragmentResultListener
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.biometric.BiometricManager
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import app.ui.base.NavigationBackFragment
import app.ui.binding.MultiLayoutBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.TimeOutAutoLock
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textview.MaterialTextView
import com.kyleduo.switchbutton.SwitchButton
import androidx.core.content.ContextCompat
import app.ui.click.ConfirmationDialog
import app.ui.click.SelectionDialog
import app.businessinfo.AutoLockClickListener
import app.businessinfo.SecurityLockClickListener
import app.ui.SnackbarUtils
import app.ui.ViewUtils

class SecurityLockSettingFragment : NavigationBackFragment() {

    /**
     * Key under which the passcode result listener is registered. It is saved in
     * `onSaveInstanceState` so that after recreation the listener is registered under the same key
     * as before.
     */
    @JvmField
    var requestKey = ""

    /**
     * Set only by `updateLockUi`: true when the stored passcode is non-empty.
     */
    @JvmField
    var isPasscodeEnabled = false

    /**
     * Assigned in `onAttach`. Every check compares `canAuthenticate()` with `==`, so a null
     * manager counts as unable to authenticate.
     */
    @JvmField
    var biometricManager: BiometricManager? = null

    /**
     * Set in `onCreateView` and cleared in `onDestroyView`. Every use goes through `?.`, so a call
     * while no view exists does nothing instead of touching a destroyed view.
     */
    @JvmField
    var binding: MultiLayoutBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Request key for the result of the passcode screen
        requestKey = savedInstanceState?.getString("request_key")
            ?: (System.currentTimeMillis().toString() + "1")
        // A fresh key, the current milliseconds plus "1", is only made when there is no saved
        // state. The result bundle carries the new passcode.
        setFragmentResultListener(requestKey) { _, bundle ->
            val passcode: String = bundle.getString("passcode", "")
            // A bundle without "passcode" stores "", which `updateLockUi` treats as no passcode.
            prefs.putString("passcode", passcode)
            // Biometric unlock is switched on automatically only if the device can authenticate.
            // Otherwise the stored flag is left as it was.
            if (biometricManager?.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS) {
                prefs.putBoolean("biometric", true)
            }
            // `make` may return null, hence `?.show()`.
            SnackbarUtils.make(
                snackbarView,
                "\u0631\u0645\u0632 \u0648\u0631\u0648\u062f \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u062b\u0628\u062a \u0634\u062f",
                Snackbar.LENGTH_SHORT,
                200
            )?.show()
            updateLockUi()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_security_lock_setting, container, false)
        // `id` is set to each view's ID just before that view's lookup. If any lookup returns
        // null, `id` still holds that missing view's ID for the error below.
        var id = R.id.appbar_toolbar
        val appBar = view.findViewById<View>(R.id.appbar_toolbar) as AppBarLayout?
        if (appBar != null) {
            id = R.id.btn_navigate_back
            val backButton = view.findViewById<View>(R.id.btn_navigate_back) as MaterialButton?
            if (backButton != null) {
                id = R.id.linear_auto_lock
                val linearAutoLock = view.findViewById<View>(R.id.linear_auto_lock) as LinearLayoutCompat?
                if (linearAutoLock != null) {
                    id = R.id.linear_change_passcode
                    val linearChangePasscode = view.findViewById<View>(R.id.linear_change_passcode) as LinearLayoutCompat?
                    if (linearChangePasscode != null) {
                        id = R.id.linear_other
                        val linearOther = view.findViewById<View>(R.id.linear_other) as LinearLayoutCompat?
                        if (linearOther != null) {
                            id = R.id.linear_passcode
                            val linearPasscode = view.findViewById<View>(R.id.linear_passcode) as LinearLayoutCompat?
                            if (linearPasscode != null) {
                                id = R.id.linear_unlock_biometric
                                val linearUnlockBiometric =
                                    view.findViewById<View>(R.id.linear_unlock_biometric) as LinearLayoutCompat?
                                if (linearUnlockBiometric != null) {
                                    id = R.id.scroll
                                    val scroll = view.findViewById<View>(R.id.scroll) as NestedScrollView?
                                    if (scroll != null) {
                                        id = R.id.switch_passcode
                                        val switchPasscode = view.findViewById<View>(R.id.switch_passcode) as SwitchButton?
                                        if (switchPasscode != null) {
                                            id = R.id.switch_unlock_biometric
                                            val switchUnlockBiometric =
                                                view.findViewById<View>(R.id.switch_unlock_biometric) as SwitchButton?
                                            if (switchUnlockBiometric != null) {
                                                id = R.id.toolbar_title
                                                val toolbarTitle =
                                                    view.findViewById<View>(R.id.toolbar_title) as MaterialTextView?
                                                if (toolbarTitle != null) {
                                                    id = R.id.tv_auto_lock
                                                    val tvAutoLock =
                                                        view.findViewById<View>(R.id.tv_auto_lock) as MaterialTextView?
                                                    if (tvAutoLock != null) {
                                                        id = R.id.tv_change_passcode
                                                        val tvChangePasscode =
                                                            view.findViewById<View>(R.id.tv_change_passcode) as MaterialTextView?
                                                        if (tvChangePasscode != null) {
                                                            id = R.id.view_unlock_biometric
                                                            val viewUnlockBiometric =
                                                                view.findViewById<View>(R.id.view_unlock_biometric)
                                                            if (viewUnlockBiometric != null) {
                                                                // The root must be a `CoordinatorLayout`. The
                                                                // binding is built only when all fourteen child
                                                                // views are found.
                                                                val newBinding = MultiLayoutBinding(
                                                                    view as CoordinatorLayout,
                                                                    appBar, backButton, linearAutoLock,
                                                                    linearChangePasscode, linearOther,
                                                                    linearPasscode, linearUnlockBiometric,
                                                                    scroll, switchPasscode, switchUnlockBiometric,
                                                                    toolbarTitle, tvAutoLock, tvChangePasscode,
                                                                    viewUnlockBiometric
                                                                )
                                                                binding = newBinding
                                                                return newBinding.root
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if `linear_other` is absent, `id` equals `R.id.linear_other`, and the
        // message names that resource.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keeps the result listener key stable across recreation.
        outState.putString("request_key", requestKey)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the listeners below see a null binding after the view is
        // gone.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume, so the bar colours are restored when returning from another
        // screen.
        ViewUtils.applySystemBarColors(
            context,
            activity?.window,
            R.color.colorBackground, true, R.color.colorWhite, true
        )
        // Redraws from `prefs`, picking up values written while this screen was not resumed.
        updateLockUi()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.titleText?.setText("\u0642\u0641\u0644 \u0627\u0645\u0646\u06cc\u062a\u06cc")
        // The integer argument distinguishes the rows sharing one listener class: 0 here, 1 for
        // `inputFour`, 2 for `inputFive`.
        binding?.buttonOne?.setOnClickListener(SecurityLockClickListener(this, 0))

        // The biometric option is only shown when the device can authenticate
        if (biometricManager?.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS) {
            binding?.inputFive?.setVisibility(View.VISIBLE)
            binding?.fieldFive?.setVisibility(View.VISIBLE)
        } else {
            binding?.inputFive?.setVisibility(View.GONE)
            binding?.fieldFive?.setVisibility(View.GONE)
        }

        // `AutoLockClickListener` likewise takes 0 for `inputOne` and 1 for `inputTwo`.
        binding?.inputOne?.setOnClickListener(AutoLockClickListener(this, 0))
        binding?.inputFour?.setOnClickListener(SecurityLockClickListener(this, 1))
        binding?.inputTwo?.setOnClickListener(AutoLockClickListener(this, 1))
        binding?.inputFive?.setOnClickListener(SecurityLockClickListener(this, 2))
    }

    fun updateLockUi() {
        // Returns without changes when the fragment is not attached, since the colour lookups need
        // a context.
        val context = context ?: return
        // A non-empty stored passcode is the sole test for the enabled state.
        if (prefs.getString("passcode", "").isNotEmpty()) {
            isPasscodeEnabled = true
            binding?.run {
                (fieldFour as TextView?)?.setTextColor(
                    ContextCompat.getColor(context, R.color.colorThirdly)
                )
                // The `inputThree` row is shown only while a passcode exists. The else branch
                // hides it.
                inputThree?.setVisibility(View.VISIBLE)
                (fieldOne as SwitchButton?)?.isChecked = true
                // The biometric switch mirrors the stored flag, which defaults to false.
                if (prefs.prefs.getBoolean("biometric", false)) {
                    (fieldTwo as SwitchButton?)?.isChecked = true
                } else {
                    (fieldTwo as SwitchButton?)?.isChecked = false
                }
                // The stored value is used directly as an index into `TimeOutAutoLock.values()`,
                // defaulting to `DISABLE`'s ordinal. `AutoLockOptionListener` stores the dialog
                // position as that value, so the dialog's option order must match the enum's
                // declaration order.
                val timeOutAuto =
                    TimeOutAutoLock.values()[prefs.getInt(TimeOutAutoLock.DISABLE.ordinal, "auto_lock")]
                when (timeOutAuto) {
                    TimeOutAutoLock.DISABLE ->
                        (fieldThree as TextView?)?.setText("\u063a\u06cc\u0631\u0641\u0639\u0627\u0644")
                    TimeOutAutoLock.AFTER_ONE_MINUTE ->
                        (fieldThree as TextView?)?.setText("\u067e\u0633 \u0627\u0632 1 \u062f\u0642\u06cc\u0642\u0647")
                    TimeOutAutoLock.AFTER_FIVE_MINUTE ->
                        (fieldThree as TextView?)?.setText("\u067e\u0633 \u0627\u0632 5 \u062f\u0642\u06cc\u0642\u0647")
                    TimeOutAutoLock.AFTER_ONE_HOUR ->
                        (fieldThree as TextView?)?.setText("\u067e\u0633 \u0627\u0632 1 \u0633\u0627\u0639\u062a")
                    TimeOutAutoLock.AFTER_FIVE_HOUR ->
                        (fieldThree as TextView?)?.setText("\u067e\u0633 \u0627\u0632 5 \u0633\u0627\u0639\u062a")
                    TimeOutAutoLock.INSTANT ->
                        (fieldThree as TextView?)?.setText("\u0641\u0648\u0631\u06cc")
                    else -> {}
                }
            }
        } else {
            isPasscodeEnabled = false
            binding?.run {
                (fieldFour as TextView?)?.setTextColor(
                    ContextCompat.getColor(context, R.color.grey_50)
                )
                // Without a passcode, only the colour, the `inputThree` row and `fieldOne` are
                // reset. The biometric switch and timeout text keep their last values.
                inputThree?.setVisibility(View.GONE)
                (fieldOne as SwitchButton?)?.isChecked = false
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // `onAttach` runs before `onCreate` and `onViewCreated`, so the manager is ready for the
        // checks made there.
        biometricManager = BiometricManager.from(context)
    }

    /**
     * Handles the confirmation dialog for turning the passcode off.
     */
    class PasscodeDialogListener(val fragment: SecurityLockSettingFragment) :
        ConfirmationDialog.ConfirmationListener {
        override fun onDialogCancelClick(dialog: ConfirmationDialog) {
            dialog.dismiss()
        }

        override fun onDialogDoneClick(dialog: ConfirmationDialog) {
            dialog.dismiss()
            // Storing "" marks the passcode as disabled for `updateLockUi`.
            fragment.prefs.putString("passcode", "")
            (fragment.binding?.fieldOne as SwitchButton?)?.isChecked = false
            SnackbarUtils.make(
                fragment.snackbarView,
                "\u0631\u0645\u0632 \u0648\u0631\u0648\u062f \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u063a\u06cc\u0631 \u0641\u0639\u0627\u0644 \u0634\u062f",
                Snackbar.LENGTH_SHORT,
                200
            )?.show()
            fragment.updateLockUi()
        }
    }

    class AutoLockOptionListener(val fragment: SecurityLockSettingFragment) :
        SelectionDialog.SelectionListener {
        /**
         * Saves the chosen position as the auto-lock value and redraws, which updates the timeout
         * text.
         */
        override fun onOptionSelected(dialog: SelectionDialog, position: Int) {
            dialog.dismiss()
            // No range check is made here. The value must be a valid `TimeOutAutoLock` ordinal for
            // the lookup in `updateLockUi`.
            fragment.prefs.putInt(position, "auto_lock")
            fragment.updateLockUi()
        }
    }
}
