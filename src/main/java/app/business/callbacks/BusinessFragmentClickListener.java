/*
 * Handles clicks from BusinessFragment, with the action number fixed at construction choosing what
 * a click does: 0 opens the user account screen, and every other value resets the business
 * settings defaults and opens the first setup step.
 */
package app.business.callbacks;

import android.view.View;

import app.business.account.BusinessSettingsViewModel;
import androidx.navigation.fragment.NavHostFragment;

import com.garvatia.aino.R;
import com.garvatia.aino.ui.business.fragment.BusinessFragment;

public final class BusinessFragmentClickListener implements View.OnClickListener {
    public final int action;
    public final BusinessFragment fragment;

    public BusinessFragmentClickListener(BusinessFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        switch (action) {
            case 0: {
                BusinessFragment this$0 = fragment;
                // If navigate throws, for example because the current destination has no such
                // action, the exception is ignored and the click does nothing.
                try {
                    NavHostFragment.findNavController(this$0).navigate(R.id.action_businessFragment_to_userAccountFragment, null, null);
                } catch (Exception e) {
                }
            }
            break;
            default: {
                BusinessFragment this$02 = fragment;
                // getClass() only makes the branch throw NullPointerException when getViewModel()
                // returns null, before the static initDefaults call runs.
                this$02.getViewModel().getClass();
                BusinessSettingsViewModel.Companion.initDefaults();

                try {
                    NavHostFragment.findNavController(this$02).navigate(R.id.action_businessFragment_to_stepOneFragment, null, null);
                } catch (Exception e) {
                }
            }
            break;
        }
    }
}
