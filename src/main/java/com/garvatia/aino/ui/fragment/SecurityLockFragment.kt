/*
 * Shows a lock dialog that cannot be cancelled and unlocks on a matching PIN or, when the
 * "biometric" preference is on, through a biometric prompt. onViewCreated builds the prompt and
 * its info, watches the PIN field and attaches the key listeners; onResume then shows the
 * biometric row and may start the prompt by itself. isButtonMode, read from the "is_button"
 * argument, suppresses that automatic prompt only until the first pause. A correct PIN clears the
 * "is_lock" flag and navigates up, while a wrong one vibrates, shakes and clears the field.
 */
package com.garvatia.aino.ui.fragment

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController
import com.garvatia.aino.R
import app.ui.base.BiometricAuthCallback
import common.LockDialog
import app.ui.binding.SecurityLockFragmentBinding
import app.graphics.CanvasVibrationHelper
import org.koin.android.ext.android.inject
import app.ui.PasswordMaskTransformationMethod as PasscodeTransformationMethod
import app.ui.base.PinKeyBiometricListener
import app.ui.base.PinKeyListener
import app.ui.PrefsStore
import app.ui.ViewUtils

class SecurityLockFragment : DialogFragment() {
    @JvmField
    var promptInfo: androidx.biometric.BiometricPrompt.PromptInfo? = null
    @JvmField
    var binding: SecurityLockFragmentBinding? = null
    @JvmField
    var biometricPrompt: androidx.biometric.BiometricPrompt? = null
    val prefs: PrefsStore by inject()
    /**
     * Reset on every pause, so only the first resume after creation with is_button set skips the
     * automatic prompt; created with is_button true, the first resume shows no prompt, but a trip
     * to the background and back starts it.
     */
    private var isButtonMode: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isButtonMode = arguments?.getBoolean("is_button", false) ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SecurityLockFragmentBinding.inflate(inflater, container)
        // The binding was assigned on the line above, so the non-null assertion holds.
        return binding?.root!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onPause() {
        super.onPause()
        isButtonMode = false
    }

