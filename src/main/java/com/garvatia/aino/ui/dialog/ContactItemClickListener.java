/*
 * Validates the contact item dialog's input when its done button is clicked and returns it. The
 * click reads the digits from the amount field, then checks that a contact is chosen and that the
 * amount is not zero. On the first failure it shows an error on that field's layout and moves
 * focus to its input. On success, the contact id, amount, reference text and optional item id go
 * into a bundle, which is set as a fragment result under the dialog's request key before
 * navigation goes up. Every value is read from the fragment and its binding at click time.
 */
package com.garvatia.aino.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.FragmentKt;
import androidx.navigation.fragment.NavHostFragment;

import java.util.regex.Pattern;

import app.ui.ViewUtils;
import app.ui.binding.AddContactItemBinding;
import com.google.android.material.textfield.TextInputLayout;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * The contact item dialog's done button (kind 22, moved from app/click/FragmentClickListener): the contact and a
 * non-zero amount are asked for, then the item goes back to the payment or receipt form.
 */
public final class ContactItemClickListener implements View.OnClickListener {
    /**
     * Only 22 does any work; any other value makes the click a no-op.
     */
    public final int kind;
    public final DialogAddContactItemFragment fragment;

    /**
     * Only stores the kind and the dialog. The binding is read at click time, not here.
     */
    public ContactItemClickListener(int kind, DialogAddContactItemFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    /** A field's text as the amount's digits are read from it. */
    private static final class EditableTextUtils {
        /**
         * String.valueOf on a null Editable yields the text null, which has no digits and so
         * parses to 0, the same as an empty field.
         */
        static String textOf(Editable text) {
            return String.valueOf(text);
        }
    }

    @Override
    public final void onClick(View view) {
        // Fallback text parsed when the amount field holds no digits, so parseLong always gets a number.
        String defaultAmount = "0";
        Editable referenceText = null;
        // Shared by both error branches. Each branch sets it to its own layout and returns, so one
        // error's layout never carries into the other.
        TextInputLayout textInputLayout = null;
        switch (this.kind) {
            case 22:
                DialogAddContactItemFragment dialogAddContactItemFragment = (DialogAddContactItemFragment) this.fragment;
                int i15 = DialogAddContactItemFragment.DEFAULT_TYPE;
                Intrinsics.checkNotNullParameter(dialogAddContactItemFragment, "this$0");
                AddContactItemBinding addContactItemBinding6 = dialogAddContactItemFragment.binding;
                AppCompatEditText editText25;
                // Removes every run of non-digits, so grouped input like 1,250,000 becomes
                // 1250000. A minus sign or decimal point is dropped too, so -12.5 becomes 125.
                String replace2 = Pattern.compile("\\D+").matcher(EditableTextUtils.textOf((addContactItemBinding6 == null || (editText25 = addContactItemBinding6.secondInput) == null) ? null : editText25.getText())).replaceAll("");
                Intrinsics.checkNotNullExpressionValue(replace2, "nativePattern.matcher(in\u2026).replaceAll(replacement)");
                // The amount is parsed before the contact check but used only after it, with the
                // same digits-only rule: no digits gives 0.
                long parseLong2 = Long.parseLong(!StringsKt.isBlank(replace2) ? replace2 : defaultAmount);
                // A contact id of 0 counts as "no contact chosen".
                if (dialogAddContactItemFragment.contactId == 0) {
                    // With no contact, the error goes on the contact field's layout and focus
                    // moves to its input. The amount is not judged on this tap.
                    AddContactItemBinding addContactItemBinding7 = dialogAddContactItemFragment.binding;
                    if (addContactItemBinding7 != null) {
                        textInputLayout = addContactItemBinding7.firstLayout;
                    }
                    if (textInputLayout != null) {
                        ViewUtils viewUtils6 = ViewUtils.instance;
                        Context context4 = dialogAddContactItemFragment.getContext();
                        viewUtils6.getClass();
                        textInputLayout.setError(ViewUtils.styleWithFont(context4, "شخص را مشخص کنید"));
                    }
                    AddContactItemBinding addContactItemBinding8 = dialogAddContactItemFragment.binding;
                    View contactInputView;
                    if (addContactItemBinding8 == null || (contactInputView = addContactItemBinding8.firstInput) == null) {
                        return;
                    }
                    contactInputView.requestFocus();
                    return;
                }
                // The contact check passed, so any earlier contact error is cleared now. A later
                // amount error then leaves only that field marked.
                AddContactItemBinding addContactItemBinding9 = dialogAddContactItemFragment.binding;
                TextInputLayout textInputLayout5 = addContactItemBinding9 != null ? addContactItemBinding9.firstLayout : null;
                if (textInputLayout5 != null) {
                    textInputLayout5.setErrorEnabled(false);
                }
                // A zero amount is rejected, including input that had no digits at all.
                if (parseLong2 == 0) {
                    // If the binding is null, the error and the focus are both skipped, but the
                    // click still ends without a result.
                    AddContactItemBinding addContactItemBinding10 = dialogAddContactItemFragment.binding;
                    if (addContactItemBinding10 != null) {
                        textInputLayout = addContactItemBinding10.secondLayout;
                    }
                    if (textInputLayout != null) {
                        ViewUtils viewUtils7 = ViewUtils.instance;
                        Context context5 = dialogAddContactItemFragment.getContext();
                        viewUtils7.getClass();
                        textInputLayout.setError(ViewUtils.styleWithFont(context5, "مبلغ را وارد کنید"));
                    }
                    AddContactItemBinding addContactItemBinding11 = dialogAddContactItemFragment.binding;
                    AppCompatEditText editText27;
                    if (addContactItemBinding11 == null || (editText27 = addContactItemBinding11.secondInput) == null) {
                        return;
                    }
                    editText27.requestFocus();
                    return;
                }
                AddContactItemBinding addContactItemBinding12 = dialogAddContactItemFragment.binding;
                TextInputLayout textInputLayout6 = addContactItemBinding12 != null ? addContactItemBinding12.secondLayout : null;
                if (textInputLayout6 != null) {
                    textInputLayout6.setErrorEnabled(false);
                }
                // These keys are what the receiving form reads: item_id, contact_id, price and
                // reference.
                Bundle bundle2 = new Bundle();
                Number number = dialogAddContactItemFragment.itemId;
                // "item_id" is put only when an item id exists. Readers must treat a missing key
                // differently from a present one.
                if (number != null) {
                    bundle2.putLong("item_id", number.longValue());
                }
                bundle2.putLong("contact_id", dialogAddContactItemFragment.contactId);
                // The amount is stored under price as the parsed long, so typed 3,000 arrives as
                // 3000.
                bundle2.putLong("price", parseLong2);
                AddContactItemBinding addContactItemBinding13 = dialogAddContactItemFragment.binding;
                AppCompatEditText editText28;
                if (addContactItemBinding13 != null && (editText28 = addContactItemBinding13.thirdInput) != null) {
                    referenceText = editText28.getText();
                }
                // A null reference text becomes the string "null" through String.valueOf before
                // trimming.
                bundle2.putString("reference", StringsKt.trim((CharSequence) String.valueOf(referenceText)).toString());
                // The result bundle is published under requestKey before this dialog leaves, so
                // the receiver gets it even though this fragment goes away.
                FragmentKt.setFragmentResult(dialogAddContactItemFragment, dialogAddContactItemFragment.requestKey, bundle2);
                // The dialog closes only on success, because every validation failure has already
                // returned and kept it open.
                NavHostFragment.findNavController(dialogAddContactItemFragment).navigateUp();
                return;
        }
    }
}
