/*
 * Routes five report buttons on the browse tab by index: 0 to the product report, 1 to the income
 * statement, 2 to quateVioFragment, 3 to galreVikFragment, and any other index to the ledger. Each
 * branch looks up the fragment's nav controller at click time, navigates without arguments and
 * drops any exception, so a failed navigation leaves the user where they were.
 */
package app.click.tabs;

import android.view.View;

import com.garvatia.aino.R;

import androidx.navigation.fragment.NavHostFragment;

// Tab : Browse : Reports

public final class BrowseReportClickListener implements View.OnClickListener {
    public final int index;
    public final ReportsTabFragment fragment;

    public BrowseReportClickListener(ReportsTabFragment reportsTabFragment, int index) {
        this.index = index;
        this.fragment = reportsTabFragment;
    }

    @Override
    public final void onClick(View view) {
        int index = this.index;
        ReportsTabFragment reportsTabFragment = this.fragment;
        // Because default catches every index not matched, including negatives and anything above
        // 3, a new button needs its own case or it will open the ledger.
        switch (index) {
            case 0: {
                try {
                    // Each action id starts from browseTabFragment, so these navigations work only
                    // while that destination is current. Otherwise navigate throws and the catch
                    // swallows it.
                    NavHostFragment.findNavController(reportsTabFragment)
                            .navigate(R.id.action_browseTabFragment_to_productReportFragment, null, null);
                } catch (Exception ignored) {}
                return;
            }
            case 1: {
                try {
                    NavHostFragment.findNavController(reportsTabFragment)
                            .navigate(R.id.action_browseTabFragment_to_incomeStatementFragment, null, null);
                } catch (Exception ignored) {}
                return;
            }
            case 2: {
                try {
                    NavHostFragment.findNavController(reportsTabFragment)
                            .navigate(R.id.action_browseTabFragment_to_quateVioFragment, null, null);
                } catch (Exception ignored) {}
                return;
            }
            case 3: {
                try {
                    NavHostFragment.findNavController(reportsTabFragment)
                            .navigate(R.id.action_browseTabFragment_to_galreVikFragment, null, null);
                } catch (Exception ignored) {}
                return;
            }
            default: {
                try {
                    NavHostFragment.findNavController(reportsTabFragment)
                            .navigate(R.id.action_browseTabFragment_to_ledgerFragment, null, null);
                } catch (Exception ignored) {}
                return;
            }
        }
    }
}
