/*
 * Dispatches clicks on an invoice print settings screen to an InvoicePrintFragment by a fixed
 * action code. Code 0 navigates up, and codes 1 and 2 save settings, then either request storage
 * permissions or submit the print form with argument 3. Both save paths are skipped with a
 * snackbar when the tab at position 2 of binding.tabs4 is selected. Codes 3, 4, 5 and any other
 * value each flip one switch in the fragment's binding.
 */
package app.invoice.click;

import android.view.View;
import android.widget.CompoundButton;

import app.ui.SnackbarUtils;
import app.ui.PermissionRequester;

import kotlin.jvm.internal.Intrinsics;

import com.garvatia.aino.ui.invoice.view.InvoicePrintFragment;
import com.garvatia.aino.ui.invoice.view.PermissionCallback;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.kyleduo.switchbutton.SwitchButton;

import app.ui.binding.SettingsBinding;

import androidx.navigation.fragment.NavHostFragment;

public final class IndexedClickListener implements View.OnClickListener {
    /**
     * Fixed at construction; 0 to 5 pick their own branches, and every other value falls to
     * default.
     */
    public final int action;

    public final InvoicePrintFragment fragment;

    public IndexedClickListener(InvoicePrintFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // toggle stays null and isChecked stays false unless a branch finds the binding, so a
        // missing binding or switch means nothing is flipped.
        SwitchButton toggle = null;
        boolean isChecked = false;
        int action = this.action;
        InvoicePrintFragment fragment = this.fragment;
        SettingsBinding binding;
        switch (action) {
            case 0:
                int tab = InvoicePrintFragment.DEFAULT_TAB;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Returns right away, so nothing after the switch runs for this action.
                NavHostFragment.findNavController(fragment).navigateUp();
                return;
            case 1:
                int tab2 = InvoicePrintFragment.DEFAULT_TAB;

                Intrinsics.checkNotNullParameter(fragment, "this$0");

                binding = fragment.binding;
                if (binding != null) {
                    TabLayout tabs = binding.tabs4;
                    // If the tab at position 2 is selected, the break leaves the whole switch,
                    // skipping saveSettings and the permission request; a null binding or tabs
                    // lets the save go ahead.
                    if (tabs != null && tabs.getSelectedTabPosition() == 2) {
                        // The snackbar comes from SnackbarUtils.make and may be null; it is shown
                        // only when non-null.
                        Snackbar snackbar = SnackbarUtils.make(fragment.getActivityContentView(), "\u0686\u0627\u067e 8cm \u062f\u0631 \u0628\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc \u0628\u0639\u062f\u06cc \u0627\u0631\u0627\u0626\u0647 \u0645\u06cc \u0634\u0648\u062f", 0, 300);
                        if (snackbar != null) {
                            snackbar.show();
                        }
                        break;
                    }
                }
                // Settings are saved before the permission request, so they are stored whatever
                // the permission outcome.
                fragment.saveSettings();
                String[] permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
                (new PermissionRequester()).requestPermissions(fragment.getActivity(), permissions, new PermissionCallback(fragment));
                break;
            case 2:
                int tab3 = InvoicePrintFragment.DEFAULT_TAB;

                Intrinsics.checkNotNullParameter(fragment, "this$0");
                binding = fragment.binding;
                if (binding != null) {
                    TabLayout tabs = binding.tabs4;
                    // Same tab-2 gate as action 1; the break here skips saveSettings and
                    // submitPrintForm(3).
                    if (tabs != null && tabs.getSelectedTabPosition() == 2) {
                        Snackbar snackbar = SnackbarUtils.make(fragment.getActivityContentView(), "\u0686\u0627\u067e 8cm \u062f\u0631 \u0628\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc \u0628\u0639\u062f\u06cc \u0627\u0631\u0627\u0626\u0647 \u0645\u06cc \u0634\u0648\u062f", 0, 300);
                        if (snackbar != null) {
                            snackbar.show();
                        }
                        break;
                    }
                }
                fragment.saveSettings();
                // Runs only after saveSettings, so the print form is submitted with the settings
                // already stored.
                fragment.submitPrintForm(3);
                break;
            case 3:
                int tab4 = InvoicePrintFragment.DEFAULT_TAB;

                Intrinsics.checkNotNullParameter(fragment, "this$0");
                binding = fragment.binding;
                if (binding != null) {
                    // Flip pattern: toggle and the checked state are both read from
                    // binding.switch9, then the opposite value is set.
                    toggle = binding.switch9;
                }
                if (toggle != null) {
                    if (binding != null) {
                        CompoundButton current = binding.switch9;
                        if (current != null && current.isChecked()) {
                            isChecked = true;
                        }
                    }
                    // Example: switch9 checked gives isChecked true and setChecked(false);
                    // unchecked gives setChecked(true).
                    toggle.setChecked(!isChecked);
                }
                break;
            case 4:
                int tab5 = InvoicePrintFragment.DEFAULT_TAB;

                Intrinsics.checkNotNullParameter(fragment, "this$0");
                binding = fragment.binding;
                if (binding != null) {
                    // Same flip pattern applied to binding.switch6.
                    toggle = binding.switch6;
                }
                if (toggle != null) {
                    if (binding != null) {
                        CompoundButton current = binding.switch6;
                        if (current != null && current.isChecked()) {
                            isChecked = true;
                        }
                    }
                    toggle.setChecked(!isChecked);
                }
                break;
            case 5:
                int tab6 = InvoicePrintFragment.DEFAULT_TAB;

                Intrinsics.checkNotNullParameter(fragment, "this$0");
                binding = fragment.binding;
                if (binding != null) {
                    // Same flip pattern applied to binding.switch2.
                    toggle = binding.switch2;
                }
                if (toggle != null) {
                    if (binding != null) {
                        CompoundButton current = binding.switch2;
                        if (current != null && current.isChecked()) {
                            isChecked = true;
                        }
                    }
                    toggle.setChecked(!isChecked);
                }
                break;
            default:
                // Any code other than 0 to 5, for example 6 or -1, lands here and flips
                // binding.switch5.
                int tab7 = InvoicePrintFragment.DEFAULT_TAB;

                Intrinsics.checkNotNullParameter(fragment, "this$0");
                binding = fragment.binding;
                if (binding != null) {
                    toggle = binding.switch5;
                }
                if (toggle != null) {
                    if (binding != null) {
                        CompoundButton current = binding.switch5;
                        if (current != null && current.isChecked()) {
                            isChecked = true;
                        }
                    }
                    toggle.setChecked(!isChecked);
                }
        }
    }
}
