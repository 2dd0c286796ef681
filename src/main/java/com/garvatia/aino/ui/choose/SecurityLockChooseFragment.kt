/*
 * A dialog that takes a four-digit passcode, either to check it against the stored "passcode"
 * preference or to set a new one by asking for it twice. onCreate reads the request key and the
 * mode from the arguments. A text watcher on the input drives the whole flow once at least four
 * characters are present. In check mode, a match posts is_match=true under the request key, and a
 * miss vibrates, shakes the input and clears it. In set mode, the first entry is kept and the
 * title changes; a matching second entry is posted as the result and the dialog navigates up, and
 * a mismatch shows a snackbar, vibrates, shakes and clears.
 */
package com.garvatia.aino.ui.choose

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.os.VibratorManager
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import app.ui.base.BaseFragment
import com.garvatia.aino.R
import androidx.fragment.app.setFragmentResult
import app.ui.binding.SecurityLockFragmentBinding
import listeners.PasscodeTouchListener
import listeners.SecurityActionClickListener
import listeners.SecurityDigitClickListener
import listeners.SecurityLongClickListener
import androidx.navigation.fragment.NavHostFragment as NavigationHelper
import app.ui.PasswordMaskTransformationMethod as PasscodeTransformationMethod
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import app.graphics.CanvasVibrationHelper

class SecurityLockChooseFragment : BaseFragment() {
    /**
     * Key under which results are posted with setFragmentResult. When arguments is absent, the
     * safe call yields null and toString turns it into the text "null".
     */
    private var requestKey: String = ""

    @JvmField
    var binding: SecurityLockFragmentBinding? = null

    /**
     * True means verify the typed passcode against the stored one; false means choose a new
     * passcode by entering it twice.
     */
    private var isCheckMatch = false

