/*
 * Dispatches popup-menu and click events by selector to product actions. A row menu reads the
 * clicked item's id and flags. Pin, unpin, show and hide run a view-model flow on the IO
 * dispatcher, and its Resource results go to a handler bound to the screen; delete opens a
 * ConfirmationDialog whose listener does the deletion, and edit navigates to the product form with
 * the id. The form's image menu asks for the camera permission, opens the gallery picker or clears
 * the image, and the filter button serialises the current category filters into the filter
 * dialog's arguments. One instance serves one selector, fixed at construction.
 */
package app.product.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import app.choose.ProductChooseResourceHandler1;
import app.choose.ProductChooseResourceHandler2;
import app.choose.ProductChooseResourceHandler3;
import app.choose.ProductChooseResourceHandler4;
import app.choose.ProductDeleteListener;
import app.product.viewmodel.HideProductSendDataKt;
import app.product.viewmodel.PinProductSendDataKt;
import app.product.viewmodel.ProductViewModel;
import app.product.viewmodel.ShowProductFlowKt;
import app.product.viewmodel.UnPinProductSendLambda;
import app.ui.DateTimeJsonAdapter;
import app.ui.PermissionRequester;
import app.ui.binding.InvoiceFormBinding;
import app.ui.click.ConfirmationDialog;
import com.google.gson.GsonBuilder;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.FlowKt;
import org.joda.time.DateTime;

import com.garvatia.aino.R;
import com.garvatia.aino.model.InsertId;
import com.garvatia.aino.model.ProductListModel;
import com.garvatia.aino.model.Resource;
import com.garvatia.aino.model.ProductType;
import com.garvatia.aino.ui.MainUserFragment;
import com.garvatia.aino.ui.choose.ProductChooseFragment;
import com.garvatia.aino.ui.product.fragment.OperationProductFragment;
import com.garvatia.aino.ui.product.fragment.ProductFragment;

/**
 * The product list's and the product chooser's clicks: a row's popup menu (pin, hide, delete,
 * edit) in the chooser (selector 3) and the list (selector 10), where target is the clicked row and
 * payload its screen; the product form's image menu (selector 9: camera, gallery, delete; target the
 * form, payload its context); and the list's filter button (selector 13, built with the screen alone).
 */
public final class ProductClickHandler implements PopupMenu.OnMenuItemClickListener, View.OnClickListener {
    /**
     * Picks the branch in both onMenuItemClick and onClick; a selector with no branch there does
     * nothing.
     */
    public final int selector;
    /**
     * The clicked ProductListModel for 3 and 10, the OperationProductFragment for 9, and null when
     * built with the two-argument constructor.
     */
    public final Object target;
    /**
     * The screen for 3, 10 and 13, or the Context for 9; each branch casts it, so a mismatched
     * type throws ClassCastException.
     */
    public final Object payload;

    /**
     * target and payload are stored untyped and cast only on click, so a wrong pairing fails only
     * when the item is used.
     */
    public ProductClickHandler(Object target, int selector, Object payload) {
        this.selector = selector;
        this.target = target;
        this.payload = payload;
    }

