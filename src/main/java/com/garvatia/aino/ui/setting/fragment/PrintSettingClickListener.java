/*
 * Handles three print-settings clicks through one listener, where the action number picks the
 * branch. Action 2 saves a tab's settings, 24 goes back from the print settings screen and 25
 * flips a tab's signature switch. Each branch casts the stored fragment to the type it expects:
 * PrintSettingTabFragment for 2 and 25, PrintSettingFragment for 24. A listener built with the
 * wrong pairing throws ClassCastException on its first click. obj carries data that only action 2
 * reads, the button handed on to the save handler.
 */
package com.garvatia.aino.ui.setting.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

import app.setting.update.SettingViewModel;
import app.ui.binding.SecurityLockFragmentBinding;

import com.garvatia.aino.model.PreferenceItem;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

/**
 * The print settings' clicks, moved from the merged listeners: the screen's back button (24, from
 * app/document/dialog/FragmentClickListener), a tab's save (2, from cheque/view/FragmentClickListener, where obj is
 * the save button) and a tab's signature switch (25, from app/document/dialog/FragmentClickListener).
 */
public final class PrintSettingClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick; any value other than 2, 24 or 25 makes a click do nothing.
     */
    public final int action;
    public final Fragment fragment;
    /**
     * Read only by action 2, which casts it to MaterialButton; a null obj reaches save as a null
     * button.
     */
    public final Object obj;

    /**
     * Delegates with obj set to null, so a listener built this way for action 2 passes a null
     * button to save.
     */
    public PrintSettingClickListener(int action, Fragment fragment) {
        this(fragment, null, action);
    }

    /**
     * The argument order differs from the two-argument form: the action comes last here.
     */
    public PrintSettingClickListener(Fragment baseNetworkFragment, Object obj, int i) {
        this.action = i;
        this.fragment = baseNetworkFragment;
        this.obj = obj;
    }

    @Override
    public final void onClick(View view) {
        final Object obj = this.obj;
        final Fragment baseNetworkFragment = this.fragment;
        switch (action) {
            // Collects every print setting of the current document type into preferences keyed by
            // documentType plus a suffix, then saves them together.
            case 2: {
                // Throws ClassCastException if the listener was built with action 2 for a fragment
                // of another type.
                PrintSettingTabFragment printSettingTabFragment = (PrintSettingTabFragment) baseNetworkFragment;
                MaterialButton materialButton3 = (MaterialButton) obj;
                int i4 = PrintSettingTabFragment.DEFAULT_ID;
                // Throws if the fragment is null, before any view or preference is read.
                Intrinsics.checkNotNullParameter(printSettingTabFragment, "this$0");
                // The binding and its views may be gone, in which case null values are passed on
                ArrayList<PreferenceItem> fromArray = new ArrayList<>(Arrays.asList(new PreferenceItem[]{
                        new PreferenceItem(printSettingTabFragment.documentType + "PrintTitle",
                                String.valueOf(printSettingTabFragment.binding != null && printSettingTabFragment.binding.topLayout != null
                                        ? ((TextInputEditText) printSettingTabFragment.binding.topLayout).getText() : null)),
                        new PreferenceItem(printSettingTabFragment.documentType + "PrintPageType",
                                String.valueOf(printSettingTabFragment.binding != null && printSettingTabFragment.binding.digit8Button != null
                                        ? Integer.valueOf(((TabLayout) printSettingTabFragment.binding.digit8Button).getSelectedTabPosition()) : null)),
                        new PreferenceItem(printSettingTabFragment.documentType + "PrintSignature",
                                printSettingTabFragment.binding != null && printSettingTabFragment.binding.digit7Button != null
                                        && ((SwitchButton) printSettingTabFragment.binding.digit7Button).isChecked() ? "1" : "0"),
                        new PreferenceItem(printSettingTabFragment.documentType + "PrintSignature1",
                                String.valueOf(printSettingTabFragment.binding != null && printSettingTabFragment.binding.container != null
                                        ? ((TextInputEditText) printSettingTabFragment.binding.container).getText() : null)),
                        new PreferenceItem(printSettingTabFragment.documentType + "PrintSignature2",
                                String.valueOf(printSettingTabFragment.binding != null && printSettingTabFragment.binding.biometricLayout != null
                                        ? ((TextInputEditText) printSettingTabFragment.binding.biometricLayout).getText() : null)),
                        new PreferenceItem(printSettingTabFragment.documentType + "PrintSignature3",
                                String.valueOf(printSettingTabFragment.binding != null && printSettingTabFragment.binding.logoImage != null
                                        ? ((TextInputEditText) printSettingTabFragment.binding.logoImage).getText() : null)),
                        new PreferenceItem(printSettingTabFragment.documentType + "PrintSignature4",
                                String.valueOf(printSettingTabFragment.binding != null && printSettingTabFragment.binding.digit9Button != null
                                        ? ((TextInputEditText) printSettingTabFragment.binding.digit9Button).getText() : null)),
                        new PreferenceItem(printSettingTabFragment.documentType + "PrintSignature5",
                                String.valueOf(printSettingTabFragment.binding != null && printSettingTabFragment.binding.passcodeInput != null
                                        ? printSettingTabFragment.binding.passcodeInput.getText() : null)),
                        new PreferenceItem(printSettingTabFragment.documentType + "PrintSubtitle",
                                String.valueOf(printSettingTabFragment.binding != null && printSettingTabFragment.binding.biometricSpaceLayout != null
                                        ? ((TextInputEditText) printSettingTabFragment.binding.biometricSpaceLayout).getText() : null))}));
                // The list built above holds nine text values under keys that share the
                // documentType prefix; for a documentType of "invoice" the title is stored under
                // "invoicePrintTitle". A missing view gives the string "null" through
                // String.valueOf. The page type is the selected tab's index, so the second tab
                // gives "1". The signature flag is "1" only when the switch exists and is checked,
                // and "0" otherwise.
                SettingViewModel settingViewModel = printSettingTabFragment.getViewModel();
                // Dereferences the view model, so a null one fails here before the save starts.
                settingViewModel.getClass();
                // The update runs on the IO dispatcher and its result is collected in the
                // fragment's lifecycle scope, so it is cancelled when that scope ends; the handler
                // receives the button so it can show progress on it.
                printSettingTabFragment.save(settingViewModel.setPreferenceData(fromArray), materialButton3);
                return;
            }
            case 24: {
                // The cast checks the fragment type, though only Fragment's getActivity is used
                // after it.
                Fragment fragment = (PrintSettingFragment) this.fragment;

                ComponentActivity activity2 = fragment.getActivity();
                // getActivity is null when the fragment is not attached, and the click is then
                // ignored.
                if (activity2 != null) {
                    activity2.onBackPressed();
                }
                break;
            }
            case 25: {
                ViewGroup group;
                CompoundButton switchButton2;

                PrintSettingTabFragment fragment = (PrintSettingTabFragment) this.fragment;

                SecurityLockFragmentBinding securityLockFragmentBinding = fragment.binding;
                // This branch toggles the switch: when it is checked, it is cleared and the
                // options group is hidden (8 is View.GONE); otherwise it is checked and the group
                // is shown (0 is View.VISIBLE).
                if (!(securityLockFragmentBinding == null || (switchButton2 = (SwitchButton) securityLockFragmentBinding.digit7Button) == null || !switchButton2.isChecked())) {
                    // The binding is read again before each write, so a write is skipped on its
                    // own if its view is missing.
                    SecurityLockFragmentBinding securityLockFragmentBinding2 = fragment.binding;
                    SwitchButton switchButton3 = securityLockFragmentBinding2 != null ? (SwitchButton) securityLockFragmentBinding2.digit7Button : null;
                    if (switchButton3 != null) {
                        switchButton3.setChecked(false);
                    }
                    SecurityLockFragmentBinding securityLockFragmentBinding3 = fragment.binding;
                    group = securityLockFragmentBinding3 != null ? securityLockFragmentBinding3.root : null;
                    if (group != null) {
                        group.setVisibility(8);
                    }
                    break;
                }

                // Reached when the binding or switch is missing as well as when the switch is
                // unchecked; each write below then does nothing for a missing view.
                SecurityLockFragmentBinding securityLockFragmentBinding4 = fragment.binding;
                SwitchButton switchButton4 = securityLockFragmentBinding4 != null ? (SwitchButton) securityLockFragmentBinding4.digit7Button : null;
                if (switchButton4 != null) {
                    switchButton4.setChecked(true);
                }
                SecurityLockFragmentBinding securityLockFragmentBinding5 = fragment.binding;
                group = securityLockFragmentBinding5 != null ? securityLockFragmentBinding5.root : null;
                if (group != null) {
                    group.setVisibility(0);
                    break;
                }
                break;
            }
        }
    }
}
