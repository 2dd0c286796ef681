/*
 * Serves the invoice settings tab. Kind 0 reads nine on/off switches from the fragment's binding
 * and encodes each as "1" or "0". It adds the default contact id and sends all ten preference
 * items to the settings view model in one update, with the result going to the fragment's
 * SaveResultHandler. Kinds 1, 2 and 3, and any other value, each flip one switch;
 * SwitchToggleListener flips the other five. Switch states are collected for saving only when kind
 * 0 runs.
 */
package app.businessinfo;

import android.view.View;
import android.widget.CompoundButton;

import com.garvatia.aino.model.PreferenceItem;
import com.kyleduo.switchbutton.SwitchButton;

import app.setting.update.PreferenceUpdateSuspend;
import app.setting.update.SettingViewModel;
import app.ui.binding.InvoiceSettingBinding;

import ie.b0_2;

import java.util.ArrayList;

import rf.j0_2;
import rf.t0_2;

public final class PreferenceSaveListener implements View.OnClickListener {
    /**
     * 0 saves. 1 flips switchUpdatePurchasePrice, 2 flips switchInvisibleIfNoInventory, 3 flips
     * switchSeparatingNumber, and any other value flips switchAllowIfNoCredit.
     */
    public final int kind;
    public final InvoiceSettingTabFragment obj;

    public PreferenceSaveListener(InvoiceSettingTabFragment view, int kind) {
        this.kind = kind;
        this.obj = view;
    }