    /**
     * For the filter button, which needs no clicked item; target stays null.
     */
    public ProductClickHandler(int selector, Object fragment) {
        this(null, selector, fragment);
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // Every path ends at return true, so the popup treats each item as handled, even an id
        // that matches no check.
        switch (this.selector) {
            case 3: {
                ProductListModel items = (ProductListModel) this.target;
                ProductChooseFragment fragment = (ProductChooseFragment) this.payload;
                int itemId = menuItem.getItemId();
                // The item's current flag picks the call: a pinned item is unpinned and an
                // unpinned one pinned. The hide branch below follows the same pattern.
                if (itemId == R.id.action_pin_unpin) {
                    if (items.is_pinned()) {
                        ProductViewModel viewModel = fragment.getViewModel();
                        long id = items.getId();
                        UnPinProductSendLambda send = new UnPinProductSendLambda(viewModel, id);
                        // The chain reads inside out. flow wraps the send call, flowOn runs it on
                        // Dispatchers.IO, and onEach passes each Resource to the chooser's
                        // handler. launchIn collects in the view lifecycle scope, so collection
                        // stops when the view is destroyed.
                        FlowKt.launchIn(FlowKt.onEach(FlowKt.flowOn(FlowKt.<Resource<InsertId>>flow(send::invoke), Dispatchers.getIO()), new ProductChooseResourceHandler1(fragment)::invoke), LifecycleOwnerKt.getLifecycleScope(fragment.getViewLifecycleOwner()));
                    } else {
                        ProductViewModel viewModel = fragment.getViewModel();
                        long id = items.getId();
                        // The pin path builds its flow from a lambda over pinProductSendData
                        // instead of a lambda object, but the chain is the same as for unpin.
                        FlowKt.launchIn(FlowKt.onEach(FlowKt.flowOn(FlowKt.<Resource<InsertId>>flow((collector, continuation) -> PinProductSendDataKt.pinProductSendData(viewModel, id, collector, continuation)), Dispatchers.getIO()), new ProductChooseResourceHandler2(fragment)::invoke), LifecycleOwnerKt.getLifecycleScope(fragment.getViewLifecycleOwner()));
                    }
                } else if (itemId == R.id.action_visible_invisible) {
                    if (items.is_hidden()) {
                        ProductViewModel viewModel = fragment.getViewModel();
                        long id = items.getId();
                        // showProductFlow already returns a flow, so it is not wrapped in flow
                        // like the other three calls.
                        FlowKt.launchIn(FlowKt.onEach(FlowKt.flowOn(ShowProductFlowKt.showProductFlow(viewModel, id), Dispatchers.getIO()), new ProductChooseResourceHandler3(fragment)::invoke), LifecycleOwnerKt.getLifecycleScope(fragment.getViewLifecycleOwner()));
                    } else {
                        ProductViewModel viewModel = fragment.getViewModel();
                        long id = items.getId();
                        FlowKt.launchIn(FlowKt.onEach(FlowKt.flowOn(FlowKt.<Resource<InsertId>>flow((collector, continuation) -> HideProductSendDataKt.hideProductSendData(viewModel, id, collector, continuation)), Dispatchers.getIO()), new ProductChooseResourceHandler4(fragment)::invoke), LifecycleOwnerKt.getLifecycleScope(fragment.getViewLifecycleOwner()));
                    }
                } else if (itemId == R.id.action_delete) {
                    long id = items.getId();
                    ProductType productType = items.getType();
                    String deleteText = fragment.getString(R.string.delete);
                    String cancelText = fragment.getString(R.string.cancel);
                    // The product type is passed along with the id, so the listener can handle the
                    // two kinds differently.
                    ProductDeleteListener listener = new ProductDeleteListener(fragment, id, productType);
                    // The dialog gets an empty title, a fixed message, the two button labels, 2
                    // and true. It is shown on the parent fragment manager under the tag
                    // CustomDialog, and deletion happens only through the listener.
                    new ConfirmationDialog("",
                            "\u0622\u06cc\u0627 \u0627\u0632 \u062d\u0630\u0641 \u0627\u06cc\u0646 \u06a9\u0627\u0644\u0627 / \u062e\u062f\u0645\u062a \u0645\u0637\u0645\u0626\u0646 \u0647\u0633\u062a\u06cc\u062f\u061f",
                            deleteText, cancelText, 2, true, listener).show(fragment.getParentFragmentManager(), "CustomDialog");
                } else if (itemId == R.id.action_edit) {
                    long id = items.getId();
                    try {
                        Bundle out = new Bundle();
                        // The form receives the product id under edit_id and this screen's
                        // getRequestKey() under request_key.
                        out.putLong("edit_id", id);
                        out.putString("request_key", fragment.getRequestKey());
                        NavController navController = NavHostFragment.findNavController(fragment);
                        // This action starts from the chooser's destination; the list branch uses
                        // its own action id from the product list.
                        navController.navigate(R.id.action_productChooseFragment_to_operationProductFragment, out, null);
                    } catch (Exception exception) {}
                }
                break;
            }
            case 10: {
                ProductListModel items = (ProductListModel) this.target;
                ProductFragment fragment = (ProductFragment) this.payload;
                int itemId = menuItem.getItemId();
                if (itemId == R.id.action_pin_unpin) {
                    if (items.is_pinned()) {
                        ProductViewModel viewModel = fragment.getViewModel();
                        long id = items.getId();
                        UnPinProductSendLambda send = new UnPinProductSendLambda(viewModel, id);
                        // The product list uses its own state observers, separate from the
                        // chooser's handlers. Results update this screen's list, not the chooser.
                        FlowKt.launchIn(FlowKt.onEach(FlowKt.flowOn(FlowKt.<Resource<InsertId>>flow(send::invoke), Dispatchers.getIO()), new ProductStateObserver1(fragment)::onResource), LifecycleOwnerKt.getLifecycleScope(fragment.getViewLifecycleOwner()));
                    } else {
                        ProductViewModel viewModel = fragment.getViewModel();
                        long id = items.getId();
                        FlowKt.launchIn(FlowKt.onEach(FlowKt.flowOn(FlowKt.<Resource<InsertId>>flow((collector, continuation) -> PinProductSendDataKt.pinProductSendData(viewModel, id, collector, continuation)), Dispatchers.getIO()), new ProductStateObserver2(fragment)::onResource), LifecycleOwnerKt.getLifecycleScope(fragment.getViewLifecycleOwner()));
                    }
                } else if (itemId == R.id.action_visible_invisible) {
                    if (items.is_hidden()) {
                        ProductViewModel viewModel = fragment.getViewModel();
                        long id = items.getId();
                        FlowKt.launchIn(FlowKt.onEach(FlowKt.flowOn(ShowProductFlowKt.showProductFlow(viewModel, id), Dispatchers.getIO()), new ProductStateObserver3(fragment)::onResource), LifecycleOwnerKt.getLifecycleScope(fragment.getViewLifecycleOwner()));
                    } else {
                        ProductViewModel viewModel = fragment.getViewModel();
                        long id = items.getId();
                        FlowKt.launchIn(FlowKt.onEach(FlowKt.flowOn(FlowKt.<Resource<InsertId>>flow((collector, continuation) -> HideProductSendDataKt.hideProductSendData(viewModel, id, collector, continuation)), Dispatchers.getIO()), new ProductStateObserver4(fragment)::onResource), LifecycleOwnerKt.getLifecycleScope(fragment.getViewLifecycleOwner()));
                    }
                } else if (itemId == R.id.action_delete) {
                    long id = items.getId();
                    ProductType productType = items.getType();
                    String deleteText = fragment.getString(R.string.delete);
                    String cancelText = fragment.getString(R.string.cancel);
                    // DeleteDialogListener here and ProductDeleteListener in the chooser get the
                    // same id and type; only the screen they act on differs.
                    DeleteDialogListener listener = new DeleteDialogListener(fragment, id, productType);
                    new ConfirmationDialog("",
                            "\u0622\u06cc\u0627 \u0627\u0632 \u062d\u0630\u0641 \u0627\u06cc\u0646 \u06a9\u0627\u0644\u0627 / \u062e\u062f\u0645\u062a \u0645\u0637\u0645\u0626\u0646 \u0647\u0633\u062a\u06cc\u062f\u061f",
                            deleteText, cancelText, 2, true, listener).show(fragment.getParentFragmentManager(), "CustomDialog");
                } else if (itemId == R.id.action_edit) {
                    long id = items.getId();
                    try {
                        // Unlike the chooser edit path, this one first checks for an attached
                        // activity before navigating.
                        if (fragment.getActivity() != null) {
                            Bundle out = new Bundle();
                            out.putLong("edit_id", id);
                            out.putString("request_key", fragment.getRequestKey());
                            NavController navController = NavHostFragment.findNavController(fragment);
                            navController.navigate(R.id.action_productFragment_to_operationProductFragment, out, null);
                        }
                    } catch (Exception exception) {}
                }
                break;
            }
            // target and payload change roles compared with 3 and 10: target is the form and
            // payload its Context.
            case 9: {
                OperationProductFragment fragment = (OperationProductFragment) this.target;
                Context context = (Context) this.payload;
                int itemId = menuItem.getItemId();
                if (itemId == R.id.action_camera) {
                    // The camera is opened only through the permission flow. The capture listener
                    // is invoked by the requester, not called directly here.
                    String[] cameraPermission = new String[]{"android.permission.CAMERA"};
                    // getActivity may be null if the fragment is detached. What happens then
                    // depends on PermissionRequester.
                    new PermissionRequester().requestPermissions(fragment.getActivity(), cameraPermission, new CameraCaptureListenerAlt(fragment, context));
                } else if (itemId == R.id.action_gallery) {
                    // The static flag is set before the picker is launched, so it is already true
                    // when the picker activity takes focus. Nothing in this class sets it back.
                    MainUserFragment.Companion.setSkipAutoLock(true);
                    fragment.imagePickLauncher.launch("image/*");
                } else if (itemId == R.id.action_delete) {
                    // The file is cleared first, so even when no view exists any more, the product
                    // is saved without the old image.
                    fragment.imageFile = null;
                    InvoiceFormBinding binding = fragment.binding;
                    // Binding is null once the view is destroyed. In that case only the file
                    // reference is cleared.
                    if (binding != null) {
                        AppCompatImageView imageView = binding.imageView;
                        if (imageView != null) {
                            // The placeholder is taken from the fragment's field, so each form can
                            // use its own default image.
                            imageView.setImageDrawable(ContextCompat.getDrawable(context, fragment.placeholderImage));
                        }
                    }
                }
                break;
            }
        }
        return true;
    }

