/*
 * Dispatches clicks on an invoice print settings screen to an InvoicePrintFragment by a fixed
 * action code, with a different code-to-action map than IndexedClickListener. Codes 0 and 1 save
 * settings and submit the print form with arguments 0 and 2. Both are skipped with a snackbar
 * while the tab at position 2 of binding.tabs4 is selected. Codes 2 to 5 and any other value each
 * flip one switch in the fragment's binding by reading its checked state and setting the opposite.
 */
package app.invoice.click;

import android.view.View;
import android.widget.CompoundButton;

import app.ui.SnackbarUtils;

import kotlin.jvm.internal.Intrinsics;

import com.garvatia.aino.ui.invoice.view.InvoicePrintFragment;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.kyleduo.switchbutton.SwitchButton;

import app.ui.binding.SettingsBinding;

public final class IndexedClickListenerAlt implements View.OnClickListener {
    /**
     * Fixed at construction; there is no navigate-up code here, and any value outside 0 to 5 flips
     * switch8.
     */
    public final int action;

    public final InvoicePrintFragment fragment;

    public IndexedClickListenerAlt(InvoicePrintFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Defaults that make a branch do nothing when the binding or its switch is null, and that
        // treat a missing switch as unchecked.
        SwitchButton toggle = null;
        boolean isChecked = false;
        final int action = this.action;
        InvoicePrintFragment fragment = this.fragment;
        SettingsBinding binding;
        switch (action) {
            case 0:
                int tab = InvoicePrintFragment.DEFAULT_TAB;

                // Throws before any UI work if fragment is null.
                Intrinsics.checkNotNullParameter(fragment, "this$0");

                binding = fragment.binding;
                if (binding != null) {
                    TabLayout tabs = binding.tabs4;
                    // With the tab at position 2 selected, the break leaves the switch before
                    // saveSettings, so neither settings nor print form are touched; a null binding
                    // or tabs skips this gate.
                    if (tabs != null && tabs.getSelectedTabPosition() == 2) {
                        // The snackbar from SnackbarUtils.make may be null and is shown only when
                        // non-null.
                        Snackbar snackbar = SnackbarUtils.make(fragment.getActivityContentView(), "\u0686\u0627\u067e 8cm \u062f\u0631 \u0628\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc \u0628\u0639\u062f\u06cc \u0627\u0631\u0627\u0626\u0647 \u0645\u06cc \u0634\u0648\u062f", 0, 300);
                        if (snackbar != null) {
                            snackbar.show();
                        }
                        break;
                    }
                }
                fragment.saveSettings();
                // Saving first means submitPrintForm(0) runs with settings already stored.
                fragment.submitPrintForm(0);
                break;
            case 1:
                int tab2 = InvoicePrintFragment.DEFAULT_TAB;

                Intrinsics.checkNotNullParameter(fragment, "this$0");

                binding = fragment.binding;
                if (binding != null) {
                    TabLayout tabs = binding.tabs4;
                    // Same tab-2 gate as action 0, here guarding submitPrintForm(2).
                    if (tabs != null && tabs.getSelectedTabPosition() == 2) {
                        Snackbar snackbar = SnackbarUtils.make(fragment.getActivityContentView(), "\u0686\u0627\u067e 8cm \u062f\u0631 \u0628\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc \u0628\u0639\u062f\u06cc \u0627\u0631\u0627\u0626\u0647 \u0645\u06cc \u0634\u0648\u062f", 0, 300);
                        if (snackbar != null) {
                            snackbar.show();
                        }
                        break;
                    }
                }
                fragment.saveSettings();
                // Only the submitPrintForm argument distinguishes this branch from action 0: 2
                // instead of 0.
                fragment.submitPrintForm(2);
                break;
            case 2:
                int tab3 = InvoicePrintFragment.DEFAULT_TAB;

                Intrinsics.checkNotNullParameter(fragment, "this$0");
                binding = fragment.binding;
                if (binding != null) {
                    // toggle and the checked state come from the same binding.switch1, so the
                    // switch is set to the opposite of its own current value.
                    toggle = binding.switch1;
                }
                if (toggle != null) {
                    if (binding != null) {
                        CompoundButton current = binding.switch1;
                        if (current != null && current.isChecked()) {
                            isChecked = true;
                        }
                    }
                    // Example: switch1 unchecked leaves isChecked false and calls
                    // setChecked(true); checked calls setChecked(false).
                    toggle.setChecked(!isChecked);
                }
                break;
            case 3:
                int tab4 = InvoicePrintFragment.DEFAULT_TAB;

                Intrinsics.checkNotNullParameter(fragment, "this$0");
                binding = fragment.binding;
                if (binding != null) {
                    // Same flip pattern applied to binding.switch7.
                    toggle = binding.switch7;
                }
                if (toggle != null) {
                    if (binding != null) {
                        CompoundButton current = binding.switch7;
                        if (current != null && current.isChecked()) {
                            isChecked = true;
                        }
                    }
                    toggle.setChecked(!isChecked);
                }
                break;
            case 4:
                int tab5 = InvoicePrintFragment.DEFAULT_TAB;

                Intrinsics.checkNotNullParameter(fragment, "this$0");
                binding = fragment.binding;
                if (binding != null) {
                    // Same flip pattern applied to binding.switch4.
                    toggle = binding.switch4;
                }
                if (toggle != null) {
                    if (binding != null) {
                        CompoundButton current = binding.switch4;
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
                    // Same flip pattern applied to binding.switch3.
                    toggle = binding.switch3;
                }
                if (toggle != null) {
                    if (binding != null) {
                        CompoundButton current = binding.switch3;
                        if (current != null && current.isChecked()) {
                            isChecked = true;
                        }
                    }
                    toggle.setChecked(!isChecked);
                }
                break;
            default:
                // Any code other than 0 to 5, for example 6, lands here and flips binding.switch8.
                int tab7 = InvoicePrintFragment.DEFAULT_TAB;

                Intrinsics.checkNotNullParameter(fragment, "this$0");
                binding = fragment.binding;
                if (binding != null) {
                    toggle = binding.switch8;
                }
                if (toggle != null) {
                    if (binding != null) {
                        CompoundButton current = binding.switch8;
                        if (current != null && current.isChecked()) {
                            isChecked = true;
                        }
                    }
                    toggle.setChecked(!isChecked);
                }
        }
    }
}
