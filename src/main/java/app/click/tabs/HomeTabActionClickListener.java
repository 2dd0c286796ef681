/*
 * Handles seven home-tab actions chosen by the index given at construction: due payment cheques,
 * leaving the current business, snoozing the rate card, opening a social profile, a chart filter
 * popup, a placeholder snackbar, and, for any other index, due invoices. Navigation goes through
 * the tab's own controller, except when leaving the business, which uses the activity's
 * nav_host_user host. Most branches check for a missing activity, context or binding and skip the
 * work rather than fail.
 */
package app.click.tabs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.garvatia.aino.R;
import com.garvatia.aino.ui.tabs.HomeTabFragment;
import com.google.android.material.snackbar.Snackbar;

import app.ui.PrefsStore;
import app.ui.SnackbarUtils;
import app.ui.ViewUtils;
import com.garvatia.aino.data.database.MyDatabase;
import com.garvatia.aino.databinding.FragmentTabHomeBinding;

import androidx.navigation.Navigation;

import androidx.navigation.fragment.NavHostFragment;

import androidx.appcompat.widget.PopupMenu;

import org.joda.time.DateTime;

/**
 * Home tab actions, picked by index.
 */
public final class HomeTabActionClickListener implements View.OnClickListener {
    public final int index;
    public final HomeTabFragment fragment;

    public HomeTabActionClickListener(HomeTabFragment homeTabFragment, int newIndex) {
        index = newIndex;
        this.fragment = homeTabFragment;
    }

    @Override
    public final void onClick(View view) {
        int currentIndex = index;
        HomeTabFragment homeTabFragment = this.fragment;
        View secondRateView = null;
        switch (currentIndex) {
            case 0: {
                try {
                    // The same "due_date" flag is sent by the default branch and by
                    // HomeTabClickListener, so the target screens read one shared key.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("due_date", true);
                    NavHostFragment.findNavController(homeTabFragment)
                            .navigate(R.id.action_homeTabFragment_to_paymentChequeFragment, bundle, null);
                } catch (Exception ignored) {}
                return;
            }
            case 1: {
                try {
                    // Closes the open business database and returns to the business list
                    MyDatabase database = homeTabFragment.getSessionStore().database;
                    // The open helper is closed first, then the database. Each is read fresh from
                    // the session store and null-checked, so with no open database only the reset
                    // and the navigation below run.
                    if (database != null) {
                        database.getOpenHelper().close();
                    }
                    MyDatabase openDatabase = homeTabFragment.getSessionStore().database;
                    if (openDatabase != null) {
                        openDatabase.close();
                    }
                    // Clearing the session field and blanking "db_path" leaves no business
                    // recorded as open. The activity-level controller then moves from
                    // mainBusinessFragment to the business list. An exception anywhere in the
                    // block silently stops the remaining steps.
                    homeTabFragment.getSessionStore().database = null;
                    homeTabFragment.getPrefs().putString("db_path", "");
                    FragmentActivity activity = homeTabFragment.getActivity();
                    if (activity != null) {
                        Navigation.findNavController(activity, R.id.nav_host_user)
                                .navigate(R.id.action_mainBusinessFragment_to_businessFragment, null, null);
                    }
                } catch (Exception ignored) {}
                return;
            }
            case 2: {
                // Postpones the rate prompt by two days and hides it
                PrefsStore prefs = homeTabFragment.getPrefs();
                // Two days from now, stored as "rate_date".
                DateTime rateDate = new DateTime().plusDays(2);
                // For example, a click at 10:00 on one day stores 10:00 two days later, as text
                // formatted by ViewUtils.formatDbDateTime.
                prefs.putString("rate_date", ViewUtils.formatDbDateTime(rateDate));
                FragmentTabHomeBinding binding = homeTabFragment.binding;
                View rateView;
                // The binding is checked each time it is read, so with no binding the date is
                // still saved and nothing is hidden.
                if (binding != null) {
                    rateView = binding.cardRating;
                } else {
                    rateView = null;
                }
                if (rateView != null) {
                    // 8 is View.GONE, so the rate card and its later button take up no space.
                    rateView.setVisibility(8);
                }
                FragmentTabHomeBinding currentBinding = homeTabFragment.binding;
                if (currentBinding != null) {
                    secondRateView = currentBinding.btnLater;
                }
                if (secondRateView != null) {
                    secondRateView.setVisibility(8);
                }
                return;
            }
            case 3: {
                // The profile is first opened through an intent limited to the social app's
                // package. If no activity can handle it, the catch repeats the request as a plain
                // web link with no package set.
                Uri uri = Uri.parse("http://instagram.com/_u/example.account");
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                intent.setPackage("com.instagram.android");
                try {
                    homeTabFragment.startActivity(intent);
                } catch (ActivityNotFoundException exception) {
                    homeTabFragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://instagram.com/example.account")));
                }
                return;
            }
            case 4: {
                Context context = homeTabFragment.getContext();
                if (context != null) {
                    // The popup is anchored to the clicked view and built from the chart filter
                    // menu. With no context, the click does nothing.
                    PopupMenu popupMenu = new PopupMenu(context, view);
                    popupMenu.getMenuInflater().inflate(R.menu.popup_menu_filter_chart, popupMenu.getMenu());
                    // The popup item clicks go back to the fragment's chart filter.
                    popupMenu.setOnMenuItemClickListener(homeTabFragment::onChartFilterSelected);
                    popupMenu.show();
                }
                return;
            }
            case 5: {
                // A fixed placeholder message is shown instead of a screen, and show is skipped
                // when make returns null.
                Snackbar snackbar = SnackbarUtils.make(homeTabFragment.getSnackbarView(),
                        "\u0627\u0639\u0644\u0627\u0646\u0627\u062a \u062f\u0631 \u0628\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc \u0628\u0639\u062f\u06cc \u0627\u0631\u0627\u0626\u0647 \u0645\u06cc \u0634\u0648\u062f",
                        0, 300);
                if (snackbar != null) {
                    snackbar.show();
                }
                return;
            }
            default: {
                // Index 6 and any unmatched index, negatives included, open invoices with
                // "due_date" set. Unlike the default branch of HomeTabClickListener, no purchase
                // flag is added.
                try {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("due_date", true);
                    NavHostFragment.findNavController(homeTabFragment)
                            .navigate(R.id.action_homeTabFragment_to_invoiceFragment, bundle, null);
                } catch (Exception ignored) {}
                return;
            }
        }
    }
}
