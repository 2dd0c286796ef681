package cheque.view;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import app.ui.base.BaseNetworkFragment;
import com.garvatia.aino.R;
import com.google.android.material.button.MaterialButton;
import kotlin.jvm.internal.Intrinsics;

/**
 * The received cheque list's "more" button (kind 1, moved out of the merged cheque.view.FragmentClickListener): a
 * popup with sort and print.
 */
public final class TypeButtonClickListener implements View.OnClickListener {

    public final int action;
    public final BaseNetworkFragment fragment;
    public final Object obj;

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
            // Same as case 0 for the received cheque list, with its own sort listener.
            case 1:
                ReceivedChequeListFragment receivedChequeListFragment = (ReceivedChequeListFragment) baseNetworkFragment;
                MaterialButton materialButton2 = (MaterialButton) obj;
                int i3 = ReceivedChequeListFragment.DEFAULT_ID;
                Intrinsics.checkNotNullParameter(receivedChequeListFragment, "this$0");
                Context context2 = receivedChequeListFragment.getContext();
                if (context2 != null) {
                    PopupMenu popupMenuHelper2 = new PopupMenu(context2, materialButton2);
                    popupMenuHelper2.getMenuInflater().inflate(R.menu.popup_menu_print_sort, popupMenuHelper2.getMenu());
                    popupMenuHelper2.setOnMenuItemClickListener(new ReceivedSortMenuListener(receivedChequeListFragment));
                    popupMenuHelper2.show();
                    return;
                }
                return;
        }
    }
}