    /**
     * Null until the first entry in set mode. Whether it is null selects the first-entry or
     * confirmation branch, and it is never reset here, so after a mismatch only the confirmation
     * is retyped.
     */
    private var firstPasscode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestKey = arguments?.getString("request_key", "").toString()
        isCheckMatch = arguments?.getBoolean("check_match", false) ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SecurityLockFragmentBinding.inflate(inflater, container)
        // The !! cannot fail because binding was assigned on the line above.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Every later access goes through ?., so callbacks that fire after this, such as an
        // animation end, do nothing.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Applies colorPrimary to both system bars of this dialog's window on each resume.
        ViewUtils.applySystemBarColors(context, dialog?.window, R.color.colorPrimary, false, R.color.colorPrimary, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.logoImage?.visibility = View.GONE
        binding?.titleText?.text = "رمز ورود را وارد کنید"
        // Masks the typed digits.
        binding?.passcodeInput?.transformationMethod = PasscodeTransformationMethod()
        binding?.passcodeInput?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Act only once a full four-digit passcode has been entered
                if ((binding?.passcodeInput?.text?.length ?: 0) < 4) return

                if (firstPasscode == null) {
                    if (isCheckMatch) {
                        // An unset preference falls back to "", which a text of four or more
                        // characters can never equal, so check mode then always fails.
                        if (binding?.passcodeInput?.text.toString() == preferences.getString("passcode", "")) {
                            val bundle = Bundle().apply { putBoolean("is_match", true) }
                            // Only the result is posted in this branch; the dialog itself is not
                            // closed here.
                            setFragmentResult(requestKey, bundle)
                        } else {
                            // VibratorManager is used from API 31 (S); older releases get the
                            // Vibrator straight from VIBRATOR_SERVICE.
                            val vibrator: Vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                (context?.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager).defaultVibrator
                            } else {
                                @Suppress("DEPRECATION")
                                context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                            }

                            // From API 26 (O), the effect from CanvasVibrationHelper is played;
                            // earlier devices get a plain 100 ms pulse.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                vibrator.vibrate(CanvasVibrationHelper.createDefaultVibration())
                            } else {
                                @Suppress("DEPRECATION")
                                vibrator.vibrate(100)
                            }

                            val anim = AnimationUtils.loadAnimation(context, R.anim.shake)
                            binding?.passcodeInput?.startAnimation(anim)
                            // Clearing waits for the shake to end, so the wrong digits stay
                            // visible while it plays. The clear re-enters afterTextChanged with
                            // length 0 and exits at the length check.
                            anim.setAnimationListener(object : Animation.AnimationListener {
                                override fun onAnimationStart(animation: Animation) {}
                                override fun onAnimationEnd(animation: Animation) {
                                    binding?.passcodeInput?.text?.clear()
                                }

                                override fun onAnimationRepeat(animation: Animation) {}
                            })
                        }
                    } else {
                        // The text is saved before clearing, because the clear re-enters this
                        // watcher with empty text.
                        firstPasscode = binding?.passcodeInput?.text.toString()
                        binding?.titleText?.text = "تکرار رمز ورود را وارد کنید"
                        binding?.passcodeInput?.text?.clear()
                    }
                } else {
                    // Second entry compared with the first; here the text is trimmed, while the
                    // first entry went through toString.
                    if (firstPasscode == binding?.passcodeInput?.text.toString().trim()) {
                        val bundle = Bundle().apply { putString("passcode", firstPasscode) }
                        setFragmentResult(requestKey, bundle)
                        // The result is posted before navigateUp closes the dialog, so the
                        // listener registered under requestKey receives the new passcode.
                        NavigationHelper.findNavController(this@SecurityLockChooseFragment).navigateUp()
                    } else {
                        // The mismatch message is shown on dialogContentView. firstPasscode is
                        // kept, so the next four digits are compared with it again.
                        SnackbarUtils.make(
                            dialogContentView,
                            "رمز ورود با تکرار آن برابر نیست",
                            0,
                            500
                        )?.show()

                        val vibrator: Vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            (context?.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager).defaultVibrator
                        } else {
                            @Suppress("DEPRECATION")
                            context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            vibrator.vibrate(CanvasVibrationHelper.createDefaultVibration())
                        } else {
                            @Suppress("DEPRECATION")
                            vibrator.vibrate(100)
                        }

                        val anim = AnimationUtils.loadAnimation(context, R.anim.shake)
                        binding?.passcodeInput?.startAnimation(anim)
                        anim.setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationStart(animation: Animation) {}
                            override fun onAnimationEnd(animation: Animation) {
                                binding?.passcodeInput?.text?.clear()
                            }

                            override fun onAnimationRepeat(animation: Animation) {}
                        })
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Each keypad listener gets this fragment and an integer code, and the same listener class
        // is reused across buttons with different codes, so a code must match the button it is
        // attached to.
        binding?.passcodeInput?.setOnTouchListener(PasscodeTouchListener(0))
        binding?.backspaceButton?.setOnLongClickListener(SecurityLongClickListener(this, 0))
        binding?.backspaceButton?.setOnClickListener(SecurityDigitClickListener(this, 1))
        binding?.digit0Button?.setOnClickListener(SecurityDigitClickListener(this, 2))
        binding?.digit1Button?.setOnClickListener(SecurityActionClickListener(this, 1))
        binding?.digit2Button?.setOnClickListener(SecurityDigitClickListener(this, 3))
        binding?.digit3Button?.setOnClickListener(SecurityActionClickListener(this, 2))
        binding?.digit4Button?.setOnClickListener(SecurityDigitClickListener(this, 4))
        binding?.digit5Button?.setOnClickListener(SecurityActionClickListener(this, 3))
        binding?.digit6Button?.setOnClickListener(SecurityDigitClickListener(this, 5))
        binding?.digit7Button?.setOnClickListener(SecurityActionClickListener(this, 4))
        binding?.digit8Button?.setOnClickListener(SecurityDigitClickListener(this, 0))
        binding?.digit9Button?.setOnClickListener(SecurityActionClickListener(this, 0))
    }

    /**
     * Uses the DialogFragment style, so the dialog window is styled by it.
     */
    override fun getTheme(): Int {
        return R.style.DialogFragment
    }
}
