/*
 * Routes four business-tab buttons by index: 0 to financial years, 1 to products, 2 to account
 * balances, and any other index to settings. Index 0 differs from the rest: it finds the
 * controller of the activity's nav_host_user host and runs an action from mainBusinessFragment.
 * The others use the tab fragment's own controller. All exceptions are swallowed, so a failed
 * navigation does nothing.
 */
package app.click.tabs;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.garvatia.aino.R;
import com.garvatia.aino.ui.tabs.BusinessTabFragment;

import androidx.navigation.Navigation;

import androidx.navigation.fragment.NavHostFragment;

/**
 * Business tab buttons, picked by index; navigation failures are ignored.
 */
public final class BusinessTabNavClickListener implements View.OnClickListener {
    public final int index;
    public final BusinessTabFragment fragment;

    public BusinessTabNavClickListener(BusinessTabFragment businessTabFragment, int index) {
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
                    // getActivity returns null when the fragment is not attached, and in that case
                    // the click is skipped without error.
                    FragmentActivity activity = businessTabFragment.getActivity();
                    if (activity != null) {
                        Navigation.findNavController(activity, R.id.nav_host_user)
                                .navigate(R.id.action_mainBusinessFragment_to_financialYearFragment, null, null);
                    }
                } catch (Exception ignored) {}
                return;
            }
            case 1: {
                try {
                    Bundle bundle = new Bundle();
                    // "balance" is put as false so the product screen gets a definite value for
                    // that key from this button.
                    bundle.putBoolean("balance", false);
                    NavHostFragment.findNavController(businessTabFragment)
                            .navigate(R.id.action_businessTabFragment_to_productFragment, bundle, null);
                } catch (Exception ignored) {}
                return;
            }
            case 2: {
                try {
                    NavHostFragment.findNavController(businessTabFragment)
                            .navigate(R.id.action_businessTabFragment_to_accountsBalanceFragment, null, null);
                } catch (Exception ignored) {}
                return;
            }
            // Index 3 and every unmatched index land on settings.
            default: {
                try {
                    NavHostFragment.findNavController(businessTabFragment)
                            .navigate(R.id.action_businessTabFragment_to_settingFragment, null, null);
                } catch (Exception ignored) {}
                return;
            }
        }
    }
}
