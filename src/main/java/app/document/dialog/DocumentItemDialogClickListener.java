/*
 * Closes the add-document-item dialog for back, or checks its entry and returns it for done,
 * choosing by kind. The checks run in a fixed order: the account first, then the detail that the
 * fragment's detailType requires. A failing check shows an error on its layout, moves focus to its
 * input and returns, so nothing is sent. When both pass, the amount is read as digits only from
 * footerView and placed into one of two slots by transactionType, and a DocumentItemsList built
 * from the fragment's fields is serialized with Gson into a Bundle. That bundle is set as the
 * fragment result under requestKey before the dialog navigates up; all state comes from the
 * fragment and its binding, which may be null at any step.
 */
package app.document.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.fragment.app.FragmentKt;
import androidx.navigation.fragment.NavHostFragment;

import app.ui.ViewUtils;
import app.ui.binding.SignupViewBinding;
import com.garvatia.aino.model.DetailType;
import com.garvatia.aino.model.DocumentItemsList;
import com.garvatia.aino.ui.document.dialog.DialogAddDocumentItemFragment;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * The document item dialog's buttons, moved here with that screen: back (kind 0 of
 * app/document/dialog/FragmentClickListener) and done (kind 28 of app/click/FragmentClickListener),
 * which checks the account and the detail its type asks for, then answers the form with the item.
 */