    override fun onResume() {
        super.onResume()
        ViewUtils.applySystemBarColors(
            context = context,
            window = dialog?.window,
            statusBarColor = R.color.colorPrimary,
            statusBarDark = false,
            navigationBarColor = R.color.colorPrimary,
            navigationBarDark = false
        )
        // The biometric row becomes visible whenever the preference is on, even when the prompt is
        // not started automatically.
        if (prefs.prefs.getBoolean("biometric", false)) {
            binding?.biometricSpaceLayout?.visibility = View.GONE
            binding?.biometricLayout?.visibility = View.VISIBLE
            if (!isButtonMode && context != null) {
                // The prompt starts only if the device reports usable biometrics; otherwise the
                // PIN keys stay the only way in.
                if (androidx.biometric.BiometricManager.from(requireContext())
                        .canAuthenticate() == androidx.biometric.BiometricManager.BIOMETRIC_SUCCESS
                ) {
                    if (promptInfo != null && biometricPrompt != null) {
                        biometricPrompt!!.authenticate(promptInfo!!)
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With cancelling off, back presses and outside touches do not dismiss the dialog, so it
        // closes only through navigation.
        isCancelable = false
        val currentContext = context
        biometricPrompt =
            if (currentContext != null) {
                val executor = androidx.core.content.ContextCompat.getMainExecutor(currentContext)
                // The prompt's callbacks run on the main executor and go to a
                // BiometricAuthCallback that holds this fragment.
                androidx.biometric.BiometricPrompt(
                    this,
                    executor,
                    BiometricAuthCallback(this)
                )
            } else null

        val promptInfoBuilder = androidx.biometric.BiometricPrompt.PromptInfo.Builder()
            .setTitle("Confirm biometric to continue")
        // When device-credential authentication is not allowed, build() requires negative button
        // text; pressing that button closes the prompt and leaves the PIN pad on screen.
        promptInfoBuilder.setNegativeButtonText("USE PIN")
        promptInfo = promptInfoBuilder.build()

        binding?.passcodeInput?.transformationMethod = PasscodeTransformationMethod()
        binding?.passcodeInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val text = binding?.passcodeInput?.text
                // Input shorter than four characters is ignored; clearing the field after a failed
                // attempt fires this watcher again with length zero, which therefore does nothing.
                if (text != null && text.length >= 4) {
                    val currentPasscode = binding?.passcodeInput?.text.toString()
                    val savedPasscode = prefs.getString("passcode", "")

                    // Only the typed value is trimmed before the exact comparison with the stored
                    // passcode.
                    if (currentPasscode.trim() == savedPasscode) {
                        prefs.putBoolean("is_lock", false)
                        findNavController()
                            .navigateUp()
                    } else {
                        // API 31 and later take the default vibrator from VibratorManager and
                        // earlier versions use the Vibrator service; API 26 and later play the
                        // helper's VibrationEffect, older ones a fixed 100 ms pulse.
                        val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            val vibratorManager =
                                context?.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as android.os.VibratorManager
                            vibratorManager.defaultVibrator
                        } else {
                            context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            vibrator.vibrate(CanvasVibrationHelper.createDefaultVibration())
                        } else {
                            vibrator.vibrate(100L)
                        }

                        val shake =
                            AnimationUtils.loadAnimation(context, R.anim.shake)
                        binding?.passcodeInput?.startAnimation(shake)

                        // The field is cleared when the shake ends rather than at once, so the
                        // wrong entry stays visible during the animation.
                        shake.setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationStart(paramAnimation: Animation) {}
                            override fun onAnimationEnd(paramAnimation: Animation) {
                                binding?.passcodeInput?.text?.clear()
                            }

                            override fun onAnimationRepeat(paramAnimation: Animation) {}
                        })
                    }
                }
            }
        })
        // Returning true consumes every touch on the field, so tapping it neither focuses it nor
        // opens a keyboard.
        binding?.passcodeInput?.setOnTouchListener { _, _ -> true }

        // A long press on backspace wipes the whole entry, and the watcher ignores the resulting
        // empty text as too short.
        binding?.backspaceButton?.setOnLongClickListener {
            binding?.passcodeInput?.text?.clear()
            true
        }

        // The keys share two listeners, each with its own key codes.
        binding?.digit0Button?.setOnClickListener(PinKeyBiometricListener(this, 2))
        // The codes pair up across the two listener types: digit0 and digit1 both pass 2, digit8
        // and digit9 both pass 0, and backspace and the biometric button both pass 1.
        binding?.digit1Button?.setOnClickListener(PinKeyListener(this, 2))
        binding?.digit2Button?.setOnClickListener(PinKeyBiometricListener(this, 3))
        binding?.digit3Button?.setOnClickListener(PinKeyListener(this, 3))
        binding?.digit4Button?.setOnClickListener(PinKeyBiometricListener(this, 4))
        binding?.digit5Button?.setOnClickListener(PinKeyListener(this, 4))
        binding?.digit6Button?.setOnClickListener(PinKeyBiometricListener(this, 5))
        binding?.digit7Button?.setOnClickListener(PinKeyListener(this, 5))
        binding?.digit8Button?.setOnClickListener(PinKeyListener(this, 0))
        binding?.digit9Button?.setOnClickListener(PinKeyBiometricListener(this, 0))
        binding?.backspaceButton?.setOnClickListener(PinKeyListener(this, 1))
        binding?.biometricButton?.setOnClickListener(PinKeyBiometricListener(this, 1))
    }

    override fun getTheme(): Int {
        return R.style.DialogFragment
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Instead of the default dialog, the fragment is shown in a LockDialog that receives this
        // fragment.
        val dialog = LockDialog(this, requireContext())
        return dialog
    }

    companion object {
        const val NO_VALUE = 0
    }
}
