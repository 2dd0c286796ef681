/*
 * Dispatches the receipt view's buttons by actionId, each acting on the ReceiveViewFragment given
 * at construction. Back and edit go through the host activity or a nav controller. Print reuses
 * fetchReceiveDetails with a different mode, and delete hands the dialog's answer to
 * DeleteDialogListener. An actionId other than 0, 1, 2 or 16 does nothing.
 */
package receive;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import com.garvatia.aino.R;
import com.garvatia.aino.ui.receive.view.fragment.DeleteDialogListener;
import com.garvatia.aino.ui.receive.view.fragment.ReceiveViewFragment;

import app.ui.click.ConfirmationDialog;

/**
 * The receipt view's buttons: back (0), the more menu, whose item prints (1), delete, after a question (2), and edit
 * (16, moved from app/document/dialog/FragmentClickListener): the receipt form opens on the viewed receipt, in the
 * graph the view was opened in.
 */
public final class ReceiveClickListener implements View.OnClickListener {
    public final int actionId;

    public final ReceiveViewFragment fragment;

    public ReceiveClickListener(ReceiveViewFragment fragment, int actionId) {
        this.actionId = actionId;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (actionId) {
            case 0: {
                FragmentActivity activity = fragment.getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
                break;
            }
            case 1: {
                // Printing loads the receipt again in mode 1, whose result goes to the print dialog.
                PopupMenu popup = new PopupMenu(view.getContext(), view);
                popup.inflate(R.menu.popup_menu_print);
                // Every item of popup_menu_print runs this same action, because the chosen item is
                // never inspected. setMode comes before the fetch so that the fetch runs in mode
                // 1.
                popup.setOnMenuItemClickListener(item -> {
                    fragment.setMode(1);
                    fragment.fetchReceiveDetails();
                    return true;
                });
                popup.show();
                break;
            }
            case 2: {
                // A confirmation-type dialog is built from the confirm_transaction_wait string
                // alone and attached to the child fragment manager, so it lives with this
                // fragment.
                ConfirmationDialog dialog = new ConfirmationDialog(fragment.getString(R.string.confirm_transaction_wait), "", "", "", ConfirmationDialog.TYPE_CONFIRMATION, false, null);
                dialog.setListener(new DeleteDialogListener(fragment));
                dialog.show(fragment.getChildFragmentManager(), null);
                break;
            }
            case 16: {
                ReceiveViewFragment fragment = (ReceiveViewFragment) this.fragment;

                try {
                    FragmentActivity activity3 = fragment.getActivity();
                    if (activity3 != null) {
                        Bundle bundle5 = new Bundle();
                        bundle5.putLong("edit_id", fragment.getViewModel().receiveId);

                        // getActivityNav chooses the route. When it is true, navigation goes
                        // through this fragment's own controller. When it is false, it goes
                        // through the activity's nav_host_business host with an action that starts
                        // from tabsFragment. Failures are swallowed, so the view stays as it was.
                        if (fragment.getActivityNav()) {
                            NavHostFragment.findNavController(fragment)
                                    .navigate(R.id.action_receiveViewFragment_to_operationReceiveFragment, bundle5, null);
                        } else {
                            Navigation.findNavController(activity3, R.id.nav_host_business).navigate(R.id.action_tabsFragment_to_operationReceiveFragment, bundle5, null);
                        }
                    }
                } catch (Exception e5) {
                }

                break;
            }
        }
    }
}
