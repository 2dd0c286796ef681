/*
 * Handles three clicks on the security lock settings screen. Kind 0 goes back through the hosting
 * activity. Kind 1 handles the passcode control. With a passcode enabled it asks for confirmation
 * in a dialog whose answer goes to the fragment's PasscodeDialogListener; otherwise it opens the
 * lock-choosing screen. Any other kind toggles biometric unlock, keeping the switch in fieldTwo
 * and the "biometric" preference in step.
 */
package app.businessinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.activity.ComponentActivity;

import com.garvatia.aino.R;
import com.garvatia.aino.ui.setting.fragment.SecurityLockSettingFragment;
import com.garvatia.aino.ui.setting.fragment.SecurityLockSettingFragment.PasscodeDialogListener;
import com.kyleduo.switchbutton.SwitchButton;

import app.ui.click.ConfirmationDialog;
import app.ui.binding.MultiLayoutBinding;

public final class SecurityLockClickListener implements View.OnClickListener {
    /**
     * 0 means back, 1 means passcode, and any other value means biometric.
     */
    public final int kind;
    public final SecurityLockSettingFragment obj;

    public SecurityLockClickListener(SecurityLockSettingFragment view, int kind) {
        this.kind = kind;
        this.obj = view;
    }

    @Override
    public final void onClick(View view) {
        SwitchButton switchButton = null;
        SecurityLockSettingFragment fragment = this.obj;
        switch (this.kind) {
            case 0: {
                // getActivity returns null once the fragment is detached, so back is pressed only
                // while it is attached.
                ComponentActivity activity = fragment.getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
                return;
            }
            case 1: {
                if (fragment.isPasscodeEnabled) {
                    // Only the cancel label comes from resources. The title is empty, and the
                    // message and confirm labels are inline strings.
                    String text = fragment.getString(R.string.cancel);
                    PasscodeDialogListener listener = new PasscodeDialogListener(fragment);
                    // This click changes nothing by itself; the fragment reacts only through the
                    // listener once the dialog is answered.
                    new ConfirmationDialog("",
                            "\u0622\u06cc\u0627 \u0627\u0632 \u063a\u06cc\u0631 \u0641\u0639\u0627\u0644 \u06a9\u0631\u062f\u0646 \u0631\u0645\u0632 \u0648\u0631\u0648\u062f \u0645\u0637\u0645\u0626\u0646 \u0647\u0633\u062a\u06cc\u062f\u061f",
                            "\u063a\u06cc\u0631 \u0641\u0639\u0627\u0644 \u06a9\u0631\u062f\u0646", text, 2, true, listener)
                            .show(fragment.getChildFragmentManager(), "CustomDialog");
                } else {
                    Bundle bundle = new Bundle();
                    // Same navigation as the passcode path in AutoLockClickListener, carrying
                    // requestKey under "request_key".
                    bundle.putString("request_key", fragment.requestKey);
                    androidx.navigation.fragment.NavHostFragment.findNavController(fragment)
                            .navigate(R.id.action_securityLockSettingFragment_to_securityLockChooseFragment, bundle, null);
                }
                return;
            }
            default: {
                // Turning biometric off needs no capability check: a checked switch is unchecked,
                // the preference is set to false, and the method returns.
                MultiLayoutBinding binding = fragment.binding;
                if (binding != null) {
                    CompoundButton biometricSwitch = (SwitchButton) binding.fieldTwo;
                    if (biometricSwitch != null && biometricSwitch.isChecked()) {
                        MultiLayoutBinding binding1 = fragment.binding;
                        if (binding1 != null) {
                            switchButton = (SwitchButton) binding1.fieldTwo;
                        }
                        if (switchButton != null) {
                            switchButton.setChecked(false);
                        }
                        fragment.getPrefs().putBoolean("biometric", false);
                        return;
                    }
                }
                // Turning it on happens only when canAuthenticate() returns 0, which is
                // BiometricManager.BIOMETRIC_SUCCESS. With no manager, or any other status, the
                // switch and the preference stay as they were.
                androidx.biometric.BiometricManager biometricManager = fragment.biometricManager;
                if (biometricManager != null && biometricManager.canAuthenticate() == 0) {
                    MultiLayoutBinding binding1 = fragment.binding;
                    if (binding1 != null) {
                        switchButton = (SwitchButton) binding1.fieldTwo;
                    }
                    if (switchButton != null) {
                        switchButton.setChecked(true);
                    }
                    // Switch and preference are both written, so the stored value matches what is
                    // shown.
                    fragment.getPrefs().putBoolean("biometric", true);
                }
                return;
            }
        }
    }
}
