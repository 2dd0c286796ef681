/*
 * Handles three events of the invoice item edit dialog in one listener, choosing the behaviour by
 * kind. Kind 2 closes the dialog. Kind 4 checks the description and count, then saves. Kind 3
 * switches between value entry and amount entry. Every step fetches fragment.binding again and
 * null-checks it and the view, so a missing binding skips that step or reads its text as the word
 * null. A save builds a new item from the fragment's itemId, the original item and the parsed
 * inputs, returns it as JSON through the fragment result for requestKey, and then navigates up.
 */
package com.garvatia.aino.ui.invoice.operation.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;
import androidx.navigation.fragment.NavHostFragment;

import com.garvatia.aino.R;
import com.garvatia.aino.model.InvoiceItemsList;
import com.garvatia.aino.model.InvoiceUnitType;
import com.garvatia.aino.model.ProductType;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.regex.Pattern;

import app.ui.ViewUtils;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import androidx.fragment.app.FragmentKt;
import java.util.Objects;

/**
 * The invoice item dialog's back (2: kind 2 of app/document/details/ClickDispatcher), done (4: kind 4 of
 * app/document/dialog/FragmentClickListener) and discount-as-percent switch (3: kind 3 of
 * app/contact2/OperationToggleListener), moved here with that screen.
 */