    @Override
    public final void onClick(View view) {
        // Only selector 13 reacts to plain clicks, so a handler built with 3, 9 or 10 does nothing
        // as a click listener.
        switch (this.selector) {
            case 13: {
                // The two-argument constructor puts the screen in payload, which is why this cast
                // reads payload and not target.
                ProductFragment fragment = (ProductFragment) this.payload;

                try {
                    Bundle bundle3 = new Bundle();
                    // getListKey is sent, not getRequestKey, so the filter dialog replies under
                    // the list key.
                    bundle3.putString("request_key", fragment.getListKey());
                    GsonBuilder gsonBuilderFactory = new GsonBuilder();
                    // Registering the adapter for DateTime makes the date bounds in the filters
                    // serialise through it instead of Gson's reflection.
                    gsonBuilderFactory.registerTypeAdapter(DateTime.class, new DateTimeJsonAdapter());
                    // The current filters are serialized with the custom DateTime adapter so
                    // the filter dialog can rebuild them, and the dialog replies through
                    // "request_key".
                    bundle3.putString("list", gsonBuilderFactory.create().toJson(fragment.getViewModel().getCategoryFilters()));
                    NavHostFragment.findNavController(fragment).navigate(R.id.action_productFragment_to_dialogFilterFragment, bundle3, null);
                } catch (Exception e3) {
                }
                break;
            }
        }
    }
}
