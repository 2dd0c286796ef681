/*
 * Handles three button clicks of the invoice additions and deductions screens, chosen by the kind
 * given at construction. Kind 3 checks the price dialog's name and price through its
 * InvoicePriceItemViews binding, posts them as a fragment result under the dialog's requestKey,
 * and navigates up. Kind 5 only navigates up. Kind 6 posts the list screen's prices as JSON and
 * navigates up. Any other kind does nothing on click. The keys name, price and list are the ones
 * the receiving screen has to read.
 */
package com.garvatia.aino.ui.invoice.operation.prices;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import java.util.regex.Pattern;

import app.ui.ViewUtils;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import androidx.fragment.app.FragmentKt;
import java.util.Objects;

/**
 * The clicks of an invoice's additions and deductions: the price dialog's done (3: kind 3 of
 * app/document/details/ClickDispatcher) and back (5: kind 5 of app/document/dialog/FragmentClickListener), and the
 * prices screen's done (6: kind 6 of app/document/dialog/FragmentClickListener), moved here with those screens.
 */
public final class InvoicePriceClickListener implements View.OnClickListener {
    public final int kind;
    public final Object fragment;
    public final Object target;

    /**
     * The object must match the kind: a DialogAddInvoicePriceItemFragment for 3 and 5, and an
     * InvoicePriceFragment for 6, or the cast in onClick throws ClassCastException.
     */
    public InvoicePriceClickListener(int kind, Object fragment) {
        this.kind = kind;
        this.fragment = fragment;
        // target gets the same object as fragment, so case 3 reading target and cases 5 and 6
        // reading fragment all see one instance.
        this.target = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 3: {
                DialogAddInvoicePriceItemFragment fragment = (DialogAddInvoicePriceItemFragment) this.target;
                int defaultType = DialogAddInvoicePriceItemFragment.DEFAULT_TYPE;
                // Fails at once if target is null, before any view is touched.
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                InvoicePriceItemViews binding = fragment.binding;
                // A price text such as "12,500" loses every non-digit run, which gives "12500" and
                // a price of 12500. When binding is null the text is "null", which has no digits,
                // so the price ends as 0 and the zero check below rejects it.
                TextInputEditText priceInput = binding == null ? null : (TextInputEditText) binding.priceInput;
                // Keep only the digits of the formatted price
                String digits = Pattern.compile("\\D+").matcher(Objects.toString(priceInput != null ? priceInput.getText() : null)).replaceAll("");
                // An empty digit string falls back to "0", so a field with no digits never reaches
                // parseLong as "". A value longer than the range of long still throws
                // NumberFormatException here, because nothing catches it.
                long price = Long.parseLong(!StringsKt.isBlank(digits) ? digits : "0");
                TextInputEditText nameInput = binding == null ? null : (TextInputEditText) binding.nameInput;
                Editable nameText;
                if (nameInput == null) {
                    nameText = null;
                } else {
                    nameText = nameInput.getText();
                }
                // String.valueOf on a null Editable gives "null", which is not blank. A missing
                // name view therefore passes this check.
                if (StringsKt.isBlank(String.valueOf(nameText))) {
                    // The name is checked before the price, so when both are missing only the name
                    // error shows and the method returns; the price error appears only on a later
                    // click.
                    TextInputLayout errorLayout = binding == null ? null : (TextInputLayout) binding.nameLayout;
                    if (errorLayout != null) {
                        errorLayout.setError(ViewUtils.instance.styleWithFont(fragment.getContext(), "نام را وارد کنید"));
                    }
                    if (nameInput != null) {
                        nameInput.requestFocus();
                        return;
                    }
                    return;
                }
                // Reached only with a non-blank name. Turning the error off clears a message left
                // by an earlier failed click; the price layout below is cleared the same way.
                TextInputLayout nameLayout = binding == null ? null : (TextInputLayout) binding.nameLayout;
                if (nameLayout != null) {
                    nameLayout.setErrorEnabled(false);
                }
                // A price of zero is rejected the same way as an empty field, so the result never
                // carries 0.
                if (price == 0) {
                    TextInputLayout errorLayout = binding == null ? null : (TextInputLayout) binding.priceLayout;
                    if (errorLayout != null) {
                        errorLayout.setError(ViewUtils.instance.styleWithFont(fragment.getContext(), "مبلغ را وارد کنید"));
                    }
                    if (priceInput != null) {
                        priceInput.requestFocus();
                        return;
                    }
                    return;
                }
                TextInputLayout priceLayout = binding == null ? null : (TextInputLayout) binding.priceLayout;
                if (priceLayout != null) {
                    priceLayout.setErrorEnabled(false);
                }
                // The name is trimmed before it is sent back; the price is sent as the parsed
                // long. The result goes to the caller under the fragment's requestKey, and then
                // this dialog is popped.
                Bundle bundle = new Bundle();
                Editable enteredName;
                // By this point binding is non-null, because a null binding makes the price 0 and
                // returns above. enteredName therefore comes from the same view the name check
                // used.
                if (binding == null) {
                    enteredName = null;
                } else {
                    TextInputEditText nameField = (TextInputEditText) binding.nameInput;
                    if (nameField != null) {
                        enteredName = nameField.getText();
                    } else {
                        enteredName = null;
                    }
                }
                bundle.putString("name", StringsKt.trim((CharSequence) String.valueOf(enteredName)).toString());
                bundle.putLong("price", price);
                // The result is posted before navigating up, so it is queued while this fragment
                // is still alive.
                FragmentKt.setFragmentResult(fragment, fragment.requestKey, bundle);
                NavHostFragment.findNavController(fragment).navigateUp();
                return;
            }
            case 5: {
                // Closes the dialog without setFragmentResult, so nothing is posted under
                // requestKey.
                DialogAddInvoicePriceItemFragment fragment = (DialogAddInvoicePriceItemFragment) this.fragment;

                NavHostFragment.findNavController(fragment).navigateUp();
                break;
            }
            case 6: {
                InvoicePriceFragment fragment = (InvoicePriceFragment) this.fragment;
                // The whole prices list is serialized with Gson under "list", so the receiver must
                // deserialize it to the same element type; an empty list goes out as "[]" and a
                // null one as "null".
                Bundle bundle = new Bundle();
                bundle.putString("list", new Gson().toJson(fragment.prices));
                FragmentKt.setFragmentResult(fragment, fragment.requestKey, bundle);
                NavHostFragment.findNavController(fragment).navigateUp();
                break;
            }
        }
    }
}
