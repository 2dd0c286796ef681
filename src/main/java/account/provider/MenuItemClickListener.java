/*
 * Handles popup menu clicks for several screens by branching on an integer selector. Only selector
 * 1 has a case. In that case, a click on the leave action builds a confirmation message around the
 * business name. It then shows a ConfirmationDialog whose LeaveDialogListener is bound to the same
 * fragment and item. Any other selector, and any other menu item, does nothing. The target and
 * payload are stored untyped and cast inside the matching case, so each caller must pass objects
 * whose types fit its selector.
 */
package account.provider;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import app.business.callbacks.LeaveDialogListener;
import app.choose.ContactActionStateCoroutine;
import app.choose.ContactDeleteListener;
import app.choose.ContactFetchStateCoroutine;
import app.choose.ContactStatusCoroutine;
import app.choose.ContactSyncStateCoroutine;
import app.choose.ProductChooseResourceHandler1;
import app.choose.ProductChooseResourceHandler2;
import app.choose.ProductChooseResourceHandler3;
import app.choose.ProductChooseResourceHandler4;
import app.choose.ProductDeleteListener;
import app.choose.SourceDeleteListener;
import app.contact.ContactViewModel;
import app.contact.HideContactFlow;
import app.contact.PinContactFlow;
import app.contact.ShowContactNetworkSend;
import app.contact.UnPinContactNetworkSend;
import app.contact2.ContactLoadStateCollector1;
import app.contact2.ContactLoadStateCollector2;
import app.contact2.ContactLoadStateCollector3;
import app.contact2.ContactLoadStateCollector4;
import app.invoice.details.InvoiceDetailsFragment;
import app.payment.list.PaymentDeleteListener;
import app.payment.list.PaymentListFragment;
import app.product.ui.CameraCaptureListenerAlt;
import app.product.ui.DeleteDialogListener;
import app.product.ui.ProductStateObserver1;
import app.product.ui.ProductStateObserver2;
import app.product.ui.ProductStateObserver3;
import app.product.ui.ProductStateObserver4;
import app.product.viewmodel.HideProductSendData;
import app.product.viewmodel.PinProductSendData;
import app.product.viewmodel.ProductViewModel;
import app.product.viewmodel.ShowProductFlow;
import app.product.viewmodel.UnPinProductSendLambda;
import app.receive.list.ReceiveListFragment;
import app.receive.list.ReceivePaymentDeleteListener;
import app.ui.PermissionRequester;
import app.ui.binding.InvoiceFormBinding;

import app.ui.click.ConfirmationDialog;
import kotlin.NoWhenBranchMatchedException;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.FlowKt;
import menu.PopupMenuHelper;
import util.EditableTextUtils;

import com.garvatia.aino.R;
import com.garvatia.aino.model.BusinessItems;
import com.garvatia.aino.model.ContactListModel;
import com.garvatia.aino.model.DocumentListModel;
import com.garvatia.aino.model.PaymentType;
import com.garvatia.aino.model.ProductListModel;
import com.garvatia.aino.model.ProductType;
import com.garvatia.aino.model.ReceivePaymentListModel;
import com.garvatia.aino.model.ReceiveType;
import com.garvatia.aino.model.SourceListModel;
import com.garvatia.aino.model.SourceType;
import com.garvatia.aino.model.TransferListModel;
import com.garvatia.aino.ui.MainUserFragment;
import com.garvatia.aino.ui.account.fragment.AccountFragment;
import com.garvatia.aino.ui.business.fragment.BusinessFragment;
import com.garvatia.aino.ui.choose.ContactChooseFragment;
import com.garvatia.aino.ui.choose.ProductChooseFragment;
import com.garvatia.aino.ui.choose.SourceChooseFragment;
import com.garvatia.aino.ui.contact.fragment.ContactFragment;
import com.garvatia.aino.ui.document.fragment.DocumentFragment;
import com.garvatia.aino.ui.document.fragment.DocumentFragment$DeleteDialogListener;
import com.garvatia.aino.ui.invoice.view.InvoiceViewFragment;
import com.garvatia.aino.ui.invoice.view.InvoiceViewFragment$DialogDoneListener;
import com.garvatia.aino.ui.product.fragment.OperationProductFragment;
import com.garvatia.aino.ui.product.fragment.ProductFragment;
import com.garvatia.aino.ui.transfer.list.TransferFragment;
import com.garvatia.aino.ui.transfer.list.TransferFragment$DeleteDialogListener;

/**
 * Popup menu click handler shared by several screens; {@code selector} picks the screen,
 * {@code target} and {@code payload} carry the screen and the clicked item.
 */
public final class MenuItemClickListener implements PopupMenuHelper.OnMenuItemClickListener {
    /**
     * Chooses which switch case runs for every click; only the value 1 has a case, so any other
     * value turns each click into a no-op.
     */
    public final int selector;
    /**
     * Screen reference held as Object and cast per case; with selector 1 it must be a
     * BusinessFragment, or the cast throws ClassCastException at click time.
     */
    public final Object target;
    /**
     * Item the menu was opened for; with selector 1 it must be a BusinessItems, whose name goes
     * into the leave message.
     */
    public final Object payload;

    /**
     * Parameter order differs from field order, with target first and selector second. Nothing
     * here checks that selector matches the argument types, so a mismatch only shows up when a
     * menu item is clicked.
     */
    public MenuItemClickListener(Object target, int selector, Object payload) {
        this.selector = selector;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onMenuItemClick(MenuItem menuItem) {
        switch (this.selector) {
            case 1: {
                // Both casts run before the item id check, so a wrong target or payload type fails
                // even for menu items other than leave.
                BusinessFragment fragment = (BusinessFragment) this.target;
                BusinessItems items = (BusinessItems) this.payload;
                // Any other item id skips straight to break, leaving the click without effect.
                if (menuItem.getItemId() == R.id.action_leave) {
                    // The message is the business name placed between a fixed opening text and a
                    // fixed closing text, joined by EditableTextUtils.concat. For a business named
                    // Shop, the result is the opening text, then Shop, then the closing text.
                    String message = EditableTextUtils.concat("\u0622\u06cc\u0627 \u0627\u0632 \u062e\u0631\u0648\u062c \u0627\u0632 \u06a9\u0633\u0628 \u0648 \u06a9\u0627\u0631 \u00ab",
                            items.getName(),
                            "\u00bb \u0645\u0637\u0645\u0626\u0646 \u0647\u0633\u062a\u06cc\u062f\u061f");
                    // The cancel label is read from string resources, while the confirm label is
                    // passed inline to the dialog below.
                    String cancelText = fragment.getString(R.string.cancel);
                    // The listener keeps both the fragment and the clicked item, so the confirm
                    // action can act on this business once the dialog answers.
                    LeaveDialogListener listener = new LeaveDialogListener(fragment, items);
                    // The title is an empty string, and the dialog is shown through the parent
                    // fragment manager under the tag CustomDialog.
                    new ConfirmationDialog("", message, "\u062e\u0631\u0648\u062c", cancelText, 2, true, listener).show(fragment.getParentFragmentManager(), "CustomDialog");
                }
                break;
            }
        }
    }
}
