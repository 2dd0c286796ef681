/*
 * Flips one invoice setting switch per click, chosen by kind: show profit, update sale price,
 * allow without inventory, allow repeated rows, or disable tax. The toggle cases in
 * PreferenceSaveListener cover the remaining four switches. Neither writes anything when flipping;
 * switch states are read for saving only by PreferenceSaveListener kind 0.
 */
package app.businessinfo;

import android.view.View;
import android.widget.CompoundButton;

import com.kyleduo.switchbutton.SwitchButton;

import app.ui.binding.InvoiceSettingBinding;

public final class SwitchToggleListener implements View.OnClickListener {
    /**
     * 0 is switchShowProfit, 1 switchUpdateSalePrice, 2 switchAllowIfNoInventory, 3
     * switchAllowRepeatRow, and anything else switchDisableTax.
     */
    public final int kind;
    public final InvoiceSettingTabFragment target;

    public SwitchToggleListener(InvoiceSettingTabFragment fragment, int kind) {
        this.kind = kind;
        this.target = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Starts false and becomes true only when the target switch reports checked. The switch is
        // then set to the negation.
        boolean checked = false;
        SwitchButton switchButton = null;
        InvoiceSettingTabFragment fragment = this.target;
        switch (this.kind) {
            case 0: {
                // If the fragment's binding is null, the click does nothing, because switchButton
                // stays null.
                InvoiceSettingBinding binding = fragment.binding;
                if (binding != null) {
                    switchButton = (SwitchButton) binding.switchShowProfit;
                }
                if (switchButton != null) {
                    // Re-reads the same field just fetched, so this reads switchButton's own
                    // state. Example: switch on gives checked true and setChecked(false); switch
                    // off gives setChecked(true).
                    if (binding != null) {
                        CompoundButton showProfit = (SwitchButton) binding.switchShowProfit;
                        if (showProfit != null && showProfit.isChecked()) {
                            checked = true;
                        }
                    }
                    switchButton.setChecked(!checked);
                }
                return;
            }
            case 1: {
                // Same flip as kind 0, applied to switchUpdateSalePrice.
                InvoiceSettingBinding binding = fragment.binding;
                if (binding != null) {
                    switchButton = (SwitchButton) binding.switchUpdateSalePrice;
                }
                if (switchButton != null) {
                    if (binding != null) {
                        CompoundButton salePrice = (SwitchButton) binding.switchUpdateSalePrice;
                        if (salePrice != null && salePrice.isChecked()) {
                            checked = true;
                        }
                    }
                    switchButton.setChecked(!checked);
                }
                return;
            }
            case 2: {
                // Same flip as kind 0, applied to switchAllowIfNoInventory.
                InvoiceSettingBinding binding = fragment.binding;
                if (binding != null) {
                    switchButton = (SwitchButton) binding.switchAllowIfNoInventory;
                }
                if (switchButton != null) {
                    if (binding != null) {
                        CompoundButton allowIfNoInventory = (SwitchButton) binding.switchAllowIfNoInventory;
                        if (allowIfNoInventory != null && allowIfNoInventory.isChecked()) {
                            checked = true;
                        }
                    }
                    switchButton.setChecked(!checked);
                }
                return;
            }
            case 3: {
                // Same flip as kind 0, applied to switchAllowRepeatRow.
                InvoiceSettingBinding binding = fragment.binding;
                if (binding != null) {
                    switchButton = (SwitchButton) binding.switchAllowRepeatRow;
                }
                if (switchButton != null) {
                    if (binding != null) {
                        CompoundButton allowRepeatRow = (SwitchButton) binding.switchAllowRepeatRow;
                        if (allowRepeatRow != null && allowRepeatRow.isChecked()) {
                            checked = true;
                        }
                    }
                    switchButton.setChecked(!checked);
                }
                return;
            }
            default: {
                // Every kind other than 0 to 3 lands here and flips switchDisableTax.
                InvoiceSettingBinding binding = fragment.binding;
                if (binding != null) {
                    switchButton = (SwitchButton) binding.switchDisableTax;
                }
                if (switchButton != null) {
                    if (binding != null) {
                        CompoundButton disableTax = (SwitchButton) binding.switchDisableTax;
                        if (disableTax != null && disableTax.isChecked()) {
                            checked = true;
                        }
                    }
                    switchButton.setChecked(!checked);
                }
                return;
            }
        }
    }
}
