/*
 * Dispatches clicks on the invoice editing screen to one of several actions, chosen by the kind
 * fixed at construction, and every action works on the owning OperationInvoiceFragment. Kind 0
 * recomputes the invoice total from the fragment's items, its transportation price and its price
 * lists, and opens the save dialog only when items exist and that total is not negative. Kind 4
 * applies one discount percent to every item and then asks the fragment to update its totals. Kind
 * 1 and any kind outside 0 to 4 pass fragment state to other screens in navigation bundles, kind 2
 * toggles the barcode scanner and kind 3 saves the invoice.
 */
package app.invoice;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.garvatia.aino.databinding.DialogDiscountBinding;
import app.invoice.adapter.InvoiceItemAdapter;
import androidx.navigation.fragment.NavHostFragment;
import app.ui.PermissionRequester;
import app.ui.SnackbarUtils;
import app.ui.ViewUtils;
import com.garvatia.aino.databinding.FragmentOperationInvoiceBinding;
import com.garvatia.aino.databinding.DialogOperationInvoiceBinding;

import com.garvatia.aino.R;
import com.garvatia.aino.model.InvoiceItemsList;
import com.garvatia.aino.model.InvoicePriceList;
import com.garvatia.aino.model.InvoicePriceType;
import com.garvatia.aino.ui.invoice.operation.OperationInvoiceFragment;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import kotlin.text.StringsKt;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class InvoiceOperationClickListener implements View.OnClickListener {
    /**
     * Selects the action in onClick: 0 to 4 each have their own branch, and every other value,
     * negatives included, opens the additions price list.
     */
    public final int kind;
    /**
     * Every branch reads or changes this fragment; its bindings, dialogs and adapter are
     * null-checked before use, so a missing one is skipped instead of failing.
     */
    public final OperationInvoiceFragment fragment;

    public InvoiceOperationClickListener(OperationInvoiceFragment operationInvoiceFragment, int kind) {
        this.kind = kind;
        this.fragment = operationInvoiceFragment;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        OperationInvoiceFragment operationInvoiceFragment = fragment;
        switch (kind) {
            case 0: {
                int noValue = OperationInvoiceFragment.NO_VALUE;
                // Fails fast if the fragment is null, before any of its state is read; every
                // branch repeats this check.
                Intrinsics.checkNotNullParameter(operationInvoiceFragment, "this$0");
                // State 4 is BottomSheetBehavior.STATE_COLLAPSED, so the bottom sheet folds down
                // before any message or dialog appears.
                BottomSheetBehavior<CoordinatorLayout> bottomSheetBehavior = operationInvoiceFragment.bottomSheetBehavior;
                if (bottomSheetBehavior != null) {
                    bottomSheetBehavior.setState(4);
                }
                ArrayList<InvoiceItemsList> items = operationInvoiceFragment.items;
                // With no items there is nothing to save, so the user sees "no goods or services
                // found" and the dialog stays closed.
                if (items.isEmpty()) {
                    Snackbar emptySnackbar = SnackbarUtils.make(operationInvoiceFragment.getSnackbarView(), "هیچ کالا / خدمتی یافت نشد", 0, 500);
                    if (emptySnackbar != null) {
                        emptySnackbar.show();
                        return;
                    }
                    return;
                }
                // Each item adds round(amount × unit price) minus its discount price plus its tax
                // price; the product is rounded half to even, so 2.5 × 1 gives 2 but 3.5 × 1 gives
                // 4.
                long itemsTotal = 0;
                for (InvoiceItemsList invoiceItemsList : items) {
                    BigDecimal amount = invoiceItemsList.getAmount();
                    BigDecimal valueOf = BigDecimal.valueOf(invoiceItemsList.getUnitPrice());
                    Intrinsics.checkNotNullExpressionValue(valueOf, "valueOf(this)");
                    BigDecimal multiply = amount.multiply(valueOf);
                    Intrinsics.checkNotNullExpressionValue(multiply, "this.multiply(other)");
                    itemsTotal = (invoiceItemsList.getTaxPrice() + ((multiply.setScale(0, RoundingMode.HALF_EVEN).longValue() - invoiceItemsList.getDiscountPrice()) + itemsTotal)) - 0;
                }
                // Holds the items total plus the fragment's transportation price, not the
                // transportation price alone.
                long transportationPrice = itemsTotal + operationInvoiceFragment.transportationPrice;
                ArrayList<InvoicePriceList> prices = operationInvoiceFragment.prices;
                // Additions and deductions are each collected by type and summed separately;
                // entries of any other type count in neither sum.
                ArrayList<InvoicePriceList> additions = new ArrayList<>();
                for (InvoicePriceList price : prices) {
                    if (price.getType() == InvoicePriceType.ADDITIONS) {
                        additions.add(price);
                    }
                }
                long additionsTotal = 0;
                for (InvoicePriceList addition : additions) {
                    additionsTotal += addition.getPrice();
                }
                long withAdditions = transportationPrice + additionsTotal;
                ArrayList<InvoicePriceList> deductions = new ArrayList<>();
                for (InvoicePriceList price : prices) {
                    if (price.getType() == InvoicePriceType.DEDUCTIONS) {
                        deductions.add(price);
                    }
                }
                long deductionsTotal = 0;
                for (InvoicePriceList deduction : deductions) {
                    deductionsTotal += deduction.getPrice();
                }
                // For example, items 2943, transportation 100, additions 50 and deductions 3200
                // give 3093 − 3200 = −107, so the user is told the invoice total must not be below
                // zero and the dialog stays closed; a total of exactly zero passes.
                if (withAdditions - deductionsTotal < 0) {
                    Snackbar negativeSnackbar = SnackbarUtils.make(operationInvoiceFragment.getSnackbarView(), "مبلغ کل فاکتور نباید کمتر از صفر باشد", 0, 500);
                    if (negativeSnackbar != null) {
                        negativeSnackbar.show();
                        return;
                    }
                    return;
                }
                // Errors on the contact and number inputs are turned off before the dialog is
                // shown, so messages from an earlier attempt do not appear again.
                DialogOperationInvoiceBinding dialogBinding = operationInvoiceFragment.dialogBinding;
                TextInputLayout firstInputLayout = dialogBinding != null ? dialogBinding.inputContact : null;
                if (firstInputLayout != null) {
                    firstInputLayout.setErrorEnabled(false);
                }
                DialogOperationInvoiceBinding secondDialogBinding = operationInvoiceFragment.dialogBinding;
                TextInputLayout secondInputLayout = secondDialogBinding != null ? secondDialogBinding.inputNumber : null;
                if (secondInputLayout != null) {
                    secondInputLayout.setErrorEnabled(false);
                }
                DialogOperationInvoiceBinding focusDialogBinding = operationInvoiceFragment.dialogBinding;
                View focusField;
                if (focusDialogBinding != null && (focusField = focusDialogBinding.txtDescription) != null) {
                    focusField.requestFocus();
                }
                // The computed total serves only as the check above; it is not stored or passed to
                // the dialog.
                Dialog dialog = operationInvoiceFragment.invoiceDialog;
                if (dialog != null) {
                    dialog.show();
                    return;
                }
                return;
            }
            case 1: {
                int noValue = OperationInvoiceFragment.NO_VALUE;
                Intrinsics.checkNotNullParameter(operationInvoiceFragment, "this$0");
                try {
                    Bundle bundle = new Bundle();
                    // The calculator gets the fragment's resultRequestKey, the current
                    // transportation price as text for its default value, and the title
                    // "Transportation cost".
                    bundle.putString("request_key", operationInvoiceFragment.resultRequestKey);
                    bundle.putString("default", String.valueOf(operationInvoiceFragment.transportationPrice));
                    bundle.putString("title", "هزینه حمل و نقل");
                    // Any exception here, for example navigate failing when the current
                    // destination has no such action, is swallowed and the click does nothing.
                    NavHostFragment.findNavController(operationInvoiceFragment).navigate(R.id.action_operationInvoiceFragment_to_calculatorFragment, bundle, null);
                    return;
                } catch (Exception unused) {
                    return;
                }
            }
            case 2: {
                int noValue = OperationInvoiceFragment.NO_VALUE;
                Intrinsics.checkNotNullParameter(operationInvoiceFragment, "this$0");
                FragmentOperationInvoiceBinding dashboardBinding = operationInvoiceFragment.binding;
                DecoratedBarcodeView visibleScanner;
                // A null binding, a missing scanner or a scanner that is not VISIBLE (0) all count
                // as off; the click then requests the camera permission and passes a
                // BarcodeScannerListener built on this fragment.
                if (dashboardBinding == null || (visibleScanner = dashboardBinding.barcodeScanner) == null || visibleScanner.getVisibility() != 0) {
                    String[] strArr = {"android.permission.CAMERA"};
                    PermissionRequester permissionRequester = new PermissionRequester();
                    permissionRequester.requestPermissions(operationInvoiceFragment.getActivity(), strArr, new BarcodeScannerListener(operationInvoiceFragment));
                    return;
                }
                FragmentOperationInvoiceBinding dashboardBinding2 = operationInvoiceFragment.binding;
                DecoratedBarcodeView scannerView;
                // Otherwise the scanner is on: it is paused, the list goes back to full opacity
                // and the scanner is set to GONE (8).
                if (dashboardBinding2 != null && (scannerView = dashboardBinding2.barcodeScanner) != null) {
                    scannerView.pause();
                }
                FragmentOperationInvoiceBinding dashboardBinding3 = operationInvoiceFragment.binding;
                View listOne = dashboardBinding3 != null ? dashboardBinding3.recyclerView : null;
                if (listOne != null) {
                    listOne.setAlpha(1.0f);
                }
                FragmentOperationInvoiceBinding dashboardBinding4 = operationInvoiceFragment.binding;
                DecoratedBarcodeView hiddenScanner = dashboardBinding4 != null ? dashboardBinding4.barcodeScanner : null;
                if (hiddenScanner != null) {
                    hiddenScanner.setVisibility(8);
                }
                // The closing message reads "barcode reader turned off".
                Snackbar scannerOffSnackbar = SnackbarUtils.make(operationInvoiceFragment.getSnackbarView(), "بارکدخوان خاموش شد", 0, 500);
                if (scannerOffSnackbar != null) {
                    scannerOffSnackbar.show();
                    return;
                }
                return;
            }
            case 3: {
                int noValue = OperationInvoiceFragment.NO_VALUE;
                Intrinsics.checkNotNullParameter(operationInvoiceFragment, "this$0");
                // Kind 3 hands everything to saveInvoice(false), without the empty-list and
                // negative-total checks that kind 0 runs first.
                operationInvoiceFragment.saveInvoice(false);
                return;
            }
            case 4: {
                int noValue = OperationInvoiceFragment.NO_VALUE;
                Intrinsics.checkNotNullParameter(operationInvoiceFragment, "this$0");
                DialogDiscountBinding discountBinding = operationInvoiceFragment.discountDialogBinding;
                TextInputEditText discountInput;
                // A missing binding or field gives "", and blank text is parsed as 0, so an empty
                // field sets a zero discount on every item.
                String parseNumber = String.valueOf((discountBinding == null || (discountInput = discountBinding.txtDiscount) == null) ? "" : discountInput.getText());
                double parseDouble = Double.parseDouble(StringsKt.isBlank(parseNumber) ? "0" : parseNumber);
                // For example amount 2 at unit price 1500 gives 3000, a 10% discount gives
                // rint(300) = 300 and a net of 2700, and a taxPercent of 9 gives tax rint(243) =
                // 243 and a totalPrice of 2943.
                for (InvoiceItemsList invoiceItemsList : operationInvoiceFragment.items) {
                    BigDecimal amount = invoiceItemsList.getAmount();
                    BigDecimal valueOf = BigDecimal.valueOf(invoiceItemsList.getUnitPrice());
                    Intrinsics.checkNotNullExpressionValue(valueOf, "valueOf(this)");
                    BigDecimal multiply = amount.multiply(valueOf);
                    Intrinsics.checkNotNullExpressionValue(multiply, "this.multiply(other)");
                    long longValue = multiply.setScale(0, RoundingMode.HALF_EVEN).longValue();
                    invoiceItemsList.setDiscountPercent(parseDouble);
                    // Math.rint also rounds halves to the even integer, matching the HALF_EVEN
                    // line rounding, so a discount of 12.5 becomes 12.
                    invoiceItemsList.setDiscountPrice((long) Math.rint((longValue * invoiceItemsList.getDiscountPercent()) / 100));
                    long discountPrice = longValue - invoiceItemsList.getDiscountPrice();
                    // When taxFree is set, the item keeps the tax price it already had, and that
                    // value is still added into totalPrice below.
                    if (!operationInvoiceFragment.taxFree) {
                        invoiceItemsList.setTaxPrice((long) Math.rint((operationInvoiceFragment.taxPercent * discountPrice) / 100.0));
                    }
                    invoiceItemsList.setTotalPrice(invoiceItemsList.getTaxPrice() + discountPrice);
                }
                InvoiceItemAdapter invoiceItemAdapter = operationInvoiceFragment.itemsAdapter;
                if (invoiceItemAdapter != null) {
                    // The adapter gets its own data back after the items were changed in place.
                    invoiceItemAdapter.setList(invoiceItemAdapter.getData());
                }
                View contentView = operationInvoiceFragment.getContentView();
                ViewUtils viewUtils = ViewUtils.instance;
                viewUtils.getClass();
                // The confirmation shows the percent formatted by ViewUtils.formatDouble, followed
                // by "discount applied successfully".
                Snackbar snackbar = SnackbarUtils.make(contentView, "%" + ViewUtils.formatDouble(Double.valueOf(parseDouble)) + " تخفیف با موفقیت اعمال شد", -1, 200);
                if (snackbar != null) {
                    snackbar.show();
                }
                BottomSheetDialog discountDialog = operationInvoiceFragment.discountDialog;
                if (discountDialog != null) {
                    discountDialog.dismiss();
                }
                // updateTotals runs last, after every item has its new discount, tax and total.
                operationInvoiceFragment.updateTotals();
                return;
            }
            // Only ADDITIONS entries are serialized to JSON, and the type is sent as the enum
            // ordinal, so reordering InvoicePriceType changes the value the price-list screen
            // receives.
            default: {
                int noValue = OperationInvoiceFragment.NO_VALUE;
                Intrinsics.checkNotNullParameter(operationInvoiceFragment, "this$0");
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("request_key", operationInvoiceFragment.additionsRequestKey);
                    Gson gson = new Gson();
                    ArrayList<InvoicePriceList> prices = operationInvoiceFragment.prices;
                    ArrayList<InvoicePriceList> additions = new ArrayList<>();
                    for (InvoicePriceList price : prices) {
                        if (price.getType() == InvoicePriceType.ADDITIONS) {
                            additions.add(price);
                        }
                    }
                    bundle.putString("list", gson.toJson(additions));
                    bundle.putInt("type", InvoicePriceType.ADDITIONS.ordinal());
                    // As in kind 1, any failure while building the bundle or navigating is
                    // swallowed.
                    NavHostFragment.findNavController(operationInvoiceFragment).navigate(R.id.action_operationInvoiceFragment_to_invoicePriceFragment, bundle, null);
                    return;
                } catch (Exception unused) {
                    return;
                }
            }
        }
    }
}
