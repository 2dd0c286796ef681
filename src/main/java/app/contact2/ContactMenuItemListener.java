/*
 * Dispatches a contact row's popup menu choice for two screens, chosen by selector: 2 for the
 * contact chooser and 5 for the contacts list. Each branch casts target to the row's
 * ContactListModel and payload to its fragment, then maps the menu item id to an action. Pin and
 * visibility toggles build a flow from the view model and row id and run it on the IO dispatcher,
 * collecting it with a collector specific to the screen and action. Delete shows a confirmation
 * dialog whose listener holds the id, and edit navigates to the contact edit screen with the id
 * and a request key.
 */
package app.contact2;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import app.choose.ContactActionStateCoroutine;
import app.choose.ContactDeleteListener;
import app.choose.ContactFetchStateCoroutine;
import app.choose.ContactStatusCoroutine;
import app.choose.ContactSyncStateCoroutine;
import app.contact.ContactViewModel;
import app.contact.HideContactFlow;
import app.contact.PinContactFlow;
import app.contact.ShowContactNetworkSend;
import app.contact.UnPinContactNetworkSend;
import app.ui.click.ConfirmationDialog;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.FlowKt;

import com.garvatia.aino.R;
import com.garvatia.aino.model.ContactListModel;
import com.garvatia.aino.ui.choose.ContactChooseFragment;
import com.garvatia.aino.ui.contact.fragment.ContactFragment;

/**
 * A contact row's popup menu (pin, hide, delete, edit), in the contact list (selector 5) and the
 * contact chooser (selector 2); target is the clicked row and payload its screen.
 */
