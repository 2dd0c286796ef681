/*
 * Sends three report buttons on the browse tab to their screens: index 0 to the contact report, 1
 * to the balance sheet, and any other index to the accounts explorer. The nav controller is looked
 * up from the stored fragment on each click, and every action is navigated with no arguments and
 * no options.
 */
package app.click.tabs;

import android.view.View;

import com.garvatia.aino.R;

import androidx.navigation.fragment.NavHostFragment;

/**
 * Browse tab report buttons, picked by index.
 */
public final class BrowseBalanceReportClickListener implements View.OnClickListener {
    public final int index;
    public final ReportsTabFragment fragment;

    public BrowseBalanceReportClickListener(ReportsTabFragment reportsTabFragment, int index) {
        this.index = index;
        this.fragment = reportsTabFragment;
    }

    @Override
    public final void onClick(View view) {
        int index = this.index;
        ReportsTabFragment reportsTabFragment = this.fragment;
        switch (index) {
            case 0: {
                // Any exception from the lookup or from navigate is dropped, so the click then
                // does nothing. This covers the fragment not sitting in a NavHost or the action
                // not being valid from the current destination.
                try {
                    NavHostFragment.findNavController(reportsTabFragment)
                            .navigate(R.id.action_browseTabFragment_to_contactReportFragment, null, null);
                } catch (Exception ignored) {}
                return;
            }
            case 1: {
                try {
                    NavHostFragment.findNavController(reportsTabFragment)
                            .navigate(R.id.action_browseTabFragment_to_balanceSheetFragment, null, null);
                } catch (Exception ignored) {}
                return;
            }
            default: {
                try {
                    NavHostFragment.findNavController(reportsTabFragment)
                            .navigate(R.id.action_browseTabFragment_to_explorerAccountsFragment, null, null);
                } catch (Exception ignored) {}
                return;
            }
        }
    }
}