public final class InvoiceItemListener implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Selects the behaviour in both callbacks. onClick acts only on 2 and 4, and onCheckedChanged
     * acts only on 3, so any other value, or a kind sent to the other callback, does nothing.
     */
    public final int kind;
    public final DialogEditInvoiceItemFragment fragment;
    /**
     * The constructor stores the same fragment here as in fragment. So the back branch, which
     * reads target, and the save branch, which reads fragment, act on one dialog.
     */
    public final Object target;

    public InvoiceItemListener(int kind, DialogEditInvoiceItemFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
        this.target = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 2: {
                DialogEditInvoiceItemFragment fragment = (DialogEditInvoiceItemFragment) this.target;
                int defaultIndex = DialogEditInvoiceItemFragment.DEFAULT_INDEX;
                // Throws if target is null, which happens only when the constructor was given a
                // null fragment; navigation is not attempted then.
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Closing this way sets no fragment result, so the screen that opened the dialog
                // receives no item.
                NavHostFragment.findNavController(fragment).navigateUp();
                return;
            }
            case 4: {
                EditText editText;
                CompoundButton compoundButton;
                TextView textView;
                AppCompatSpinner spinner;

                DialogEditInvoiceItemFragment fragment = (DialogEditInvoiceItemFragment) this.fragment;

                // Every later read goes back to fragment.binding and checks it and the view for
                // null again, instead of reusing this local.
                InvoiceItemViews paymentReceiveViewBinding = fragment.binding;
                // The description is required; blank input shows an error and moves focus to that
                // field.
                if (StringsKt.isBlank(String.valueOf((paymentReceiveViewBinding == null || (editText = (TextInputEditText) paymentReceiveViewBinding.descriptionInput) == null) ? null : editText.getText()))) {
                    InvoiceItemViews paymentReceiveViewBinding2 = fragment.binding;
                    TextInputLayout textInputLayout = paymentReceiveViewBinding2 != null ? (TextInputLayout) paymentReceiveViewBinding2.descriptionLayout : null;
                    if (textInputLayout != null) {
                        textInputLayout.setError(ViewUtils.styleWithFont(fragment.getContext(), "شرح آیتم را وارد کنید"));
                    }
                    InvoiceItemViews paymentReceiveViewBinding3 = fragment.binding;
                    if (paymentReceiveViewBinding3 != null && (editText = (TextInputEditText) paymentReceiveViewBinding3.descriptionInput) != null) {
                        // Focus moves to the field that failed, and the method ends without saving
                        // or closing the dialog.
                        editText.requestFocus();
                    }
                } else {
                    InvoiceItemViews paymentReceiveViewBinding4 = fragment.binding;
                    TextInputLayout textInputLayout2 = paymentReceiveViewBinding4 != null ? (TextInputLayout) paymentReceiveViewBinding4.descriptionLayout : null;
                    if (textInputLayout2 != null) {
                        // A passed check clears its field's error before the next check runs, so a
                        // message from an earlier failed save does not stay on a field that is now
                        // valid.
                        textInputLayout2.setErrorEnabled(false);
                    }
                    InvoiceItemViews paymentReceiveViewBinding5 = fragment.binding;
                    // Only commas are removed. With no binding or count field the text becomes the
                    // word null, and an inner space as in 1 250 stays in the text. parseCount
                    // turns both into zero, which the check below rejects.
                    String replace = Pattern.compile(",").matcher(String.valueOf((paymentReceiveViewBinding5 == null || (editText = (TextInputEditText) paymentReceiveViewBinding5.countInput) == null) ? null : editText.getText())).replaceAll("");
                    // A blank or unreadable count is read as zero, and zero or a negative count is rejected; for
                    // example "1,250" becomes "1250" after the commas are removed and passes,
                    // while "0" or "" stops the save here.
                    if ((StringsKt.isBlank(replace) ? BigDecimal.ZERO : parseCount(StringsKt.trim((CharSequence) replace).toString())).compareTo(BigDecimal.ZERO) <= 0) {
                        InvoiceItemViews paymentReceiveViewBinding6 = fragment.binding;
                        TextInputLayout textInputLayout3 = paymentReceiveViewBinding6 != null ? (TextInputLayout) paymentReceiveViewBinding6.countLayout : null;
                        if (textInputLayout3 != null) {
                            textInputLayout3.setError(ViewUtils.styleWithFont(fragment.getContext(), "تعداد را وارد کنید"));
                        }
                        InvoiceItemViews paymentReceiveViewBinding7 = fragment.binding;
                        if (paymentReceiveViewBinding7 != null && (editText = (TextInputEditText) paymentReceiveViewBinding7.countInput) != null) {
                            editText.requestFocus();
                        }
                    } else {
                        InvoiceItemViews paymentReceiveViewBinding8 = fragment.binding;
                        TextInputLayout textInputLayout4 = paymentReceiveViewBinding8 != null ? (TextInputLayout) paymentReceiveViewBinding8.countLayout : null;
                        if (textInputLayout4 != null) {
                            textInputLayout4.setErrorEnabled(false);
                        }
                        InvoiceItemViews paymentReceiveViewBinding9 = fragment.binding;
                        // The description is saved as typed, with any leading or trailing spaces
                        // kept; the blank check above did not change it.
                        String description = Objects.toString((paymentReceiveViewBinding9 == null || (editText = (TextInputEditText) paymentReceiveViewBinding9.descriptionInput) == null) ? null : editText.getText());
                        InvoiceItemViews paymentReceiveViewBinding10 = fragment.binding;
                        String replace2 = Pattern.compile(",").matcher(String.valueOf((paymentReceiveViewBinding10 == null || (editText = (TextInputEditText) paymentReceiveViewBinding10.countInput) == null) ? null : editText.getText())).replaceAll("");
                        // The count is parsed again after validation, which has already read it as a
                        // number above zero.
                        BigDecimal bigDecimal = new BigDecimal(StringsKt.trim((CharSequence) (StringsKt.isBlank(replace2) ? "0" : replace2)).toString());
                        InvoiceItemViews paymentReceiveViewBinding11 = fragment.binding;
                        // Price, discount, tax amount and total keep only their digits, so
                        // grouping marks, currency text and a minus sign are all dropped; for
                        // example "-12,500 ریال" becomes 12500. A blank result is read as 0.
                        String replace3 = Pattern.compile("\\D+").matcher(Objects.toString((paymentReceiveViewBinding11 == null || (editText = (TextInputEditText) paymentReceiveViewBinding11.priceInput) == null) ? null : editText.getText())).replaceAll("");
                        // Long.parseLong throws NumberFormatException when the remaining digits
                        // exceed the long range, about 19 digits.
                        long parseLong = Long.parseLong(StringsKt.isBlank(replace3) ? "0" : replace3);
                        InvoiceItemViews paymentReceiveViewBinding12 = fragment.binding;
                        // When the discount toggle is checked the discount is read from the text
                        // view; otherwise it is read from the editable discount input.
                        String replace4 = Pattern.compile("\\D+").matcher(paymentReceiveViewBinding12 != null && (compoundButton = (ToggleButton) paymentReceiveViewBinding12.discountToggle) != null && compoundButton.isChecked() ? StringsKt.trim((CharSequence) String.valueOf((fragment.binding == null || (textView = fragment.binding.discountText) == null) ? null : textView.getText())).toString() : Objects.toString((fragment.binding == null || (editText = (TextInputEditText) fragment.binding.discountInput) == null) ? null : editText.getText())).replaceAll("");
                        // With the toggle checked, the text is trimmed first. That changes nothing
                        // once the non-digits are removed, and a blank result is read as 0.
                        long parseLong2 = Long.parseLong(StringsKt.isBlank(replace4) ? "0" : replace4);
                        InvoiceItemViews paymentReceiveViewBinding13 = fragment.binding;
                        String replace5 = Objects.toString((paymentReceiveViewBinding13 == null || (editText = (TextInputEditText) paymentReceiveViewBinding13.taxPercentInput) == null) ? null : editText.getText());
                        // Only a blank tax percent defaults to 0. The text null, left when the
                        // binding or input is missing, is not blank, so Double.parseDouble rejects
                        // it and throws.
                        if (StringsKt.isBlank(replace5)) {
                            replace5 = "0";
                        }
                        // The tax percent keeps its decimal point and is not stripped; anything
                        // that Double.parseDouble cannot read, a comma for example, throws.
                        double parseDouble = Double.parseDouble(replace5);
                        InvoiceItemViews paymentReceiveViewBinding14 = fragment.binding;
                        String replace6 = Pattern.compile("\\D+").matcher(Objects.toString((paymentReceiveViewBinding14 == null || (editText = (TextInputEditText) paymentReceiveViewBinding14.taxInput) == null) ? null : editText.getText())).replaceAll("");
                        // The tax amount is read like the price, digits only, and is not
                        // recomputed here from the tax percent.
                        long parseLong3 = Long.parseLong(StringsKt.isBlank(replace6) ? "0" : replace6);
                        InvoiceItemViews paymentReceiveViewBinding15 = fragment.binding;
                        String replace7 = Pattern.compile("\\D+").matcher(StringsKt.trim((CharSequence) String.valueOf((paymentReceiveViewBinding15 == null || (textView = paymentReceiveViewBinding15.totalText) == null) ? null : textView.getText())).toString()).replaceAll("");
                        // The total comes from the displayed text, not from count, price, discount
                        // and tax, so it is whatever the dialog last showed. The text null from a
                        // missing binding or view leaves no digits, so the total is 0.
                        long parseLong4 = Long.parseLong(StringsKt.isBlank(replace7) ? "0" : replace7);
                        InvoiceItemViews paymentReceiveViewBinding16 = fragment.binding;
                        // When the binding or spinner is missing, the first unit is used.
                        int selectedPosition = paymentReceiveViewBinding16 != null && (spinner = (AppCompatSpinner) paymentReceiveViewBinding16.unitSpinner) != null ? spinner.getSelectedItemPosition() : 0;
                        // only the first two unit types are selectable; anything else falls back to the first
                        int unitIndex = (selectedPosition <= 1 && selectedPosition >= 0) ? selectedPosition : 0;
                        String str;
                        // Index 0 picks the fragment's main unit name and 1 its sub unit name, so
                        // the saved name and the InvoiceUnitType constant below always come from
                        // the same index.
                        switch (unitIndex) {
                            case 0:
                                str = fragment.mainUnitName;
                                break;
                            case 1:
                                str = fragment.subUnitName;
                                break;
                            default:
                                str = "";
                                break;
                        }
                        InvoiceItemsList invoiceItemsList = fragment.item;
                        // The item being edited must have been set before this dialog is saved;
                        // checkNotNull throws if it is null.
                        Intrinsics.checkNotNull(invoiceItemsList);
                        // Only the product type and image come from the original item. The id is
                        // the fragment's itemId, and every other field comes from the inputs read
                        // above.
                        ProductType productType = invoiceItemsList.getProductType();
                        InvoiceItemsList invoiceItemsList2 = fragment.item;
                        Intrinsics.checkNotNull(invoiceItemsList2);
                        // The unit index is also the ordinal into InvoiceUnitType, so the enum's
                        // first two constants must stay in the same order as the spinner's first
                        // two entries.
                        InvoiceItemsList invoiceItemsList3 = new InvoiceItemsList(fragment.itemId, productType, invoiceItemsList2.getProductImage(), description, bigDecimal, parseLong, InvoiceUnitType.values()[unitIndex], str, parseLong2, parseDouble, parseLong3, parseLong4);
                        Bundle bundle = new Bundle();
                        // The edited item is returned as JSON under "item" through the fragment
                        // result for requestKey, and only then does the dialog close, so the
                        // result is set before navigation.
                        bundle.putString("item", new Gson().toJson(invoiceItemsList3));
                        // The result goes under the fragment's requestKey, so the receiving screen
                        // must listen on that same key to get the item.
                        FragmentKt.setFragmentResult(fragment, fragment.requestKey, bundle);
                        NavHostFragment.findNavController(fragment).navigateUp();
                    }
                }
                break;
            }
        }
    }

    /**
     * Returns zero for any text BigDecimal cannot read, such as 1.2.3 or abc. The count check
     * therefore treats unreadable input like an empty one instead of throwing.
     */
    private static BigDecimal parseCount(String text) {
        try {
            return new BigDecimal(text);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
        // buttonView is not used; the views come from the fragment's binding, and the new state
        // comes only from isChecked.
        DialogEditInvoiceItemFragment fragment = this.fragment;
        switch (this.kind) {
            case 3:

                // This branch switches the item dialog between entering a value and entering an
                // amount directly. It does not use a number layout or editId.
                DialogEditInvoiceItemFragment itemFragment = (DialogEditInvoiceItemFragment) fragment;

                // Checked means value entry: the value container is shown and the amount input is
                // hidden. Unchecked reverses that. Both paths reset amount to a formatted zero and
                // clear the value input and its label, so neither mode inherits the other's input.
                if (isChecked) {
                    // -1 is the packed ARGB int 0xFFFFFFFF, which is opaque white.
                    int textColor = -1;
                    // Each view below is fetched through a fresh read of itemFragment.binding, so
                    // a missing binding or view skips only that step and the rest still run.
                    InvoiceItemViews binding = itemFragment.binding;
                    if (binding != null) {
                        ToggleButton toggleButton = (ToggleButton) binding.modeToggle;

                        if (toggleButton != null) {
                            // Checked mode gives the mode toggle white text; unchecked mode uses
                            // the colorThirdly resource instead.
                            toggleButton.setTextColor(textColor);
                        }
                    }
                    binding = itemFragment.binding;
                    if (binding != null) {
                        TextInputEditText amountEditField = (TextInputEditText) binding.valueInput;

                        if (amountEditField != null) {
                            // The keyboard is opened on the value input before its container is
                            // made visible a few steps later.
                            ViewUtils.showKeyboard(amountEditField);
                        }
                    }
                    binding = itemFragment.binding;
                    if (binding != null) {
                        TextInputEditText textInputEditText = (TextInputEditText) binding.amountInput;

                        if (textInputEditText != null) {
                            // 8 is View.GONE and 0 is View.VISIBLE. GONE removes the amount field
                            // from layout instead of leaving blank space.
                            textInputEditText.setVisibility(8);
                        }
                    }
                    binding = itemFragment.binding;
                    if (binding != null) {
                        View container = binding.valueContainer;

                        if (container != null) {
                            container.setVisibility(0);
                        }
                    }
                    binding = itemFragment.binding;
                    if (binding != null) {
                        TextInputEditText textInputEditText = (TextInputEditText) binding.amountInput;

                        if (textInputEditText != null) {
                            // The amount shows a formatted zero instead of being empty, so it
                            // always holds a value the formatter produced.
                            textInputEditText.setText(itemFragment.getFormatter().format(0L, true, true));
                        }
                    }
                    binding = itemFragment.binding;
                    if (binding != null) {
                        TextInputEditText amountEditField = (TextInputEditText) binding.valueInput;

                        if (amountEditField != null) {
                            Editable text = amountEditField.getText();

                            if (text != null) {
                                // Clearing the Editable in place empties the value input without
                                // setting a new text object on it.
                                text.clear();
                            }
                        }
                    }
                    binding = itemFragment.binding;
                    if (binding != null) {
                        MaterialTextView textView = binding.valueLabel;

                        if (textView != null) {
                            // The value label is emptied together with the input, so value entry
                            // starts with both blank.
                            textView.setText("");
                        }
                    }
                } else {
                    InvoiceItemViews binding = itemFragment.binding;
                    if (binding != null) {
                        ToggleButton toggleButton = (ToggleButton) binding.modeToggle;

                        if (toggleButton != null) {
                            // If the fragment has no context, color stays 0. That is fully
                            // transparent, so the toggle text would not be visible.
                            Context context = itemFragment.getContext();
                            int color = 0;
                            if (context != null) {
                                // ContextCompat needs a context to look up colorThirdly, which is
                                // why the lookup is guarded.
                                color = ContextCompat.getColor(context, R.color.colorThirdly);
                            }
                            toggleButton.setTextColor(color);
                        }
                    }

                    // The keyboard is hidden before the value input loses focus and is hidden, so
                    // it does not stay open over a field that is gone.
                    ViewUtils.hideKeyboard(itemFragment);

                    binding = itemFragment.binding;
                    if (binding != null) {
                        TextInputEditText amountEditField = (TextInputEditText) binding.valueInput;

                        if (amountEditField != null) {
                            // Focus is taken off the value input before the amount input is shown
                            // and the value container is hidden.
                            amountEditField.clearFocus();
                        }
                    }
                    binding = itemFragment.binding;
                    if (binding != null) {
                        TextInputEditText textInputEditText = (TextInputEditText) binding.amountInput;

                        if (textInputEditText != null) {
                            textInputEditText.setVisibility(0);
                        }
                    }
                    binding = itemFragment.binding;
                    if (binding != null) {
                        View container = binding.valueContainer;

                        if (container != null) {
                            container.setVisibility(8);
                        }
                    }
                    binding = itemFragment.binding;
                    if (binding != null) {
                        TextInputEditText textInputEditText = (TextInputEditText) binding.amountInput;

                        if (textInputEditText != null) {
                            // The amount is reset after the amount input is made visible again, so
                            // it reappears showing the formatted zero rather than an earlier
                            // amount.
                            textInputEditText.setText(itemFragment.getFormatter().format(0L, true, true));
                        }
                    }
                    binding = itemFragment.binding;
                    if (binding != null) {
                        TextInputEditText amountEditField = (TextInputEditText) binding.valueInput;

                        if (amountEditField != null) {
                            Editable text = amountEditField.getText();

                            if (text != null) {
                                text.clear();
                            }
                        }
                    }
                    binding = itemFragment.binding;
                    if (binding != null) {
                        MaterialTextView textView = binding.valueLabel;

                        if (textView != null) {
                            textView.setText("");
                        }
                    }
                }

                return;
        }
    }
}
