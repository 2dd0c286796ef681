/*
 * Routes browse-tab list buttons by index: received cheques (0), invoices (1), payments with a
 * "cost" flag (2) and receipts with an "income" flag (3). Any other index navigates nowhere and
 * only shows a fixed snackbar message. The navigation branches share the same try-and-ignore
 * pattern, so a failed navigation is silent.
 */
package app.click.tabs;

import android.os.Bundle;
import android.view.View;

import app.ui.SnackbarUtils;

import com.garvatia.aino.R;
import com.google.android.material.snackbar.Snackbar;

import androidx.navigation.fragment.NavHostFragment;

/**
 * Browse tab list buttons, picked by index.
 */
public final class BrowseTabReceiptClickListener implements View.OnClickListener {
    public final int index;
    public final TabListsFragment fragment;

    public BrowseTabReceiptClickListener(TabListsFragment tabListsFragment, int index) {
        this.index = index;
        this.fragment = tabListsFragment;
    }

    @Override
    public final void onClick(View view) {
        int index = this.index;
        TabListsFragment tabListsFragment = this.fragment;
        switch (index) {
            case 0: {
                try {
                    NavHostFragment.findNavController(tabListsFragment)
                            .navigate(R.id.action_browseTabFragment_to_receivedChequeFragment, null, null);
                } catch (Exception ignored) {}
                return;
            }
            case 1: {
                try {
                    NavHostFragment.findNavController(tabListsFragment)
                            .navigate(R.id.action_browseTabFragment_to_invoiceFragment, null, null);
                } catch (Exception ignored) {}
                return;
            }
            case 2: {
                try {
                    Bundle bundle = new Bundle();
                    // This is the same payment action as plain payments, with "cost" set to true
                    // in the arguments. The payment screen must read that key for the flag to have
                    // any effect.
                    bundle.putBoolean("cost", true);
                    NavHostFragment.findNavController(tabListsFragment)
                            .navigate(R.id.action_browseTabFragment_to_paymentFragment, bundle, null);
                } catch (Exception ignored) {}
                return;
            }
            case 3: {
                try {
                    Bundle bundle = new Bundle();
                    // Likewise, "income" is put true for the receive screen reached through the
                    // plain receive action.
                    bundle.putBoolean("income", true);
                    NavHostFragment.findNavController(tabListsFragment)
                            .navigate(R.id.action_browseTabFragment_to_receiveFragment, bundle, null);
                } catch (Exception ignored) {}
                return;
            }
            default: {
                // The snackbar is anchored to the fragment's snackbar view, and make may return
                // null, so show is only called on a non-null result. The two trailing numbers are
                // passed through unchanged.
                Snackbar snackbar = SnackbarUtils.make(tabListsFragment.getSnackbarView(),
                        "\u0633\u0646\u062f \u062d\u0642\u0648\u0642 \u062f\u0631 \u0628\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc \u0628\u0639\u062f\u06cc \u0627\u0631\u0627\u0626\u0647 \u0645\u06cc \u0634\u0648\u062f",
                        0, 300);
                if (snackbar != null) {
                    snackbar.show();
                }
                return;
            }
        }
    }
}
