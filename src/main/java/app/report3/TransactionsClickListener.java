package app.report3;

import android.content.Context;
import android.view.View;

import androidx.activity.ComponentActivity;

import app.ui.binding.LedgerBinding;

import com.garvatia.aino.R;
import com.garvatia.aino.ui.report.ShowTransactionsFragment;
import com.google.android.material.button.MaterialButton;

import kotlin.jvm.internal.Intrinsics;

import l.o0_2;

/**
 * Click handler for the transactions screen; kind 0 goes back, and any other value opens the print
 * and sort menu.
 */
public final class TransactionsClickListener implements View.OnClickListener {
    public final int kind;
    public final ShowTransactionsFragment fragment;

    public TransactionsClickListener(ShowTransactionsFragment showTransactionsFragment, int kind) {
        this.kind = kind;
        this.fragment = showTransactionsFragment;
    }

    @Override
    public final void onClick(View view) {
        MaterialButton materialButton;
        switch (this.kind) {
            case 0: {
                int initialPosition = ShowTransactionsFragment.INITIAL_POSITION;
                Intrinsics.checkNotNullParameter(this.fragment, "this$0");
                ComponentActivity activity = this.fragment.getActivity();
                if (activity != null) {
                    // When the fragment is detached there is no activity, so the click does
                    // nothing.
                    activity.onBackPressed();
                    return;
                }
                return;
            }
            default: {
                int initialPosition = ShowTransactionsFragment.INITIAL_POSITION;
                Intrinsics.checkNotNullParameter(this.fragment, "this$0");
                Context context = this.fragment.getContext();
                if (context != null) {
                    LedgerBinding ledgerBinding = this.fragment.binding;
                    // There is no menu without a bound layout, because the popup needs menuButton
                    // as its anchor.
                    if (ledgerBinding == null || (materialButton = ledgerBinding.menuButton) == null) {
                        return;
                    }
                    o0_2 popupMenu = new o0_2(context, materialButton);
                    popupMenu.a().inflate(R.menu.popup_menu_print_sort, popupMenu.b);
                    popupMenu.b();
                    // The listener is attached before show, so the first item tap is already
                    // handled.
                    popupMenu.d = new TransactionsMenuListener(this.fragment);
                    popupMenu.c();
                    return;
                }
                return;
            }
        }
    }
}