public final class DocumentItemDialogClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick: 0 closes the dialog, 28 checks the entry and returns the item,
     * and any other value makes the click do nothing.
     */
    public final int kind;
    /**
     * Declared as Object but cast to DialogAddDocumentItemFragment in both handled branches, so it
     * must hold that fragment or the click throws ClassCastException.
     */
    public final Object fragment;

    public DocumentItemDialogClickListener(int kind, Object fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    /** The field's text, empty when there is no field. */
    private static String textOf(CharSequence text) {
        // Callers pass null when the binding or the view is missing, so the amount parser and the
        // item's text always receive a string.
        return text == null ? "" : text.toString();
    }

    @Override
    public final void onClick(View view) {
        // Parsed in place of the field's digits when none remain, which keeps Long.parseLong from
        // throwing on an empty field.
        String defaultAmount = "0";
        // Starts null and is assigned only when the binding exists, so with no binding setError is
        // skipped but the check still returns early; the account check and every detail branch
        // reuse it.
        TextInputLayout textInputLayout = null;
        switch (this.kind) {
            case 0: {
                DialogAddDocumentItemFragment fragment = (DialogAddDocumentItemFragment) this.fragment;

                // No fragment result is set, so the form that opened the dialog receives nothing
                // from this button.
                NavHostFragment.findNavController(fragment).navigateUp();
                break;
            }
            case 28:
                DialogAddDocumentItemFragment dialogAddDocumentItemFragment = (DialogAddDocumentItemFragment) this.fragment;
                int i20 = DialogAddDocumentItemFragment.DEFAULT_TYPE;
                // Kotlin's runtime check throws NullPointerException here if the field held null,
                // before any fragment state is read.
                Intrinsics.checkNotNullParameter(dialogAddDocumentItemFragment, "this$0");
                // An account id of 0 counts as "no account chosen".
                if (dialogAddDocumentItemFragment.accountId == 0) {
                    // The account error goes on the layout held in topDivider, and focus moves to
                    // the input held in dividerRight.
                    SignupViewBinding signupViewBinding9 = dialogAddDocumentItemFragment.binding;
                    if (signupViewBinding9 != null) {
                        textInputLayout = (TextInputLayout) signupViewBinding9.topDivider;
                    }
                    if (textInputLayout != null) {
                        ViewUtils viewUtils14 = ViewUtils.INSTANCE;
                        Context context11 = dialogAddDocumentItemFragment.getContext();
                        viewUtils14.getClass();
                        // The message is styled through ViewUtils.styleWithFont with the
                        // fragment's context, which getContext returns as null once the fragment
                        // is detached.
                        textInputLayout.setError(ViewUtils.styleWithFont(context11, "حساب را مشخص کنید"));
                    }
                    SignupViewBinding signupViewBinding10 = dialogAddDocumentItemFragment.binding;
                    TextInputEditText textInputEditText39;
                    // The method returns whether or not focus could be given, so the detail and
                    // the amount are not checked until an account is set.
                    if (signupViewBinding10 == null || (textInputEditText39 = (TextInputEditText) signupViewBinding10.dividerRight) == null) {
                        return;
                    }
                    textInputEditText39.requestFocus();
                    return;
                }
                SignupViewBinding signupViewBinding11 = dialogAddDocumentItemFragment.binding;
                // With an account set, turning the error state off removes a message left by an
                // earlier failed click.
                TextInputLayout textInputLayout12 = signupViewBinding11 != null ? (TextInputLayout) signupViewBinding11.topDivider : null;
                if (textInputLayout12 != null) {
                    textInputLayout12.setErrorEnabled(false);
                }
                // The detail field must be chosen for every detail type that has one
                switch (dialogAddDocumentItemFragment.detailType) {
                    // Each detail case tests one id. On failure it shows its own message on
                    // bottomDivider, focuses dividerMiddle and returns. On success it turns
                    // bottomDivider's error off and continues to the amount.
                    case CONTACT: {
                        if (dialogAddDocumentItemFragment.contactId == null) {
                            SignupViewBinding detailBinding = dialogAddDocumentItemFragment.binding;
                            if (detailBinding != null) {
                                textInputLayout = (TextInputLayout) detailBinding.bottomDivider;
                            }
                            if (textInputLayout != null) {
                                ViewUtils detailUtils = ViewUtils.INSTANCE;
                                Context detailContext = dialogAddDocumentItemFragment.getContext();
                                detailUtils.getClass();
                                textInputLayout.setError(ViewUtils.styleWithFont(detailContext, "شخص را مشخص کنید"));
                            }
                            SignupViewBinding focusBinding = dialogAddDocumentItemFragment.binding;
                            TextInputEditText detailInput;
                            if (focusBinding == null || (detailInput = (TextInputEditText) focusBinding.dividerMiddle) == null) {
                                return;
                            }
                            detailInput.requestFocus();
                            return;
                        }
                        SignupViewBinding detailBinding = dialogAddDocumentItemFragment.binding;
                        TextInputLayout bottomLayout = detailBinding != null ? (TextInputLayout) detailBinding.bottomDivider : null;
                        if (bottomLayout != null) {
                            bottomLayout.setErrorEnabled(false);
                        }
                        break;
                    }
                    case SHAREHOLDER: {
                        // SHAREHOLDER tests contactId just as CONTACT does, so the same stored id
                        // satisfies either type.
                        if (dialogAddDocumentItemFragment.contactId == null) {
                            SignupViewBinding detailBinding = dialogAddDocumentItemFragment.binding;
                            if (detailBinding != null) {
                                textInputLayout = (TextInputLayout) detailBinding.bottomDivider;
                            }
                            if (textInputLayout != null) {
                                ViewUtils detailUtils = ViewUtils.INSTANCE;
                                Context detailContext = dialogAddDocumentItemFragment.getContext();
                                detailUtils.getClass();
                                textInputLayout.setError(ViewUtils.styleWithFont(detailContext, "سهامدار را مشخص کنید"));
                            }
                            SignupViewBinding focusBinding = dialogAddDocumentItemFragment.binding;
                            TextInputEditText detailInput;
                            if (focusBinding == null || (detailInput = (TextInputEditText) focusBinding.dividerMiddle) == null) {
                                return;
                            }
                            detailInput.requestFocus();
                            return;
                        }
                        SignupViewBinding detailBinding = dialogAddDocumentItemFragment.binding;
                        TextInputLayout bottomLayout = detailBinding != null ? (TextInputLayout) detailBinding.bottomDivider : null;
                        if (bottomLayout != null) {
                            bottomLayout.setErrorEnabled(false);
                        }
                        break;
                    }
                    case BANK: {
                        // BANK, CASH and WALLET all test sourceId and differ only in their
                        // message.
                        if (dialogAddDocumentItemFragment.sourceId == null) {
                            SignupViewBinding detailBinding = dialogAddDocumentItemFragment.binding;
                            if (detailBinding != null) {
                                textInputLayout = (TextInputLayout) detailBinding.bottomDivider;
                            }
                            if (textInputLayout != null) {
                                ViewUtils detailUtils = ViewUtils.INSTANCE;
                                Context detailContext = dialogAddDocumentItemFragment.getContext();
                                detailUtils.getClass();
                                textInputLayout.setError(ViewUtils.styleWithFont(detailContext, "بانک را مشخص کنید"));
                            }
                            SignupViewBinding focusBinding = dialogAddDocumentItemFragment.binding;
                            TextInputEditText detailInput;
                            if (focusBinding == null || (detailInput = (TextInputEditText) focusBinding.dividerMiddle) == null) {
                                return;
                            }
                            detailInput.requestFocus();
                            return;
                        }
                        SignupViewBinding detailBinding = dialogAddDocumentItemFragment.binding;
                        TextInputLayout bottomLayout = detailBinding != null ? (TextInputLayout) detailBinding.bottomDivider : null;
                        if (bottomLayout != null) {
                            bottomLayout.setErrorEnabled(false);
                        }
                        break;
                    }
                    case CASH: {
                        if (dialogAddDocumentItemFragment.sourceId == null) {
                            SignupViewBinding detailBinding = dialogAddDocumentItemFragment.binding;
                            if (detailBinding != null) {
                                textInputLayout = (TextInputLayout) detailBinding.bottomDivider;
                            }
                            if (textInputLayout != null) {
                                ViewUtils detailUtils = ViewUtils.INSTANCE;
                                Context detailContext = dialogAddDocumentItemFragment.getContext();
                                detailUtils.getClass();
                                textInputLayout.setError(ViewUtils.styleWithFont(detailContext, "صندوق را مشخص کنید"));
                            }
                            SignupViewBinding focusBinding = dialogAddDocumentItemFragment.binding;
                            TextInputEditText detailInput;
                            if (focusBinding == null || (detailInput = (TextInputEditText) focusBinding.dividerMiddle) == null) {
                                return;
                            }
                            detailInput.requestFocus();
                            return;
                        }
                        SignupViewBinding detailBinding = dialogAddDocumentItemFragment.binding;
                        TextInputLayout bottomLayout = detailBinding != null ? (TextInputLayout) detailBinding.bottomDivider : null;
                        if (bottomLayout != null) {
                            bottomLayout.setErrorEnabled(false);
                        }
                        break;
                    }
                    case WALLET: {
                        if (dialogAddDocumentItemFragment.sourceId == null) {
                            SignupViewBinding detailBinding = dialogAddDocumentItemFragment.binding;
                            if (detailBinding != null) {
                                textInputLayout = (TextInputLayout) detailBinding.bottomDivider;
                            }
                            if (textInputLayout != null) {
                                ViewUtils detailUtils = ViewUtils.INSTANCE;
                                Context detailContext = dialogAddDocumentItemFragment.getContext();
                                detailUtils.getClass();
                                textInputLayout.setError(ViewUtils.styleWithFont(detailContext, "کیف پول را مشخص کنید"));
                            }
                            SignupViewBinding focusBinding = dialogAddDocumentItemFragment.binding;
                            TextInputEditText detailInput;
                            if (focusBinding == null || (detailInput = (TextInputEditText) focusBinding.dividerMiddle) == null) {
                                return;
                            }
                            detailInput.requestFocus();
                            return;
                        }
                        SignupViewBinding detailBinding = dialogAddDocumentItemFragment.binding;
                        TextInputLayout bottomLayout = detailBinding != null ? (TextInputLayout) detailBinding.bottomDivider : null;
                        if (bottomLayout != null) {
                            bottomLayout.setErrorEnabled(false);
                        }
                        break;
                    }
                    case PRODUCT: {
                        // PRODUCT and SERVICE both test productId and differ only in their
                        // message.
                        if (dialogAddDocumentItemFragment.productId == null) {
                            SignupViewBinding detailBinding = dialogAddDocumentItemFragment.binding;
                            if (detailBinding != null) {
                                textInputLayout = (TextInputLayout) detailBinding.bottomDivider;
                            }
                            if (textInputLayout != null) {
                                ViewUtils detailUtils = ViewUtils.INSTANCE;
                                Context detailContext = dialogAddDocumentItemFragment.getContext();
                                detailUtils.getClass();
                                textInputLayout.setError(ViewUtils.styleWithFont(detailContext, "کالا را مشخص کنید"));
                            }
                            SignupViewBinding focusBinding = dialogAddDocumentItemFragment.binding;
                            TextInputEditText detailInput;
                            if (focusBinding == null || (detailInput = (TextInputEditText) focusBinding.dividerMiddle) == null) {
                                return;
                            }
                            detailInput.requestFocus();
                            return;
                        }
                        SignupViewBinding detailBinding = dialogAddDocumentItemFragment.binding;
                        TextInputLayout bottomLayout = detailBinding != null ? (TextInputLayout) detailBinding.bottomDivider : null;
                        if (bottomLayout != null) {
                            bottomLayout.setErrorEnabled(false);
                        }
                        break;
                    }
                    case SERVICE: {
                        if (dialogAddDocumentItemFragment.productId == null) {
                            SignupViewBinding detailBinding = dialogAddDocumentItemFragment.binding;
                            if (detailBinding != null) {
                                textInputLayout = (TextInputLayout) detailBinding.bottomDivider;
                            }
                            if (textInputLayout != null) {
                                ViewUtils detailUtils = ViewUtils.INSTANCE;
                                Context detailContext = dialogAddDocumentItemFragment.getContext();
                                detailUtils.getClass();
                                textInputLayout.setError(ViewUtils.styleWithFont(detailContext, "خدمت را مشخص کنید"));
                            }
                            SignupViewBinding focusBinding = dialogAddDocumentItemFragment.binding;
                            TextInputEditText detailInput;
                            if (focusBinding == null || (detailInput = (TextInputEditText) focusBinding.dividerMiddle) == null) {
                                return;
                            }
                            detailInput.requestFocus();
                            return;
                        }
                        SignupViewBinding detailBinding = dialogAddDocumentItemFragment.binding;
                        TextInputLayout bottomLayout = detailBinding != null ? (TextInputLayout) detailBinding.bottomDivider : null;
                        if (bottomLayout != null) {
                            bottomLayout.setErrorEnabled(false);
                        }
                        break;
                    }
                    // Detail types with no required field hide the detail layout; 8 is View.GONE.
                    // Nothing is validated for them.
                    default: {
                        SignupViewBinding detailBinding = dialogAddDocumentItemFragment.binding;
                        // This branch checks no id and leaves any earlier error in place; it only
                        // hides bottomDivider, so for such types the item is built from whatever
                        // ids the fragment holds.
                        View bottomLayout = detailBinding != null ? (TextInputLayout) detailBinding.bottomDivider : null;
                        if (bottomLayout != null) {
                            bottomLayout.setVisibility(8);
                        }
                        break;
                    }
                }
                SignupViewBinding signupViewBinding31 = dialogAddDocumentItemFragment.binding;
                TextInputEditText textInputEditText46;
                // Every run of non-digits is removed, so "1,250,000" becomes "1250000" and "-12.5"
                // becomes "125"; a sign or a decimal point never survives.
                String replace4 = Pattern.compile("\\D+").matcher(textOf((signupViewBinding31 == null || (textInputEditText46 = (TextInputEditText) signupViewBinding31.footerView) == null) ? null : textInputEditText46.getText())).replaceAll("");
                Intrinsics.checkNotNullExpressionValue(replace4, "nativePattern.matcher(in\u2026).replaceAll(replacement)");
                // The amount uses the digits-only rule, so empty input becomes 0. Unlike the other
                // dialogs, a zero amount is not rejected here.
                long parseLong4 = Long.parseLong(!StringsKt.isBlank(replace4) ? replace4 : defaultAmount);
                // All three ids are copied whatever detailType is, so the item carries productId,
                // contactId and sourceId exactly as the fragment holds them.
                long j = dialogAddDocumentItemFragment.accountId;
                Long l3 = dialogAddDocumentItemFragment.productId;
                Long l4 = dialogAddDocumentItemFragment.contactId;
                Long l5 = dialogAddDocumentItemFragment.sourceId;
                String str2 = dialogAddDocumentItemFragment.accountName;
                String str3 = dialogAddDocumentItemFragment.detailName;
                DetailType detailType = dialogAddDocumentItemFragment.detailType;
                // The amount goes into exactly one of the two slots: the first when
                // transactionType is 0, the second when it is 1. Any other value leaves both null.
                Long l6 = dialogAddDocumentItemFragment.transactionType == 0 ? Long.valueOf(parseLong4) : null;
                // For example, transactionType 1 with "2,500" in the field gives null for the
                // first slot and 2500 for the second.
                Long l7 = dialogAddDocumentItemFragment.transactionType == 1 ? Long.valueOf(parseLong4) : null;
                SignupViewBinding signupViewBinding32 = dialogAddDocumentItemFragment.binding;
                AutoCompleteTextView autoCompleteTextView3;
                // The text of dividerEnd, read as an AutoCompleteTextView, becomes the item's last
                // field, or an empty string when the view is missing.
                String textOf9 = textOf((signupViewBinding32 == null || (autoCompleteTextView3 = (AutoCompleteTextView) signupViewBinding32.dividerEnd) == null) ? null : autoCompleteTextView3.getText());
                // The argument order must follow DocumentItemsList's constructor: account id, then
                // the product, contact and source ids, the account and detail names, the detail
                // type, the two amount slots and the text.
                DocumentItemsList documentItemsList = new DocumentItemsList(j, l3, l4, l5, str2, str3, detailType, l6, l7, textOf9);
                Bundle bundle4 = new Bundle();
                // The item is sent as a JSON string under "item". The receiver must decode it as
                // DocumentItemsList.
                bundle4.putString("item", new Gson().toJson(documentItemsList));
                // The result is stored before navigateUp, so it is already waiting under
                // requestKey when the dialog leaves, and the listener registered for that key
                // receives it.
                FragmentKt.setFragmentResult(dialogAddDocumentItemFragment, dialogAddDocumentItemFragment.requestKey, bundle4);
                NavHostFragment.findNavController(dialogAddDocumentItemFragment).navigateUp();
                return;
        }
    }
}
