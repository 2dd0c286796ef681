/*
 * Handles seven home-tab buttons chosen by the index given at construction: locking the app, due
 * received cheques, rating the app, dialing support, opening a support chat, a placeholder
 * snackbar, and, for any other index, due purchase invoices. Each branch reads what it needs from
 * the stored fragment at click time: its preferences, activity, context or nav controller. The
 * lock uses the activity's nav_host_activity host, while the cheque and invoice screens go through
 * the tab's own controller.
 */
package app.click.tabs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.garvatia.aino.MainApplication;
import com.garvatia.aino.R;
import com.garvatia.aino.model.Market;
import com.garvatia.aino.ui.tabs.HomeTabFragment;
import com.google.android.material.snackbar.Snackbar;

import app.ui.SnackbarUtils;

import androidx.navigation.Navigation;

import androidx.navigation.fragment.NavHostFragment;

import kotlin.text.StringsKt;

/**
 * Home tab buttons, picked by index.
 */
public final class HomeTabClickListener implements View.OnClickListener {
    public final int index;
    public final HomeTabFragment fragment;

    public HomeTabClickListener(HomeTabFragment homeTabFragment, int index) {
        this.index = index;
        this.fragment = homeTabFragment;
    }

    @Override
    public final void onClick(View view) {
        int index = this.index;
        String fallbackPackageName = null;
        HomeTabFragment homeTabFragment = this.fragment;
        switch (index) {
            case 0: {
                // StringsKt.isBlank counts an empty or whitespace-only passcode as unset, and the
                // default covers a missing key, so only a stored non-blank passcode leads to the
                // lock screen.
                try {
                    // Locks the app only when a passcode has been set
                    if (!StringsKt.isBlank(homeTabFragment.getPrefs().getString("passcode", ""))) {
                        // "is_lock" is saved before navigating, so the flag stays set even when
                        // there is no activity to navigate with. "is_button" is passed as true in
                        // the bundle to the lock screen.
                        homeTabFragment.getPrefs().putBoolean("is_lock", true);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("is_button", true);
                        FragmentActivity activity = homeTabFragment.getActivity();
                        if (activity != null) {
                            Navigation.findNavController(activity, R.id.nav_host_activity)
                                    .navigate(R.id.action_mainUserFragment_to_securityLockFragment, bundle, null);
                        }
                    }
                } catch (Exception ignored) {}
                return;
            }
            case 1: {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("due_date", true);
                    NavHostFragment.findNavController(homeTabFragment)
                            .navigate(R.id.action_homeTabFragment_to_receivedChequeFragment, bundle, null);
                } catch (Exception ignored) {}
                return;
            }
            case 2: {
                // "rated" is stored before any store is opened, so it is set even if no activity
                // is available afterwards.
                homeTabFragment.getPrefs().putBoolean("rated", true);
                // MainApplication.market picks the store. Google Play gets a VIEW intent on its
                // web details page. Any other market gets an EDIT intent on the other store's
                // details link, restricted to that store's package. Both build the link from the
                // context's package name.
                if (MainApplication.market == Market.GOOGLE_PLAY) {
                    Context activity = homeTabFragment.getActivity();
                    if (activity != null) {
                        Context context;
                        activity.startActivity(new Intent("android.intent.action.VIEW",
                                Uri.parse("https://play.google.com/store/apps/details?id="
                                + ((context = homeTabFragment.getContext()) != null ? context.getPackageName() : fallbackPackageName))));
                    }
                } else {
                    Intent intent = new Intent("android.intent.action.EDIT");
                    Context context = homeTabFragment.getContext();
                    intent.setData(Uri.parse("bazaar://details?id="
                            + (context != null ? context.getPackageName() : fallbackPackageName)));
                    intent.setPackage("com.farsitel.bazaar");
                    Context activity = homeTabFragment.getActivity();
                    if (activity != null) {
                        activity.startActivity(intent);
                    }
                }
                return;
            }
            case 3: {
                // ACTION_DIAL only fills the number into the dialer, so no call permission is
                // needed. The number is fixed in the code.
                homeTabFragment.startActivity(new Intent("android.intent.action.DIAL", Uri.fromParts("tel", "09000000000", null)));
                return;
            }
            case 4: {
                try {
                    // Limiting the intent to the messenger's package makes startActivity throw
                    // when that app is missing. The catch then shows a fixed snackbar in place of
                    // the chat.
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse("https://t.me/example_support"));
                    intent.setPackage("org.telegram.messenger");
                    homeTabFragment.startActivity(intent);
                } catch (Exception exception) {
                    Snackbar snackbar = SnackbarUtils.make(homeTabFragment.getSnackbarView(),
                            "\u0628\u0631\u0646\u0627\u0645\u0647 \u062a\u0644\u06af\u0631\u0627\u0645 \u0646\u0635\u0628 \u0646\u06cc\u0633\u062a",
                            0, 500);
                    if (snackbar != null) {
                        snackbar.show();
                    }
                }
                return;
            }
            case 5: {
                // A fixed placeholder message stands in for the feature, and show runs only when
                // make returns a snackbar.
                Snackbar snackbar = SnackbarUtils.make(homeTabFragment.getSnackbarView(),
                        "\u0648\u06cc\u062f\u06cc\u0648\u0647\u0627\u06cc \u0622\u0645\u0648\u0632\u0634\u06cc \u062f\u0631 \u062d\u0627\u0644 \u0622\u0645\u0627\u062f\u0647 \u0633\u0627\u0632\u06cc \u0647\u0633\u062a\u0646\u062f",
                        0, 300);
                if (snackbar != null) {
                    snackbar.show();
                }
                return;
            }
            default: {
                try {
                    // Any unmatched index, negatives included, opens invoices with both "due_date"
                    // and "purchase_invoice" set true.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("due_date", true);
                    bundle.putBoolean("purchase_invoice", true);
                    NavHostFragment.findNavController(homeTabFragment)
                            .navigate(R.id.action_homeTabFragment_to_invoiceFragment, bundle, null);
                } catch (Exception ignored) {}
                return;
            }
        }
    }
}
