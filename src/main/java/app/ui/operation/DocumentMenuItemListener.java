/*
 * Handles the popup menu on a row of the documents list. target is the DocumentFragment and
 * payload is the row's DocumentListModel. Edit opens the document form with the row's id as
 * edit_id, and delete shows a confirmation dialog whose DocumentDeleteListener acts on that row.
 * Both casts run before the item id is read, so a wrong target or payload throws for every menu
 * item.
 */
package app.ui.operation;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import app.ui.click.ConfirmationDialog;
import com.garvatia.aino.R;
import com.garvatia.aino.model.DocumentListModel;
import com.garvatia.aino.ui.document.fragment.DocumentDeleteListener;
import com.garvatia.aino.ui.document.fragment.DocumentFragment;

/**
 * The journal documents list's row menu (edit, delete): kind 6 of MenuItemClickListener, moved here
 * with that screen.
 */
public final class DocumentMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    public final Object target;
    public final Object payload;

    public DocumentMenuItemListener(Object target, Object payload) {
        this.target = target;
        this.payload = payload;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        DocumentFragment fragment = (DocumentFragment) this.target;
        DocumentListModel items = (DocumentListModel) this.payload;
        // Any item other than edit or delete falls through both branches and does nothing.
        int itemId = menuItem.getItemId();
        if (itemId == R.id.action_edit) {
            try {
                FragmentActivity activity = fragment.getActivity();
                // With no activity, as when the fragment is detached, edit does nothing.
                if (activity != null) {
                    Bundle out = new Bundle();
                    // edit_id carries the row's id, which is how the form knows it is editing
                    // rather than creating.
                    out.putLong("edit_id", items.getId());
                    // These list screens are hosted inside tabs, so navigation goes
                    // through the activity's nav_host_business controller with a tabs
                    // action. The fragment's nearest controller would not know that
                    // action.
                    NavController navController = Navigation.findNavController(activity, R.id.nav_host_business);
                    navController.navigate(R.id.action_tabsFragment_to_operationDocumentFragment, out, null);
                }
            } catch (Exception exception) {}
        } else if (itemId == R.id.action_delete) {
            // getString requires the fragment to be attached to a context, and this branch has no
            // catch around it.
            String deleteText = fragment.getString(R.string.delete);
            String cancelText = fragment.getString(R.string.cancel);
            // The whole document model is passed, not just its id. The listener gets every
            // field as it was at click time.
            DocumentDeleteListener listener = new DocumentDeleteListener(fragment, items);
            // The dialog is shown on the parent fragment manager under the tag CustomDialog, with
            // an empty title and the delete and cancel labels read above.
            new ConfirmationDialog("",
                    "\u0622\u06cc\u0627 \u0627\u0632 \u062d\u0630\u0641 \u0627\u06cc\u0646 \u0633\u0646\u062f \u0645\u0637\u0645\u0626\u0646 \u0647\u0633\u062a\u06cc\u062f\u061f",
                    deleteText, cancelText, 2, true, listener).show(fragment.getParentFragmentManager(), "CustomDialog");
        }
        // Returns true for every item, including ones neither branch handles, so the click is
        // always reported as consumed.
        return true;
    }
}
