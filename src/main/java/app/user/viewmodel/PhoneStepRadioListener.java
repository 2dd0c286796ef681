/*
 * Keeps the layout of five step radio buttons in line with the checked one. When the group's
 * checked id changes, the matching button gets one layout-params object and the other four get the
 * other. The fragment and both params objects are fixed at construction, while the fragment's
 * binding is read on every callback, so buttons are resized only while a binding exists. A checked
 * id outside the five step ids leaves every button unchanged.
 */
package app.user.viewmodel;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.garvatia.aino.R;
import com.garvatia.aino.ui.user.PhoneFragment;

import app.ui.binding.ProductRowBinding;

public final class PhoneStepRadioListener implements RadioGroup.OnCheckedChangeListener {

    /**
     * The fragment is kept rather than its binding, so each callback uses whatever binding the
     * fragment holds at that moment.
     */
    public final PhoneFragment fragment;
    /**
     * Set on the one checked button per callback. The same object moves to a different button
     * whenever another step is checked.
     */
    public final LinearLayout.LayoutParams selectedParams;
    /**
     * Set on all four unchecked buttons at once, so a change to this object's fields would affect
     * all four together.
     */
    public final LinearLayout.LayoutParams unselectedParams;

    /**
     * Both params objects come from the caller, and this listener never creates or changes them.
     */
    public PhoneStepRadioListener(PhoneFragment fragment, LinearLayout.LayoutParams selectedParams, LinearLayout.LayoutParams unselectedParams) {
        this.fragment = fragment;
        this.selectedParams = selectedParams;
        this.unselectedParams = unselectedParams;
    }

