/*
 * Routes five list buttons on the browse tab by index: 0 to payment cheques, 1 to payments, 2 to
 * receipts, 3 to transfers, and any other index to documents. No bundle is passed, so each screen
 * opens with its own defaults; BrowseTabReceiptClickListener reaches the same payment and receive
 * actions but adds flags.
 */
package app.click.tabs;

import android.view.View;

import com.garvatia.aino.R;

import androidx.navigation.fragment.NavHostFragment;

/**
 * Browse tab list buttons, picked by index.
 */
public final class BrowseTabPaymentClickListener implements View.OnClickListener {
    public final int index;
    public final TabListsFragment fragment;

    public BrowseTabPaymentClickListener(TabListsFragment tabListsFragment, int index) {
        this.index = index;
        this.fragment = tabListsFragment;
    }

    @Override
    public final void onClick(View view) {
        int index = this.index;
        TabListsFragment tabListsFragment = this.fragment;
        // The default branch takes every unmatched index, negatives included, so a wrong index
        // opens the document screen rather than failing.
        switch (index) {
            case 0: {
                // Exceptions from the controller lookup or navigate are swallowed here and in
                // every branch, leaving the screen unchanged when navigation cannot happen.
                try {
                    NavHostFragment.findNavController(tabListsFragment)
                            .navigate(R.id.action_browseTabFragment_to_paymentChequeFragment, null, null);
                } catch (Exception ignored) {}
                return;
            }
            case 1: {
                try {
                    NavHostFragment.findNavController(tabListsFragment)
                            .navigate(R.id.action_browseTabFragment_to_paymentFragment, null, null);
                } catch (Exception ignored) {}
                return;
            }
            case 2: {
                try {
                    NavHostFragment.findNavController(tabListsFragment)
                            .navigate(R.id.action_browseTabFragment_to_receiveFragment, null, null);
                } catch (Exception ignored) {}
                return;
            }
            case 3: {
                try {
                    NavHostFragment.findNavController(tabListsFragment)
                            .navigate(R.id.action_browseTabFragment_to_transferFragment, null, null);
                } catch (Exception ignored) {}
                return;
            }
            default: {
                try {
                    NavHostFragment.findNavController(tabListsFragment)
                            .navigate(R.id.action_browseTabFragment_to_documentFragment, null, null);
                } catch (Exception ignored) {}
                return;
            }
        }
    }
}
