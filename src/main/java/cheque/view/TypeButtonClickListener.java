/*
 * Shows a print-and-sort popup anchored on a button for one of the two cheque lists, choosing the
 * list by the action code given to the constructor. The fragment and the anchor are stored as
 * general types and cast on every click. A caller must therefore pair action 0 with a
 * ChequeListFragment and action 1 with a ReceivedChequeListFragment, each with a MaterialButton,
 * or the click throws ClassCastException. Both branches inflate the same menu and differ only in
 * the item listener they attach.
 */
package cheque.view;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import app.ui.base.BaseNetworkFragment;
import com.garvatia.aino.R;
import com.google.android.material.button.MaterialButton;
import kotlin.jvm.internal.Intrinsics;

/**
 * The cheque lists' "more" buttons (kinds 0, the paid cheques' list, and 1, the received cheques', moved out of the
 * merged cheque.view.FragmentClickListener): a popup with sort and print.
 */
public final class TypeButtonClickListener implements View.OnClickListener {

    /**
     * Picks the branch in onClick; any code other than 0 or 1 makes a click do nothing.
     */
    public final int action;
    public final BaseNetworkFragment fragment;
    /**
     * The popup's anchor, typed as Object and cast to MaterialButton in onClick.
     */
    public final Object obj;

    /**
     * The int code is the last constructor argument even though it is stored first.
     */
    public TypeButtonClickListener(BaseNetworkFragment baseNetworkFragment, Object obj, int i) {
        this.action = i;
        this.fragment = baseNetworkFragment;
        this.obj = obj;
    }

    @Override
    public final void onClick(View view) {
        final Object obj = this.obj;
        final BaseNetworkFragment baseNetworkFragment = this.fragment;
        switch (action) {
            // The fragment must be a ChequeListFragment and obj the MaterialButton used as anchor
            // for the popup.
            case 0:
                ChequeListFragment chequeListFragment = (ChequeListFragment) baseNetworkFragment;
                MaterialButton materialButton = (MaterialButton) obj;
                int i2 = ChequeListFragment.DEFAULT_INDEX;
                // Throws if the cast fragment is null, before any view work is done.
                Intrinsics.checkNotNullParameter(chequeListFragment, "this$0");
                Context context = chequeListFragment.getContext();
                // A detached fragment has no context, in which case no menu is shown.
                if (context != null) {
                    PopupMenu popupMenuHelper = new PopupMenu(context, materialButton);
                    popupMenuHelper.getMenuInflater().inflate(R.menu.popup_menu_print_sort, popupMenuHelper.getMenu());
                    // The menu has to be inflated before show, otherwise the popup opens empty.
                    popupMenuHelper.setOnMenuItemClickListener(new PaymentSortMenuListener(chequeListFragment));
                    popupMenuHelper.show();
                    return;
                }
                return;
            // Same as case 0 for the received cheque list, with its own sort listener.
            case 1:
                ReceivedChequeListFragment receivedChequeListFragment = (ReceivedChequeListFragment) baseNetworkFragment;
                MaterialButton materialButton2 = (MaterialButton) obj;
                int i3 = ReceivedChequeListFragment.DEFAULT_ID;
                // Same null guard as case 0, applied to the received list fragment.
                Intrinsics.checkNotNullParameter(receivedChequeListFragment, "this$0");
                Context context2 = receivedChequeListFragment.getContext();
                if (context2 != null) {
                    PopupMenu popupMenuHelper2 = new PopupMenu(context2, materialButton2);
                    popupMenuHelper2.getMenuInflater().inflate(R.menu.popup_menu_print_sort, popupMenuHelper2.getMenu());
                    // ReceivedSortMenuListener's print item reloads the list, while the paid
                    // list's listener opens the print dialog.
                    popupMenuHelper2.setOnMenuItemClickListener(new ReceivedSortMenuListener(receivedChequeListFragment));
                    popupMenuHelper2.show();
                    return;
                }
                return;
        }
    }
}
