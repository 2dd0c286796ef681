/*
 * Handles clicks on OperationProductFragment controls by action: 0 navigates up, 1 switches the
 * form to a product, 2 opens the barcode scanner, and any other value shows container and puts "1"
 * into addressInput. Action 1 and the default path set hintText and container to opposite
 * visibilities, so the last click decides which one is visible.
 */
package app.product.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garvatia.aino.R;
import com.garvatia.aino.model.ProductType;
import com.garvatia.aino.ui.product.fragment.OperationProductFragment;
import com.google.android.material.textfield.TextInputLayout;

import app.ui.binding.InvoiceFormBinding;

import kotlin.jvm.internal.Intrinsics;

import androidx.navigation.fragment.NavHostFragment;

public final class OperationProductClickListener implements View.OnClickListener {

    public final int action;
    public final OperationProductFragment fragment;

    public OperationProductClickListener(OperationProductFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        OperationProductFragment fragment = this.fragment;
        switch (this.action) {
            case 0: {
                int i = OperationProductFragment.REQUEST_CODE_UNUSED;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                NavHostFragment.findNavController(fragment).navigateUp();
                return;
            }
            case 1: {
                int i2 = OperationProductFragment.REQUEST_CODE_UNUSED;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Clearing taxLayout's error first keeps a stale tax message from the service type
                // from showing. Afterwards, a product shows hintText and hides container.
                fragment.productTypeState.setValue(ProductType.PRODUCT);
                InvoiceFormBinding invoiceFormBinding = fragment.binding;
                TextInputLayout textInputLayout = invoiceFormBinding != null ? invoiceFormBinding.taxLayout : null;
                if (textInputLayout != null) {
                    textInputLayout.setErrorEnabled(false);
                }
                InvoiceFormBinding invoiceFormBinding2 = fragment.binding;
                View hintView = invoiceFormBinding2 != null ? invoiceFormBinding2.hintText : null;
                if (hintView != null) {
                    hintView.setVisibility(View.VISIBLE);
                }
                InvoiceFormBinding invoiceFormBinding3 = fragment.binding;
                View containerView = invoiceFormBinding3 != null ? invoiceFormBinding3.container : null;
                if (containerView != null) {
                    containerView.setVisibility(View.GONE);
                    return;
                }
                return;
            }
            case 2: {
                int i3 = OperationProductFragment.REQUEST_CODE_UNUSED;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                try {
                    Bundle bundle = new Bundle();
                    // The scanner receives barcodeRequestKey under "request_key", the same bundle
                    // key that ProductFragmentClickListener uses when it opens this screen.
                    bundle.putString("request_key", fragment.barcodeRequestKey);
                    NavHostFragment.findNavController(fragment).navigate(R.id.action_operationProductFragment_to_barcodeScannerFragment, bundle, null);
                    return;
                } catch (Exception unused) {
                    return;
                }
            }
            default: {
                int i4 = OperationProductFragment.REQUEST_CODE_UNUSED;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                InvoiceFormBinding invoiceFormBinding4 = fragment.binding;
                View hintView2 = invoiceFormBinding4 != null ? invoiceFormBinding4.hintText : null;
                if (hintView2 != null) {
                    hintView2.setVisibility(View.GONE);
                }
                InvoiceFormBinding invoiceFormBinding5 = fragment.binding;
                View containerView2 = invoiceFormBinding5 != null ? invoiceFormBinding5.container : null;
                if (containerView2 != null) {
                    containerView2.setVisibility(View.VISIBLE);
                }
                InvoiceFormBinding invoiceFormBinding6 = fragment.binding;
                TextView textView = invoiceFormBinding6 != null ? invoiceFormBinding6.addressInput : null;
                if (textView != null) {
                    // Seeds addressInput with "1", a positive value, so FocusChangeHandler kind 0
                    // keeps the category when focus later leaves the field, and kind 1 finds no
                    // blank text to replace.
                    textView.setText("1");
                    return;
                }
                return;
            }
        }
    }
}
