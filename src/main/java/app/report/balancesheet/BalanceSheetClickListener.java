/*
 * Opens the balance sheet's print popup from its more button. actionId selects the behaviour, and
 * only 18 does anything. Selections in the popup go to BalanceSheetMenuListener with kind 1, which
 * reloads the sheet for printing.
 */
package app.report.balancesheet;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import com.garvatia.aino.R;
import com.garvatia.aino.ui.report.balancesheet.BalanceSheetFragment;

/**
 * The balance sheet's more button: the print menu (kind 18, moved from the merged
 * app/document/dialog/FragmentClickListener).
 */
public final class BalanceSheetClickListener implements View.OnClickListener {
    public final int actionId;
    public final Fragment fragment;

    public BalanceSheetClickListener(int actionId, Fragment fragment) {
        this.actionId = actionId;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (actionId) {
            case 18: {
                // The cast throws ClassCastException if the fragment is not a
                // BalanceSheetFragment, although only Fragment's methods are used afterwards.
                Fragment fragment = (BalanceSheetFragment) this.fragment;

                // The popup is shown only while the fragment is attached to a context; the click's
                // own view is its anchor.
                Context context = fragment.getContext();
                if (context != null) {
                    PopupMenu popupMenuHelper = new PopupMenu(context, view);
                    // The menu holds the print item that BalanceSheetMenuListener checks for.
                    popupMenuHelper.getMenuInflater().inflate(R.menu.popup_menu_print, popupMenuHelper.getMenu());
                    // Menu item clicks go through the shared callback using action 1.
                    popupMenuHelper.setOnMenuItemClickListener(new BalanceSheetMenuListener(1, fragment));
                    popupMenuHelper.show();
                    break;
                }
                break;
            }
        }
    }
}
