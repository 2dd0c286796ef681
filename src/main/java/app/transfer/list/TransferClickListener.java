/*
 * One class serves three callback interfaces for the TransferFragment list screen. kind only
 * selects onClick's branch; onMenuItemClick and onItemClick ignore it. onClick goes back (0), or
 * shows the print/sort popup whose items TransferListEventHandler handles (1). For 4 it serializes
 * the view model's filters to JSON and opens the filter dialog. onMenuItemClick acts on the
 * payload row, either navigating with edit_id or asking to confirm a delete. onItemClick opens the
 * tapped row's transfer view.
 */
package app.transfer.list;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.garvatia.aino.R;
import com.garvatia.aino.model.TransferListModel;
import com.garvatia.aino.ui.transfer.list.TransferFragment;
import com.google.gson.GsonBuilder;

import org.joda.time.DateTime;

import app.ui.DateTimeJsonAdapter;
import app.ui.click.ConfirmationDialog;

/**
 * The transfer list's clicks: back (0), the more menu (1), and the kinds moved from the merged
 * listeners: the filter button (4, from app/subscribe/payment/ActionClickListener), a row's
 * edit/delete menu (12, from account/provider/MenuItemClickListener) and a row tap (16, from
 * app/ui/listeners/FragmentCallbacks).
 */
public final class TransferClickListener implements View.OnClickListener, PopupMenu.OnMenuItemClickListener, OnItemClickListener {
    private final int kind;
    private final TransferFragment target;
    /**
     * The row a popup menu was opened for; only onMenuItemClick reads it.
     */
    private final Object payload;

    /**
     * This and the next constructor only reorder arguments and leave payload null. With a null
     * payload, the edit item's getId() call throws inside its try and is dropped.
     */
    public TransferClickListener(TransferFragment fragment, int kind) {
        this(kind, fragment);
    }

    public TransferClickListener(int kind, TransferFragment fragment) {
        this(fragment, kind, null);
    }

    public TransferClickListener(TransferFragment fragment, int kind, Object payload) {
        this.kind = kind;
        this.target = fragment;
        this.payload = payload;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
                // getActivity() is null when the fragment is detached, and the click then does
                // nothing.
                FragmentActivity activity = target.getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
                return;
            }
            case 1: {
                // The more menu: sort and print, handled by the list's event handler.
                PopupMenu popupMenu = new PopupMenu(target.requireContext(), view);
                popupMenu.getMenuInflater().inflate(R.menu.popup_menu_print_sort, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new TransferListEventHandler(target));
                popupMenu.show();
                return;
            }
            case 4:
                try {
                    Bundle bundle3 = new Bundle();
                    TransferFragment transferFragment = (TransferFragment) this.target;
                    bundle3.putString("request_key", transferFragment.getListRequestKey());
                    GsonBuilder gsonBuilderFactory2 = new GsonBuilder();
                    gsonBuilderFactory2.registerTypeAdapter(DateTime.class, new DateTimeJsonAdapter());
                    // Filters are written by Gson, with DateTimeJsonAdapter handling Joda DateTime
                    // values, and go as the list string beside getListRequestKey() under
                    // request_key.
                    bundle3.putString("list", gsonBuilderFactory2.create().toJson(transferFragment.getViewModel().getFilters()));
                    NavHostFragment.findNavController(transferFragment).navigate(R.id.action_transferFragment_to_dialogFilterFragment, bundle3, null);
                    return;
                } catch (Exception unused3) {
                    return;
                }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // The target must be a TransferFragment and the payload a TransferListModel.
        TransferFragment fragment = (TransferFragment) this.target;
        TransferListModel transferListModel = (TransferListModel) this.payload;
        int itemId = menuItem.getItemId();
        if (itemId == R.id.action_edit) {
            try {
                FragmentActivity activity = fragment.getActivity();
                if (activity != null) {
                    Bundle out = new Bundle();
                    // No request key is sent here, so the transfer form gets no key to
                    // post a result under.
                    out.putLong("edit_id", transferListModel.getId());
                    // Edit goes through the activity's nav_host_business graph from the tabs
                    // destination, not through this fragment's own controller. A detached fragment
                    // skips it.
                    NavController navController = Navigation.findNavController(activity, R.id.nav_host_business);
                    navController.navigate(R.id.action_tabsFragment_to_operationTransferFragment, out, null);
                }
            } catch (Exception exception) {}
        } else if (itemId == R.id.action_delete) {
            String deleteText = fragment.getString(R.string.delete);
            String cancelText = fragment.getString(R.string.cancel);
            // The listener holds the full transfer model and deletes only after the user
            // confirms.
            TransferFragment.DeleteDialogListener listener = new TransferFragment.DeleteDialogListener(fragment, transferListModel);
            // The dialog uses type 2 and the cancelable flag true. Unlike SourceMenuListener, its
            // message is a fixed literal with nothing from the row added to it.
            new ConfirmationDialog("",
                    "\u0622\u06cc\u0627 \u0627\u0632 \u062d\u0630\u0641 \u0627\u06cc\u0646 \u0627\u0646\u062a\u0642\u0627\u0644 \u0645\u0637\u0645\u0626\u0646 \u0647\u0633\u062a\u06cc\u062f\u061f",
                    deleteText, cancelText, 2, true, listener).show(fragment.getParentFragmentManager(), "CustomDialog");
        }
        // Returns true for every item, including ids neither branch matches.
        return true;
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        TransferFragment transferFragment = target;
        // The row is read and cast before the view type check. A tap on an item that is not a
        // TransferListModel therefore throws here, even when its view type would be ignored.
        TransferListModel model = (TransferListModel) adapter.getData().get(position);
        // Only rows whose view type is 1 open the transfer view; other view types ignore
        // the tap.
        if (adapter.getItemViewType(position) == 1) {
            try {
                Bundle bundle = new Bundle();
                bundle.putLong("transfer_id", model.getId());
                // The transfer view receives the row's id under transfer_id. Navigation errors are
                // swallowed, so a failed tap does nothing.
                NavHostFragment.findNavController(transferFragment)
                    .navigate(R.id.action_transferFragment_to_transferViewFragment, bundle, null);
            } catch (Exception e) {
            }
        }
    }
}