public final class ContactMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    /**
     * A value other than 2 or 5 matches no case, so the click is still reported as handled with
     * nothing done.
     */
    public final int selector;
    /**
     * Typed as Object because each branch does its own cast, and both cast it to ContactListModel,
     * so any other type throws ClassCastException.
     */
    public final Object target;
    /**
     * Must be a ContactChooseFragment for selector 2 and a ContactFragment for selector 5.
     */
    public final Object payload;

    /**
     * Parameters come target, selector, payload, which differs from the field order.
     */
    public ContactMenuItemListener(Object target, int selector, Object payload) {
        this.selector = selector;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        switch (this.selector) {
            case 2: {
                // Both casts run before the item id is checked, so a wrong target or payload type
                // throws even for an item this listener would not handle.
                ContactListModel items = (ContactListModel) this.target;
                ContactChooseFragment fragment = (ContactChooseFragment) this.payload;
                // An id matching none of the four branches falls through to the final return
                // without acting.
                int itemId = menuItem.getItemId();
                if (itemId == R.id.action_pin_unpin) {
                    // The action sent is the opposite of the item's current flag. The flag is read
                    // from the list model as it was when the menu was clicked, so a stale model
                    // sends the same toggle again.
                    if (items.is_pinned()) {
                        ContactViewModel viewModel = fragment.getViewModel();
                        long id = items.getId();
                        // Only the view model and id are captured here; the work it describes is
                        // collected once launchIn below launches the chain in the scope.
                        UnPinContactNetworkSend send = new UnPinContactNetworkSend(viewModel, id);
                        // flowOn moves only the upstream send onto the IO dispatcher. The onEach
                        // handler still runs in the lifecycle scope, so it can touch views.
                        // Launching in the view lifecycle scope cancels the request when the
                        // fragment's view is destroyed, so its handler never runs against a dead
                        // view.
                        FlowKt.launchIn(FlowKt.onEach(FlowKt.flowOn(send.invoke(), Dispatchers.getIO()), new ContactFetchStateCoroutine(fragment)), LifecycleOwnerKt.getLifecycleScope(fragment.getViewLifecycleOwner()));
                    } else {
                        ContactViewModel viewModel = fragment.getViewModel();
                        long id = items.getId();
                        PinContactFlow send = new PinContactFlow(viewModel, id);
                        // Pinning uses its own collector class, separate from the one for
                        // unpinning, both built with the same chooser fragment.
                        FlowKt.launchIn(FlowKt.onEach(FlowKt.flowOn(send.invoke(), Dispatchers.getIO()), new ContactActionStateCoroutine(fragment)), LifecycleOwnerKt.getLifecycleScope(fragment.getViewLifecycleOwner()));
                    }
                } else if (itemId == R.id.action_visible_invisible) {
                    // Like pinning, this picks show or hide from the item's current hidden flag
                    // and sends the reverse.
                    if (items.is_hidden()) {
                        ContactViewModel viewModel = fragment.getViewModel();
                        long id = items.getId();
                        ShowContactNetworkSend send = new ShowContactNetworkSend(viewModel, id);
                        // Each of the four toggles in this branch gets a distinct collector class,
                        // so each action's emitted states go to their own handler.
                        FlowKt.launchIn(FlowKt.onEach(FlowKt.flowOn(send.invoke(), Dispatchers.getIO()), new ContactSyncStateCoroutine(fragment)), LifecycleOwnerKt.getLifecycleScope(fragment.getViewLifecycleOwner()));
                    } else {
                        ContactViewModel viewModel = fragment.getViewModel();
                        long id = items.getId();
                        HideContactFlow send = new HideContactFlow(viewModel, id);
                        FlowKt.launchIn(FlowKt.onEach(FlowKt.flowOn(send.invoke(), Dispatchers.getIO()), new ContactStatusCoroutine(fragment)), LifecycleOwnerKt.getLifecycleScope(fragment.getViewLifecycleOwner()));
                    }
                } else if (itemId == R.id.action_delete) {
                    long id = items.getId();
                    // The button labels come from string resources, while the question text below
                    // is a fixed literal.
                    String deleteText = fragment.getString(R.string.delete);
                    String cancelText = fragment.getString(R.string.cancel);
                    // Only the id is captured here. The listener does not see later changes to the
                    // list item.
                    ContactDeleteListener listener = new ContactDeleteListener(fragment, id);
                    // The title is empty, 2 and true pass straight to ConfirmationDialog as its
                    // own options, and the dialog is shown on the parent fragment manager under
                    // the tag "CustomDialog".
                    new ConfirmationDialog("",
                            "\u0622\u06cc\u0627 \u0627\u0632 \u062d\u0630\u0641 \u0627\u06cc\u0646 \u0634\u062e\u0635 \u0645\u0637\u0645\u0626\u0646 \u0647\u0633\u062a\u06cc\u062f\u061f",
                            deleteText, cancelText, 2, true, listener).show(fragment.getParentFragmentManager(), "CustomDialog");
                } else if (itemId == R.id.action_edit) {
                    long id = items.getId();
                    // Bundle building and navigation share one try, so any exception, such as a
                    // missing nav controller, leaves the click with no effect.
                    try {
                        Bundle out = new Bundle();
                        // edit_id carries the row id as it was read from the model when the menu
                        // was clicked.
                        out.putLong("edit_id", id);
                        // The result key comes from the choose fragment, so an edit returns its
                        // result to the chooser that opened it.
                        out.putString("request_key", fragment.getRequestKey());
                        NavController navController = NavHostFragment.findNavController(fragment);
                        // The action id is the chooser's own route, while the contacts list uses a
                        // different action for the same edit screen.
                        navController.navigate(R.id.action_contactChooseFragment_to_operationContactFragment, out, null);
                    } catch (Exception exception) {}
                }
                break;
            }
            // Repeats the chooser's structure but casts payload to ContactFragment and uses the
            // numbered ContactLoadStateCollector classes from this package, one per toggle.
            case 5: {
                ContactListModel items = (ContactListModel) this.target;
                ContactFragment fragment = (ContactFragment) this.payload;
                int itemId = menuItem.getItemId();
                if (itemId == R.id.action_pin_unpin) {
                    if (items.is_pinned()) {
                        ContactViewModel viewModel = fragment.getViewModel();
                        long id = items.getId();
                        UnPinContactNetworkSend send = new UnPinContactNetworkSend(viewModel, id);
                        FlowKt.launchIn(FlowKt.onEach(FlowKt.flowOn(send.invoke(), Dispatchers.getIO()), new ContactLoadStateCollector1(fragment)), LifecycleOwnerKt.getLifecycleScope(fragment.getViewLifecycleOwner()));
                    } else {
                        ContactViewModel viewModel = fragment.getViewModel();
                        long id = items.getId();
                        PinContactFlow send = new PinContactFlow(viewModel, id);
                        FlowKt.launchIn(FlowKt.onEach(FlowKt.flowOn(send.invoke(), Dispatchers.getIO()), new ContactLoadStateCollector2(fragment)), LifecycleOwnerKt.getLifecycleScope(fragment.getViewLifecycleOwner()));
                    }
                } else if (itemId == R.id.action_visible_invisible) {
                    if (items.is_hidden()) {
                        ContactViewModel viewModel = fragment.getViewModel();
                        long id = items.getId();
                        ShowContactNetworkSend send = new ShowContactNetworkSend(viewModel, id);
                        FlowKt.launchIn(FlowKt.onEach(FlowKt.flowOn(send.invoke(), Dispatchers.getIO()), new ContactLoadStateCollector3(fragment)), LifecycleOwnerKt.getLifecycleScope(fragment.getViewLifecycleOwner()));
                    } else {
                        ContactViewModel viewModel = fragment.getViewModel();
                        long id = items.getId();
                        HideContactFlow send = new HideContactFlow(viewModel, id);
                        FlowKt.launchIn(FlowKt.onEach(FlowKt.flowOn(send.invoke(), Dispatchers.getIO()), new ContactLoadStateCollector4(fragment)), LifecycleOwnerKt.getLifecycleScope(fragment.getViewLifecycleOwner()));
                    }
                } else if (itemId == R.id.action_delete) {
                    long id = items.getId();
                    String deleteText = fragment.getString(R.string.delete);
                    String cancelText = fragment.getString(R.string.cancel);
                    // This is the contacts-list listener from app.contact2. It is a different
                    // class from the chooser's ContactDeleteListener imported above.
                    app.contact2.ContactDeleteListener listener = new app.contact2.ContactDeleteListener(fragment, id);
                    // The dialog text and options match the chooser branch; only the listener
                    // class and the fragment that owns the manager differ.
                    new ConfirmationDialog("",
                            "\u0622\u06cc\u0627 \u0627\u0632 \u062d\u0630\u0641 \u0627\u06cc\u0646 \u0634\u062e\u0635 \u0645\u0637\u0645\u0626\u0646 \u0647\u0633\u062a\u06cc\u062f\u061f",
                            deleteText, cancelText, 2, true, listener).show(fragment.getParentFragmentManager(), "CustomDialog");
                } else if (itemId == R.id.action_edit) {
                    long id = items.getId();
                    try {
                        Bundle out = new Bundle();
                        out.putLong("edit_id", id);
                        // The contacts list sends filterResultKey as the request key. The edit
                        // result is delivered under that key.
                        out.putString("request_key", fragment.getFilterResultKey());
                        NavController navController = NavHostFragment.findNavController(fragment);
                        // The contacts list's own action id is used, and if the current
                        // destination has no such action, navigate throws into the catch below.
                        navController.navigate(R.id.action_contactFragment_to_operationContactFragment, out, null);
                    } catch (Exception exception) {}
                }
                break;
            }
        }
        // True is returned for every item and selector, marking the click consumed even when no
        // branch acted.
        return true;
    }
}
