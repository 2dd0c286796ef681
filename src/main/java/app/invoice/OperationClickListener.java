/*
 * Routes clicks on the invoice-editing screen to actions on one OperationInvoiceFragment, chosen
 * by an integer variant fixed at construction. Each branch reads and writes the fragment's own
 * fields: its view binding, the discount dialog, the bottom sheet behavior, the item and price
 * lists and the tax flags. Some branches also call back into the fragment to save or to update
 * totals, so a listener only has effect while that fragment's views and state are set up. Some
 * variants act in place: showing the discount dialog, expanding or collapsing the sheet, or
 * recomputing item taxes. Others leave the screen through the fragment's navigation controller,
 * with arguments packed in a Bundle.
 */
package app.invoice;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import androidx.activity.ComponentActivity;

import com.garvatia.aino.R;
import com.garvatia.aino.model.InvoiceItemsList;
import com.garvatia.aino.model.InvoicePriceList;
import com.garvatia.aino.model.InvoicePriceType;
import com.garvatia.aino.model.InvoiceType;
import com.garvatia.aino.ui.invoice.operation.OperationInvoiceFragment;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputEditText;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Iterator;

import com.garvatia.aino.databinding.FragmentOperationInvoiceBinding;
import app.invoice.adapter.InvoiceItemAdapter;
import com.garvatia.aino.databinding.DialogDiscountBinding;
import androidx.core.content.ContextCompat;
import androidx.navigation.fragment.NavHostFragment;
import com.google.gson.Gson;

/**
 * One instance serves one button. The variant number, not the view passed in, decides the action,
 * so the number given at construction must match the button it is attached to.
 */
public final class OperationClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 goes back, 1 opens the discount dialog, 2 opens the add
     * menu or the product chooser, 3 saves, 4 toggles the bottom sheet, 5 toggles tax, and any
     * other value opens the deductions editor.
     */
    public final int variant;
    public final OperationInvoiceFragment fragment;

public OperationClickListener(OperationInvoiceFragment fragment, int variant) {
            this.variant = variant;
            this.fragment = fragment;
        }

/**
 * The clicked view is ignored. A branch whose needed binding, dialog or behavior is null skips
 * that step.
 */