    @Override
    public final void onClick(View view) {
        // Shared by the toggle cases. It becomes true only when the targeted switch reports
        // checked, and the new state is always its negation.
        boolean checked = false;
        SwitchButton state = null;
        InvoiceSettingTabFragment fragment = this.obj;
        switch (this.kind) {
            case 0: {
                // Fixed at ten slots: the nine switch flags go in indexes 0 to 8 and the default
                // contact goes in 9. Adding a setting means growing this array and filling the new
                // slot.
                PreferenceItem[] items = new PreferenceItem[10];
                InvoiceSettingBinding binding = fragment.binding;
                // Starts at "0" and is only raised to "1" further down. The other flags instead
                // pick both values inside their own if.
                String showProfit = "0";
                CompoundButton salePriceSwitch;
                String salePrice;
                // A flag is "1" only when the binding, the switch and its checked state are all
                // present. A null binding therefore saves every flag as "0" instead of failing.
                // Example: sale price switch on and purchase price switch off gives items[0]="1"
                // and items[1]="0".
                if (binding != null && (salePriceSwitch = (SwitchButton) binding.switchUpdateSalePrice) != null
                        && salePriceSwitch.isChecked()) {
                    salePrice = "1";
                } else {
                    salePrice = "0";
                }
                // The keys are fixed strings, and the array index fixes each item's position in
                // the list that is sent.
                items[0] = new PreferenceItem("InvoiceUpdateProductSalePrice", salePrice);
                binding = fragment.binding;
                CompoundButton purchasePriceSwitch;
                String purchasePrice;
                if (binding != null && (purchasePriceSwitch = (SwitchButton) binding.switchUpdatePurchasePrice) != null
                        && purchasePriceSwitch.isChecked()) {
                    purchasePrice = "1";
                } else {
                    purchasePrice = "0";
                }
                items[1] = new PreferenceItem("InvoiceUpdateProductPurchasePrice", purchasePrice);
                binding = fragment.binding;
                CompoundButton allowIfNoInventorySwitch;
                String allowIfNoInventory;
                if (binding != null && (allowIfNoInventorySwitch = (SwitchButton) binding.switchAllowIfNoInventory) != null
                        && allowIfNoInventorySwitch.isChecked()) {
                    allowIfNoInventory = "1";
                } else {
                    allowIfNoInventory = "0";
                }
                items[2] = new PreferenceItem("InvoiceAllowIfNoInventory", allowIfNoInventory);
                binding = fragment.binding;
                CompoundButton invisibleIfNoInventorySwitch;
                String invisibleIfNoInventory;
                if (binding != null
                        && (invisibleIfNoInventorySwitch = (SwitchButton) binding.switchInvisibleIfNoInventory) != null
                        && invisibleIfNoInventorySwitch.isChecked()) {
                    invisibleIfNoInventory = "1";
                } else {
                    invisibleIfNoInventory = "0";
                }
                items[3] = new PreferenceItem("InvoiceInvisibleIfNoInventory", invisibleIfNoInventory);
                binding = fragment.binding;
                CompoundButton allowRepeatRowSwitch;
                String allowRepeatRow;
                if (binding != null && (allowRepeatRowSwitch = (SwitchButton) binding.switchAllowRepeatRow) != null
                        && allowRepeatRowSwitch.isChecked()) {
                    allowRepeatRow = "1";
                } else {
                    allowRepeatRow = "0";
                }
                items[4] = new PreferenceItem("InvoiceAllowRepeatRow", allowRepeatRow);
                binding = fragment.binding;
                CompoundButton separatingNumberSwitch;
                String separatingNumber;
                if (binding != null && (separatingNumberSwitch = (SwitchButton) binding.switchSeparatingNumber) != null
                        && separatingNumberSwitch.isChecked()) {
                    separatingNumber = "1";
                } else {
                    separatingNumber = "0";
                }
                items[5] = new PreferenceItem("InvoiceSeparatingNumber", separatingNumber);
                binding = fragment.binding;
                CompoundButton disableTaxSwitch;
                String disableTax;
                if (binding != null && (disableTaxSwitch = (SwitchButton) binding.switchDisableTax) != null
                        && disableTaxSwitch.isChecked()) {
                    disableTax = "1";
                } else {
                    disableTax = "0";
                }
                items[6] = new PreferenceItem("InvoiceDisableTax", disableTax);
                binding = fragment.binding;
                CompoundButton allowIfNoCreditSwitch;
                String allowIfNoCredit;
                if (binding != null && (allowIfNoCreditSwitch = (SwitchButton) binding.switchAllowIfNoCredit) != null
                        && allowIfNoCreditSwitch.isChecked()) {
                    allowIfNoCredit = "1";
                } else {
                    allowIfNoCredit = "0";
                }
                items[7] = new PreferenceItem("InvoiceAllowIfNoCredit", allowIfNoCredit);
                binding = fragment.binding;
                // The last flag is checked in two steps but follows the same rule: a null binding
                // or a null switch leaves it at "0".
                if (binding != null) {
                    CompoundButton showProfitSwitch = (SwitchButton) binding.switchShowProfit;
                    if (showProfitSwitch != null && showProfitSwitch.isChecked()) {
                        showProfit = "1";
                    }
                }
                items[8] = new PreferenceItem("InvoiceShowProfit", showProfit);
                // Stored as the String.valueOf text of getContactId(). This entry is written even
                // when the binding is null.
                String defaultContact = String.valueOf(fragment.getContactId());
                items[9] = new PreferenceItem("InvoiceDefaultContact", defaultContact);
                // The ten items become a single list, so all preferences travel to the view model
                // in one update.
                ArrayList list = ae.b_2.C(items);
                SettingViewModel viewModel = fragment.getViewModel();
                PreferenceUpdateSuspend update = new PreferenceUpdateSuspend(null, viewModel, list);
                uf.b_2 flow = b0_2.j(new uf.l_2<>(update), t0_2.c);
                // The save result is delivered to the fragment's own SaveResultHandler.
                InvoiceSettingTabFragment.SaveResultHandler handler =
                        new InvoiceSettingTabFragment.SaveResultHandler(fragment, null);
                b0_2.u(new uf.i_2(flow, handler), j0_2.w(fragment.p()));
                return;
            }
            case 1: {
                // Toggle pattern: fetch the switch, read its checked state, then set the opposite.
                // Example: if switchUpdatePurchasePrice is on, checked becomes true and
                // setChecked(false) turns it off. If the binding or the switch is null, nothing
                // happens.
                InvoiceSettingBinding binding = fragment.binding;
                if (binding != null) {
                    state = (SwitchButton) binding.switchUpdatePurchasePrice;
                }
                if (state != null) {
                    // binding is always non-null here, since state is only assigned when it is.
                    // This check repeats that guard.
                    if (binding != null) {
                        CompoundButton purchasePrice = (SwitchButton) binding.switchUpdatePurchasePrice;
                        if (purchasePrice != null && purchasePrice.isChecked()) {
                            checked = true;
                        }
                    }
                    state.setChecked(!checked);
                }
                return;
            }
            case 2: {
                // Same flip as kind 1, applied to switchInvisibleIfNoInventory.
                InvoiceSettingBinding binding = fragment.binding;
                if (binding != null) {
                    state = (SwitchButton) binding.switchInvisibleIfNoInventory;
                }
                if (state != null) {
                    if (binding != null) {
                        CompoundButton invisibleIfNoInventory = (SwitchButton) binding.switchInvisibleIfNoInventory;
                        if (invisibleIfNoInventory != null && invisibleIfNoInventory.isChecked()) {
                            checked = true;
                        }
                    }
                    state.setChecked(!checked);
                }
                return;
            }
            case 3: {
                // Same flip as kind 1, applied to switchSeparatingNumber.
                InvoiceSettingBinding binding = fragment.binding;
                if (binding != null) {
                    state = (SwitchButton) binding.switchSeparatingNumber;
                }
                if (state != null) {
                    if (binding != null) {
                        CompoundButton separatingNumber = (SwitchButton) binding.switchSeparatingNumber;
                        if (separatingNumber != null && separatingNumber.isChecked()) {
                            checked = true;
                        }
                    }
                    state.setChecked(!checked);
                }
                return;
            }
            default: {
                // Every kind other than 0 to 3 lands here and flips switchAllowIfNoCredit.
                InvoiceSettingBinding binding = fragment.binding;
                if (binding != null) {
                    state = (SwitchButton) binding.switchAllowIfNoCredit;
                }
                if (state != null) {
                    if (binding != null) {
                        CompoundButton allowIfNoCredit = (SwitchButton) binding.switchAllowIfNoCredit;
                        if (allowIfNoCredit != null && allowIfNoCredit.isChecked()) {
                            checked = true;
                        }
                    }
                    state.setChecked(!checked);
                }
                return;
            }
        }
    }
}
