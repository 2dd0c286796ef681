/*
 * Handles clicks on ProductFragment controls by action. Action 0 hands the click to the activity's
 * back handling. Action 1 builds a popup menu under the inputFive button: its third item reflects
 * the "visible_hidden" category filter, and its second item is hidden while the view model is
 * deleting. Action 2 asks for the camera permission and passes the outcome to
 * BarcodeToggleListener. Any other action opens the operation product screen. The view model's
 * isDeleting flag shapes both the menu and the navigation bundle.
 */
package app.product.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.navigation.fragment.NavHostFragment;
import androidx.fragment.app.Fragment;

import com.garvatia.aino.R;
import com.garvatia.aino.model.FilterListModel;
import com.garvatia.aino.ui.product.fragment.ProductFragment;
import com.google.android.material.button.MaterialButton;

import java.util.Iterator;
import java.util.NoSuchElementException;

import app.ui.binding.MultiLayoutBinding;

import kotlin.jvm.internal.Intrinsics;

import app.ui.PermissionRequester;

public final class ProductFragmentClickListener implements View.OnClickListener {

    /**
     * 0 goes back, 1 opens the menu, 2 requests the camera, and any other value opens the
     * operation product screen.
     */
    public final int action;

    public final ProductFragment fragment;

    public ProductFragmentClickListener(ProductFragment productFragment, int action) {
        this.action = action;
        this.fragment = productFragment;
    }

    @Override
    public final void onClick(View view) {
        // Holds the filter found by the loop in action 1. It is read only after that loop has
        // found exactly one match.
        Object obj = null;
        switch (this.action) {
            case 0:
                int i = ProductFragment.ZERO;
                Fragment baseFragment = this.fragment;
                Intrinsics.checkNotNullParameter(baseFragment, "this$0");
                ComponentActivity activity = baseFragment.getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                    return;
                }
                return;
            case 1:
                ProductFragment productFragment2 = this.fragment;
                int i2 = ProductFragment.ZERO;
                Intrinsics.checkNotNullParameter(productFragment2, "this$0");
                Context context = productFragment2.getContext();
                if (context != null) {
                    MultiLayoutBinding multiLayoutBinding = productFragment2.getBinding();
                    MaterialButton materialButton = multiLayoutBinding != null ? (MaterialButton) multiLayoutBinding.inputFive : null;
                    if (materialButton != null) {
                        PopupMenu popupMenuHelper = new PopupMenu(context, materialButton);
                        popupMenuHelper.getMenuInflater().inflate(R.menu.popup_menu_product_contact, popupMenuHelper.getMenu());
                        popupMenuHelper.setForceShowIcon(true);
                        // exactly one "visible_hidden" filter is expected
                        Iterator<FilterListModel> it = productFragment2.getViewModel().getCategoryFilters().iterator();
                        boolean found = false;
                        // Scans the whole list instead of stopping at the first hit. With filters
                        // [sort, visible_hidden], obj becomes the visible_hidden entry. Two
                        // matching entries throw IllegalArgumentException, and none throws
                        // NoSuchElementException; both leave onClick before the menu is shown.
                        while (it.hasNext()) {
                            Object next = it.next();
                            if (Intrinsics.areEqual(((FilterListModel) next).getName(), "visible_hidden")) {
                                if (found) {
                                    throw new IllegalArgumentException("Collection contains more than one matching element.");
                                }
                                obj = next;
                                found = true;
                            }
                        }
                        if (!found) {
                            throw new NoSuchElementException("Collection contains no element matching the predicate.");
                        }
                        FilterListModel filterListModel = (FilterListModel) obj;
                        // When getBool is true, item index 2 gets the invisible icon and its
                        // title; when false, it gets the visible icon and its title.
                        if (filterListModel.getBool()) {
                            popupMenuHelper.getMenu().getItem(2).setTitle("عدم نمایش مخفی شده ها");
                            MenuItem item = popupMenuHelper.getMenu().getItem(2);
                            item.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_popup_invisible));
                        } else {
                            popupMenuHelper.getMenu().getItem(2).setTitle("نمایش مخفی شده ها");
                            MenuItem item2 = popupMenuHelper.getMenu().getItem(2);
                            item2.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_popup_visible));
                        }
                        // While deleting, item index 1 is hidden; every other item stays as
                        // inflated.
                        if (productFragment2.getViewModel().isDeleting()) {
                            popupMenuHelper.getMenu().getItem(1).setVisible(false);
                        }
                        // ProductFragmentListener receives the item clicks. The menu is rebuilt on
                        // every click, so title, icon and visibility follow the filter and
                        // deleting state at that moment.
                        popupMenuHelper.setOnMenuItemClickListener(new ProductFragmentListener(productFragment2));
                        popupMenuHelper.show();
                        return;
                    }
                    return;
                }
                return;
            case 2:
                int i3 = ProductFragment.ZERO;
                ProductFragment productFragment3 = this.fragment;
                Intrinsics.checkNotNullParameter(productFragment3, "this$0");
                String[] permissions = {"android.permission.CAMERA"};
                // The permission result goes to BarcodeToggleListener, and nothing in this branch
                // opens the scanner itself.
                new PermissionRequester().requestPermissions(productFragment3.getActivity(), permissions, new BarcodeToggleListener(productFragment3));
                return;
            default:
                int i4 = ProductFragment.ZERO;
                ProductFragment productFragment4 = this.fragment;
                Intrinsics.checkNotNullParameter(productFragment4, "this$0");
                try {
                    // Navigation is skipped while the fragment has no activity.
                    if (productFragment4.getActivity() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("request_key", productFragment4.getRequestKey());
                        // "type" is set to "product" only while deleting; otherwise the bundle
                        // carries just "request_key".
                        if (productFragment4.getViewModel().isDeleting()) {
                            bundle.putString("type", "product");
                        }
                        NavHostFragment.findNavController(productFragment4).navigate(R.id.action_productFragment_to_operationProductFragment, bundle, null);
                        return;
                    }
                    return;
                } catch (Exception unused) {
                    return;
                }
        }
    }
}
