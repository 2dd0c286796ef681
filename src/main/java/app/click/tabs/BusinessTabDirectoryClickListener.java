/*
 * Routes four business-tab buttons by index: 0 to sources, 1 to contacts, 2 to accounts, and any
 * other index to the about screen. The first two pass boolean flags set to false, so those screens
 * receive the keys explicitly instead of finding them absent; the last two pass nothing. Every
 * navigation uses the tab fragment's own controller.
 */
package app.click.tabs;

import android.os.Bundle;
import android.view.View;

import com.garvatia.aino.R;
import com.garvatia.aino.ui.tabs.BusinessTabFragment;

import androidx.navigation.fragment.NavHostFragment;

/**
 * Business tab buttons, picked by index; navigation failures are ignored.
 */
public final class BusinessTabDirectoryClickListener implements View.OnClickListener {
    public final int index;
    public final BusinessTabFragment fragment;

    public BusinessTabDirectoryClickListener(BusinessTabFragment businessTabFragment, int index) {
        this.index = index;
        this.fragment = businessTabFragment;
    }

    @Override
    public final void onClick(View view) {
        int index = this.index;
        BusinessTabFragment businessTabFragment = this.fragment;
        switch (index) {
            case 0: {
                try {
                    Bundle bundle = new Bundle();
                    // Setting "balance" to false in the bundle gives the source screen a definite
                    // value for that key on every click from this button.
                    bundle.putBoolean("balance", false);
                    NavHostFragment.findNavController(businessTabFragment)
                            .navigate(R.id.action_businessTabFragment_to_sourceFragment, bundle, null);
                } catch (Exception ignored) {}
                return;
            }
            case 1: {
                try {
                    Bundle bundle = new Bundle();
                    // Both balance keys are put as false, so the contact screen opens with
                    // balanceDebit and balanceCredit explicitly off.
                    bundle.putBoolean("balanceDebit", false);
                    bundle.putBoolean("balanceCredit", false);
                    NavHostFragment.findNavController(businessTabFragment)
                            .navigate(R.id.action_businessTabFragment_to_contactFragment, bundle, null);
                } catch (Exception ignored) {}
                return;
            }
            case 2: {
                try {
                    NavHostFragment.findNavController(businessTabFragment)
                            .navigate(R.id.action_businessTabFragment_to_accountFragment, null, null);
                } catch (Exception ignored) {}
                return;
            }
            // Index 3 and any unmatched index, negatives included, end here at the about screen.
            default: {
                try {
                    NavHostFragment.findNavController(businessTabFragment)
                            .navigate(R.id.action_businessTabFragment_to_aboutFragment, null, null);
                } catch (Exception ignored) {}
                return;
            }
        }
    }
}
