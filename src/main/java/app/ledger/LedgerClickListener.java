package app.ledger;

import android.content.Context;
import android.view.View;

import androidx.activity.ComponentActivity;

import com.garvatia.aino.R;
import com.garvatia.aino.ui.report.ledger.LedgerFragment;
import com.google.android.material.button.MaterialButton;

import widget.PopupMenuHelper;

import app.ui.binding.LedgerBinding;

/**
 * One listener serves two buttons. A type of 0 goes back, and any other value opens the popup
 * menu.
 */
public final class LedgerClickListener implements View.OnClickListener {
    public final LedgerFragment fragment;
    public final int type;

    public LedgerClickListener(LedgerFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        LedgerFragment fragment = this.fragment;
        switch (type) {
            case 0:
                {
                    // A click that arrives after the fragment has left its activity finds no
                    // activity and does nothing.
                    ComponentActivity activity = fragment.getActivity();
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                    return;
                }
            default:
                {
                    // Show the print / sort popup menu anchored to the menu button
                    Context context = fragment.getContext();
                    // Each null check turns a click after the view is torn down into a no-op
                    // instead of a crash.
                    if (context != null) {
                        LedgerBinding binding = fragment.binding;
                        if (binding != null) {
                            MaterialButton button = binding.btnMore;
                            if (button != null) {
                                PopupMenuHelper popup = new PopupMenuHelper(context, button);
                                popup.getMenuInflater().inflate(R.menu.popup_menu_print_sort, popup.menu);
                                popup.prepare();
                                // Each popup gets its own LedgerMenuListener, which holds only the
                                // fragment.
                                popup.onMenuItemClickListener = new LedgerMenuListener(fragment);
                                popup.show();
                            }
                        }
                    }
                    return;
                }
        }
    }
}