    // Gives the checked step's radio button the selected layout and all others the unselected one
    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        PhoneFragment fragment = this.fragment;
        View lastButton;
        AppCompatRadioButton radioButton;
        // Step 1 checked: button 1 gets selectedParams and buttons 2 to 5 get unselectedParams,
        // applied in order from 1 to 5.
        if (checkedId == R.id.radio_step1) {
            // The binding is read again before each button, so a null binding skips the buttons it
            // covers instead of ending the branch early.
            ProductRowBinding binding = fragment.binding;
            if (binding != null) {
                // The cast expects the binding field to hold an AppCompatRadioButton, and any
                // other view type would throw ClassCastException.
                radioButton = (AppCompatRadioButton) binding.radioStep1;
            } else {
                radioButton = null;
            }

            if (radioButton != null) {
                radioButton.setLayoutParams(this.selectedParams);
            }

            binding = fragment.binding;
            if (binding != null) {
                radioButton = (AppCompatRadioButton) binding.radioStep2;
            } else {
                radioButton = null;
            }

            if (radioButton != null) {
                radioButton.setLayoutParams(this.unselectedParams);
            }

            binding = fragment.binding;
            if (binding != null) {
                radioButton = (AppCompatRadioButton) binding.radioStep3;
            } else {
                radioButton = null;
            }

            if (radioButton != null) {
                radioButton.setLayoutParams(this.unselectedParams);
            }

            binding = fragment.binding;
            if (binding != null) {
                radioButton = (AppCompatRadioButton) binding.radioStep4;
            } else {
                radioButton = null;
            }

            if (radioButton != null) {
                radioButton.setLayoutParams(this.unselectedParams);
            }

            binding = fragment.binding;
            // lastButton is typed View, which is enough because only setLayoutParams, a View
            // method, is called on it.
            lastButton = null;
            if (binding != null) {
                lastButton = (AppCompatRadioButton) binding.radioStep5;
            }

            if (lastButton != null) {
                lastButton.setLayoutParams(this.unselectedParams);
            }
        } else if (checkedId == R.id.radio_step2) {
            ProductRowBinding binding = fragment.binding;
            if (binding != null) {
                radioButton = (AppCompatRadioButton) binding.radioStep1;
            } else {
                radioButton = null;
            }

            if (radioButton != null) {
                radioButton.setLayoutParams(this.unselectedParams);
            }

            binding = fragment.binding;
            if (binding != null) {
                radioButton = (AppCompatRadioButton) binding.radioStep2;
            } else {
                radioButton = null;
            }

            if (radioButton != null) {
                // The only difference between the five branches is which position gets
                // selectedParams: one position further down per branch.
                radioButton.setLayoutParams(this.selectedParams);
            }

            binding = fragment.binding;
            if (binding != null) {
                radioButton = (AppCompatRadioButton) binding.radioStep3;
            } else {
                radioButton = null;
            }

            if (radioButton != null) {
                radioButton.setLayoutParams(this.unselectedParams);
            }

            binding = fragment.binding;
            if (binding != null) {
                radioButton = (AppCompatRadioButton) binding.radioStep4;
            } else {
                radioButton = null;
            }

            if (radioButton != null) {
                radioButton.setLayoutParams(this.unselectedParams);
            }

            binding = fragment.binding;
            lastButton = null;
            if (binding != null) {
                lastButton = (AppCompatRadioButton) binding.radioStep5;
            }

            if (lastButton != null) {
                lastButton.setLayoutParams(this.unselectedParams);
            }
        } else if (checkedId == R.id.radio_step3) {
            ProductRowBinding binding = fragment.binding;
            if (binding != null) {
                radioButton = (AppCompatRadioButton) binding.radioStep1;
            } else {
                radioButton = null;
            }

            if (radioButton != null) {
                radioButton.setLayoutParams(this.unselectedParams);
            }

            binding = fragment.binding;
            if (binding != null) {
                radioButton = (AppCompatRadioButton) binding.radioStep2;
            } else {
                radioButton = null;
            }

            if (radioButton != null) {
                radioButton.setLayoutParams(this.unselectedParams);
            }

            binding = fragment.binding;
            if (binding != null) {
                radioButton = (AppCompatRadioButton) binding.radioStep3;
            } else {
                radioButton = null;
            }

            if (radioButton != null) {
                // Button 3 is the middle step, so two unchecked buttons are updated before it and
                // two after it.
                radioButton.setLayoutParams(this.selectedParams);
            }

            binding = fragment.binding;
            if (binding != null) {
                radioButton = (AppCompatRadioButton) binding.radioStep4;
            } else {
                radioButton = null;
            }

            if (radioButton != null) {
                radioButton.setLayoutParams(this.unselectedParams);
            }

            binding = fragment.binding;
            lastButton = null;
            if (binding != null) {
                lastButton = (AppCompatRadioButton) binding.radioStep5;
            }

            if (lastButton != null) {
                lastButton.setLayoutParams(this.unselectedParams);
            }
        } else if (checkedId == R.id.radio_step4) {
            ProductRowBinding binding = fragment.binding;
            if (binding != null) {
                radioButton = (AppCompatRadioButton) binding.radioStep1;
            } else {
                radioButton = null;
            }

            if (radioButton != null) {
                radioButton.setLayoutParams(this.unselectedParams);
            }

            binding = fragment.binding;
            if (binding != null) {
                radioButton = (AppCompatRadioButton) binding.radioStep2;
            } else {
                radioButton = null;
            }

            if (radioButton != null) {
                radioButton.setLayoutParams(this.unselectedParams);
            }

            binding = fragment.binding;
            if (binding != null) {
                radioButton = (AppCompatRadioButton) binding.radioStep3;
            } else {
                radioButton = null;
            }

            if (radioButton != null) {
                radioButton.setLayoutParams(this.unselectedParams);
            }

            binding = fragment.binding;
            if (binding != null) {
                radioButton = (AppCompatRadioButton) binding.radioStep4;
            } else {
                radioButton = null;
            }

            if (radioButton != null) {
                // Only in this branch does button 4 receive selectedParams.
                radioButton.setLayoutParams(this.selectedParams);
            }

            binding = fragment.binding;
            lastButton = null;
            if (binding != null) {
                lastButton = (AppCompatRadioButton) binding.radioStep5;
            }

            if (lastButton != null) {
                lastButton.setLayoutParams(this.unselectedParams);
            }
        } else if (checkedId == R.id.radio_step5) {
            ProductRowBinding binding = fragment.binding;
            if (binding != null) {
                radioButton = (AppCompatRadioButton) binding.radioStep1;
            } else {
                radioButton = null;
            }

            if (radioButton != null) {
                radioButton.setLayoutParams(this.unselectedParams);
            }

            binding = fragment.binding;
            if (binding != null) {
                radioButton = (AppCompatRadioButton) binding.radioStep2;
            } else {
                radioButton = null;
            }

            if (radioButton != null) {
                radioButton.setLayoutParams(this.unselectedParams);
            }

            binding = fragment.binding;
            if (binding != null) {
                radioButton = (AppCompatRadioButton) binding.radioStep3;
            } else {
                radioButton = null;
            }

            if (radioButton != null) {
                radioButton.setLayoutParams(this.unselectedParams);
            }

            binding = fragment.binding;
            if (binding != null) {
                radioButton = (AppCompatRadioButton) binding.radioStep4;
            } else {
                radioButton = null;
            }

            if (radioButton != null) {
                radioButton.setLayoutParams(this.unselectedParams);
            }

            binding = fragment.binding;
            lastButton = null;
            if (binding != null) {
                lastButton = (AppCompatRadioButton) binding.radioStep5;
            }

            if (lastButton != null) {
                // This is the only line where lastButton receives selectedParams. In the other
                // four branches it always gets unselectedParams.
                lastButton.setLayoutParams(this.selectedParams);
            }
        }

    }
}