@Override
        public final void onClick(View it) {
        switch (this.variant) {
            case 0: {
                int i = OperationInvoiceFragment.NO_VALUE;
                ComponentActivity activity = this.fragment.getActivity();
                // getActivity is null once the fragment is detached, and then the click does
                // nothing.
                if (activity != null) {
                    activity.onBackPressed();
                    return;
                }
                return;
            }
            case 1: {
                int i = OperationInvoiceFragment.NO_VALUE;
                OperationInvoiceFragment operationInvoiceFragment = this.fragment;
                // The text field is cleared before the dialog appears, so an earlier discount
                // entry is not shown again. If the binding is missing, clearing is skipped but the
                // dialog is still shown when it exists.
                DialogDiscountBinding dialogDiscount = operationInvoiceFragment.discountDialogBinding;
                if (dialogDiscount !=  null) {
                    DialogDiscountBinding dialogViewImageBinding = dialogDiscount;
                    TextInputEditText dialogDiffPrice = dialogViewImageBinding.txtDiscount;
                    if (dialogDiffPrice != null) {
                        TextInputEditText textInputEditText = dialogDiffPrice;
                        Editable editableText = textInputEditText.getText();
                        if (editableText != null) {
                            editableText.clear();
                        }
                    }
                }
                Dialog dialog = operationInvoiceFragment.discountDialog;
                if (dialog != null) {
                    dialog.show();
                    return;
                }
                return;
            }
            case 2: {
                int i = OperationInvoiceFragment.NO_VALUE;
                FragmentOperationInvoiceBinding dashboardBinding = this.fragment.binding;
                if (dashboardBinding != null) {
                    FloatingActionMenu floatingActionMenu = dashboardBinding.fabAdd;
                    if (floatingActionMenu != null) {
                        FloatingActionMenu actionMenu = floatingActionMenu;
                        // When the action menu is open, this opens the product chooser instead of
                        // toggling the menu; otherwise the menu is opened.
                        if (actionMenu.isOpened()) {
                            try {
                                Bundle bundle = new Bundle();
                                // The chooser receives the fragment's product request key, and
                                // only waste invoices also pass type "product".
                                bundle.putString("request_key", this.fragment.productRequestKey);
                                if (this.fragment.invoiceType == InvoiceType.WASTE) {
                                    bundle.putString("type", "product");
                                }
                                NavHostFragment.findNavController(this.fragment).navigate(R.id.action_operationInvoiceFragment_to_productChooseFragment, bundle, null);
                                return;
                            } catch (Exception exception) {
                                return;
                            }
                        }
                    }
                }
                // Reached when the binding or menu is missing or the menu is closed; a closed menu
                // is opened.
                if (dashboardBinding != null) {
                    FloatingActionMenu menu = dashboardBinding.fabAdd;
                    if (menu != null) {
                        menu.open(false);
                        return;
                    }
                }
                return;
            }
            case 3: {
                int i = OperationInvoiceFragment.NO_VALUE;
                this.fragment.saveInvoice(true);
                return;
            }
            case 4: {
                int i = OperationInvoiceFragment.NO_VALUE;
                if (this.fragment.bottomSheetBehavior != null) {
                    BottomSheetBehavior behavior = this.fragment.bottomSheetBehavior;
                    // 3 and 4 are BottomSheetBehavior's expanded and collapsed states. An expanded
                    // sheet is collapsed, and any other state expands it.
                    if (behavior.getState() == 3) {
                        BottomSheetBehavior bottomSheetBehavior = this.fragment.bottomSheetBehavior;
                        bottomSheetBehavior.setState(4);
                        return;
                    }
                    BottomSheetBehavior sheetBehavior = this.fragment.bottomSheetBehavior;
                    sheetBehavior.setState(3);
                    return;
                }
                return;
            }
            case 5: {
                int i = OperationInvoiceFragment.NO_VALUE;
                // Toggles the tax-free state, then recomputes tax and total of every item
                if (this.fragment.taxFree) {
                    this.fragment.taxFree = false;
                    // Only the button color needs the context. With no context the color is left
                    // as it is, but the items are still recomputed below.
                    Context context = this.fragment.getContext();
                    if (context != null) {
                        FragmentOperationInvoiceBinding dashboardBinding = this.fragment.binding;
                        if (!(dashboardBinding == null || dashboardBinding.btnTax == null)) {
                            dashboardBinding.btnTax.setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorInfo));
                        }
                    }
                } else {
                    this.fragment.taxFree = true;
                    Context context = this.fragment.getContext();
                    if (context != null) {
                        FragmentOperationInvoiceBinding dashboardBinding = this.fragment.binding;
                        if (!(dashboardBinding == null || dashboardBinding.btnTax == null)) {
                            dashboardBinding.btnTax.setCardBackgroundColor(ContextCompat.getColor(context, R.color.grey_20));
                        }
                    }
                }
                Iterator<InvoiceItemsList> iterator = this.fragment.items.iterator();
                while (iterator.hasNext()) {
                    InvoiceItemsList invoiceItemsList = iterator.next();
                    InvoiceItemsList invoiceItemRow = invoiceItemsList;
                    // Net price before tax is amount times unit price, rounded half-even to whole
                    // units, minus the item's discount. Example: amount 2, unit price 1500 and
                    // discount 300 give 3000 - 300 = 2700. Amounts 1.5 and 2.5 at unit price 1
                    // both round to 2.
                    long priceAll = invoiceItemRow.getAmount().multiply(BigDecimal.valueOf(invoiceItemRow.getUnitPrice())).setScale(0, RoundingMode.HALF_EVEN).longValue() - invoiceItemRow.getDiscountPrice();
                    if (this.fragment.taxFree) {
                        // Tax-free items get a tax of zero, so their total equals the net price.
                        invoiceItemRow.setTaxPrice((long) Math.rint(priceAll * 0.0 / 100));
                    } else {
                        // With taxPercent 10, the 2700 example gives a tax of 270. Math.rint
                        // rounds halves to the even whole number.
                        invoiceItemRow.setTaxPrice((long) Math.rint(this.fragment.taxPercent * priceAll / 100));
                    }
                    // The total is tax plus net, for example 270 + 2700 = 2970. Reading the tax
                    // back from the item keeps both fields consistent.
                    invoiceItemRow.setTotalPrice(invoiceItemRow.getTaxPrice() + priceAll);
                }
                InvoiceItemAdapter itemAdapter = this.fragment.itemsAdapter;
                if (itemAdapter != null) {
                    // The items were changed in place, so the adapter's current list is handed
                    // back to it to redraw the rows with the new tax and totals.
                    itemAdapter.setList(itemAdapter.getData());
                }
                // Runs after every item has been updated, so the totals sum the new values.
                this.fragment.updateTotals();
                return;
            }
            default: {
                int i = OperationInvoiceFragment.NO_VALUE;
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("request_key", this.fragment.deductionsRequestKey);
                    Gson classSerializer = new Gson();
                    // Only price rows of type DEDUCTIONS are passed on.
                    ArrayList<InvoicePriceList> priceList = this.fragment.prices;
                    ArrayList deductions = new ArrayList();
                    for (Object element : priceList) {
                        if (((InvoicePriceList) element).getType() == InvoicePriceType.DEDUCTIONS) {
                            deductions.add(element);
                        }
                    }
                    bundle.putString("list", classSerializer.toJson(deductions));
                    // The type is sent as the enum ordinal, so the receiving screen must read it
                    // against the same InvoicePriceType order.
                    bundle.putInt("type", InvoicePriceType.DEDUCTIONS.ordinal());
                    NavHostFragment.findNavController(this.fragment).navigate(R.id.action_operationInvoiceFragment_to_invoicePriceFragment, bundle, null);
                    return;
                } catch (Exception exception) {
                    return;
                }
            }
        }
    }
}
