/*
 * Handles clicks on OperationProductFragment controls, with action choosing the path. Action 0
 * checks the name typed in priceInput for duplicates: a flow wrapping ProductNameRepeatCoroutine
 * runs on the IO dispatcher, and each Long it emits goes to DuplicateNameCheckCollector, all tied
 * to the fragment's view lifecycle. Action 1 opens a camera/gallery popup under saveButton and
 * adds a red delete entry only when the fragment already holds imageFile. Any other action
 * switches productTypeState to SERVICE and hides the tax error, the hint and the container. Action
 * 1 and the default path skip their view work when binding or the needed view is null.
 */
package app.product.ui;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import android.view.Menu;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwnerKt;

import com.garvatia.aino.R;
import com.garvatia.aino.model.ProductType;
import com.garvatia.aino.ui.product.fragment.OperationProductFragment;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import app.ui.binding.InvoiceFormBinding;

import app.product.viewmodel.ProductNameRepeatCoroutine;
import app.product.viewmodel.ProductViewModel;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.FlowKt;

public final class OperationProductActionListener implements View.OnClickListener {

    /**
     * 0 runs the duplicate-name check, 1 opens the photo menu, and any other value selects the
     * service type.
     */
    public final int action;
    public final OperationProductFragment fragment;

    public OperationProductActionListener(OperationProductFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        OperationProductFragment fragment = this.fragment;
        switch (this.action) {
            case 0: {
                int i=OperationProductFragment.REQUEST_CODE_UNUSED;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                InvoiceFormBinding invoiceFormBinding = fragment.binding;
                // The name comes from priceInput as it stands, even when empty, and is passed to
                // the coroutine along with editId and the view model.
                String name = String.valueOf(invoiceFormBinding != null && invoiceFormBinding.priceInput != null ? invoiceFormBinding.priceInput.getText() : null);
                ProductViewModel productViewModel = fragment.getViewModel();
                long editId = fragment.editId;
                productViewModel.getClass();
                Intrinsics.checkNotNullParameter(name, "name");
                ProductNameRepeatCoroutine nameCheck = new ProductNameRepeatCoroutine(editId, productViewModel, name);
                DuplicateNameCheckCollector collector = new DuplicateNameCheckCollector(fragment);
                // flowOn moves only the upstream nameCheck body onto Dispatchers.IO. onEach and
                // the collector run in the view lifecycle scope, which uses the main dispatcher,
                // so they may touch views. The collection is cancelled when the fragment's view is
                // destroyed. Each click starts a new, independent collection.
                FlowKt.launchIn(FlowKt.onEach(FlowKt.flowOn(FlowKt.<Long>flow(nameCheck::invoke), Dispatchers.getIO()), collector::emit), LifecycleOwnerKt.getLifecycleScope(fragment.getViewLifecycleOwner()));
                return;
            }
            case 1: {
                int i=OperationProductFragment.REQUEST_CODE_UNUSED;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Both branches need a context and saveButton as the menu anchor, and show no menu
                // without them. The plain menu is used when no image is set and the delete variant
                // otherwise.
                if (fragment.imageFile == null) {
                    Context context = fragment.getContext();
                    if (context != null) {
                        InvoiceFormBinding invoiceFormBinding2 = fragment.binding;
                        MaterialButton materialButton = invoiceFormBinding2 != null ? invoiceFormBinding2.saveButton : null;
                        if (materialButton != null) {
                            PopupMenu popupMenuHelper = new PopupMenu(context, materialButton);
                            popupMenuHelper.getMenuInflater().inflate(R.menu.popup_menu_camera_gallery, popupMenuHelper.getMenu());
                            popupMenuHelper.setForceShowIcon(true);
                            // ProductClickHandler, given kind 9 and the context, handles item
                            // clicks for both menu variants.
                            popupMenuHelper.setOnMenuItemClickListener(new ProductClickHandler(fragment, 9, context));
                            popupMenuHelper.show();
                            return;
                        }
                        return;
                    }
                    return;
                }
                Context context2 = fragment.getContext();
                if (context2 != null) {
                    InvoiceFormBinding invoiceFormBinding3 = fragment.binding;
                    MaterialButton materialButton2 = invoiceFormBinding3 != null ? invoiceFormBinding3.saveButton : null;
                    if (materialButton2 != null) {
                        PopupMenu popupMenuHelper2 = new PopupMenu(context2, materialButton2);
                        Menu menu = popupMenuHelper2.getMenu();
                        popupMenuHelper2.getMenuInflater().inflate(R.menu.popup_menu_camera_gallery_delete, menu);
                        popupMenuHelper2.setForceShowIcon(true);
                        SpannableString spannableString = new SpannableString("حذف عکس");
                        // Flag 18 is Spanned.SPAN_INCLUSIVE_INCLUSIVE. The span covers the whole
                        // title, so the third item (index 2) is drawn in colorRed. getItem(2)
                        // requires the delete menu to inflate at least three items; otherwise it
                        // throws IndexOutOfBoundsException.
                        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context2, R.color.colorRed)), 0, spannableString.length(), 18);
                        menu.getItem(2).setTitle(spannableString);
                        popupMenuHelper2.setOnMenuItemClickListener(new ProductClickHandler(fragment, 9, context2));
                        popupMenuHelper2.show();
                        return;
                    }
                    return;
                }
                return;
            }
            default: {
                int i=OperationProductFragment.REQUEST_CODE_UNUSED;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // This mirrors action 1 of OperationProductClickListener, which sets PRODUCT and
                // shows hintText. For a service, both hintText and container end up hidden.
                fragment.productTypeState.setValue(ProductType.SERVICE);
                InvoiceFormBinding invoiceFormBinding4 = fragment.binding;
                TextInputLayout textInputLayout = invoiceFormBinding4 != null ? invoiceFormBinding4.taxLayout : null;
                if (textInputLayout != null) {
                    // Turning error display off drops any tax error left over from the previous
                    // type.
                    textInputLayout.setErrorEnabled(false);
                }
                InvoiceFormBinding invoiceFormBinding5 = fragment.binding;
                View hintView = invoiceFormBinding5 != null ? invoiceFormBinding5.hintText : null;
                if (hintView != null) {
                    hintView.setVisibility(View.GONE);
                }
                InvoiceFormBinding invoiceFormBinding6 = fragment.binding;
                View containerView = invoiceFormBinding6 != null ? invoiceFormBinding6.container : null;
                if (containerView != null) {
                    containerView.setVisibility(View.GONE);
                    return;
                }
                return;
            }
        }
    }
}
