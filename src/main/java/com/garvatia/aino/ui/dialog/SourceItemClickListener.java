/*
 * Validates the source item dialog's input when its done button is clicked and returns it. Price
 * and wage are read as digits only. The chosen source is checked before the price, and the first
 * failure sets an error on that field's layout, moves focus to its input and ends the click. On
 * success, the source id, price, wage, reference and optional item id go into a bundle, which is
 * set as the fragment result under the dialog's request key before navigation goes up. Nothing is
 * kept between clicks; every value is read again from the fragment and its binding.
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
import com.garvatia.aino.R;
import com.garvatia.aino.databinding.DialogAddSourceItemBinding;
import com.garvatia.aino.model.SourceType;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import kotlin.NoWhenBranchMatchedException;
import kotlin.text.StringsKt;

/**
 * The source item dialog's done button (kind 26, moved from app/click/ActionClickListener): the bank, cash box or
 * wallet and a non-zero amount are asked for, then the item goes back to the payment or receipt form.
 */
public final class SourceItemClickListener implements View.OnClickListener {
    /**
     * Only 26 does any work; any other value makes the click a no-op.
     */
    public final int action;
    /**
     * The dialog whose binding, sourceId, sourceType, itemId and requestKey are read at click
     * time.
     */
    public final DialogAddSourceItemFragment target;

    /**
     * Only stores the action and the dialog; nothing is read until a click.
     */
    public SourceItemClickListener(int action, DialogAddSourceItemFragment target) {
        this.action = action;
        this.target = target;
    }

    /** A field's text, empty when there is no field. */
    private static final class EditableTextUtils {
        /**
         * A missing Editable becomes an empty string, so it yields no digits and parses to 0.
         */
        static String toStringOrEmpty(Editable text) {
            return text == null ? "" : text.toString();
        }
    }

    private static final class StringUtils {
        /**
         * Once non-digits are stripped, an empty string and a blank one are the same, so this
         * check matches the contact dialog's isBlank test.
         */
        static boolean isEmpty(CharSequence text) {
            return text == null || text.length() == 0;
        }
    }

    /**
     * Price and wage are parsed before any check, so they are computed even when the source check
     * then fails.
     */
    @Override
    public final void onClick(View view) {
        switch (action) {
            case 26:
                {
                    DialogAddSourceItemFragment fragment = (DialogAddSourceItemFragment) target;
                    DialogAddSourceItemBinding priceBinding = fragment.binding;
                    AppCompatEditText priceInput;
                    Editable priceText;
                    // The binding or its price field may each be missing, and either case reads as
                    // no text.
                    if (priceBinding != null && (priceInput = (TextInputEditText) priceBinding.txtPrice) != null) {
                        priceText = priceInput.getText();
                    } else {
                        priceText = null;
                    }
                    String priceRaw = EditableTextUtils.toStringOrEmpty(priceText);
                    // Strips every non-digit run, so 1,500,000 becomes 1500000 and 12.50 becomes
                    // 1250.
                    String priceDigits = Pattern.compile("\\D+").matcher(priceRaw).replaceAll("");
                    // Price and wage are parsed the same way; a digitless input becomes 0. The
                    // wage has no check, so 0 is allowed.
                    long price = Long.parseLong(StringUtils.isEmpty(priceDigits) ? "0" : priceDigits);
                    DialogAddSourceItemBinding wageBinding = fragment.binding;
                    AppCompatEditText wageInput;
                    Editable wageText;
                    if (wageBinding != null && (wageInput = (TextInputEditText) wageBinding.txtWagePrice) != null) {
                        wageText = wageInput.getText();
                    } else {
                        wageText = null;
                    }
                    String wageRaw = EditableTextUtils.toStringOrEmpty(wageText);
                    // The wage goes through the same stripping, so 25,000 becomes 25000.
                    String wageDigits = Pattern.compile("\\D+").matcher(wageRaw).replaceAll("");
                    long wagePrice = Long.parseLong(StringUtils.isEmpty(wageDigits) ? "0" : wageDigits);
                    // A sourceId of 0 means no source is picked. The error text begins with the
                    // name of the source type.
                    if (fragment.sourceId == 0L) {
                        // The source type picks the name that starts the error, so one message
                        // serves bank, cash box and wallet dialogs.
                        SourceType type = fragment.sourceType;
                        String sourceName;
                        switch (type) {
                            case BANK:
                                sourceName = fragment.getString(R.string.bank);
                                break;
                            case CASH:
                                sourceName = fragment.getString(R.string.cash);
                                break;
                            case WALLET:
                                sourceName = fragment.getString(R.string.wallet);
                                break;
                            default:
                                // Any source type other than BANK, CASH or WALLET throws here,
                                // while the error message is being built.
                                throw new NoWhenBranchMatchedException();
                        }
                        DialogAddSourceItemBinding sourceBinding = fragment.binding;
                        TextInputLayout sourceLayout;
                        if (sourceBinding != null) {
                            sourceLayout = (TextInputLayout) sourceBinding.inputSource;
                        } else {
                            sourceLayout = null;
                        }
                        if (sourceLayout != null) {
                            Context context = fragment.getContext();
                            // The message is the source name followed by a fixed suffix, so its
                            // first word follows whichever of R.string.bank, cash or wallet was
                            // chosen.
                            String message = sourceName.concat(" \u0631\u0627 \u0645\u0634\u062e\u0635 \u06a9\u0646\u06cc\u062f");
                            sourceLayout.setError(ViewUtils.styleWithFont(context, message));
                        }
                        // Focus moves to the source input and nothing else is checked on this tap,
                        // so a zero price stays unmarked until a source is chosen.
                        DialogAddSourceItemBinding sourceFocusBinding = fragment.binding;
                        if (sourceFocusBinding != null) {
                            View sourceInput = (TextInputEditText) sourceFocusBinding.txtSource;
                            if (sourceInput != null) {
                                sourceInput.requestFocus();
                            }
                        }
                    } else {
                        // A source is set, so its error is cleared before the price is judged;
                        // each tap re-marks only the field that failed.
                        DialogAddSourceItemBinding sourceBinding = fragment.binding;
                        TextInputLayout sourceLayout;
                        if (sourceBinding != null) {
                            sourceLayout = (TextInputLayout) sourceBinding.inputSource;
                        } else {
                            sourceLayout = null;
                        }
                        if (sourceLayout != null) {
                            sourceLayout.setErrorEnabled(false);
                        }
                        // A zero price is rejected. This check only runs after a source has been
                        // chosen.
                        if (price == 0L) {
                            // If the binding is null, the error and the focus are both skipped,
                            // yet the click still ends without a result.
                            DialogAddSourceItemBinding priceErrorBinding = fragment.binding;
                            TextInputLayout priceLayout;
                            if (priceErrorBinding != null) {
                                priceLayout = (TextInputLayout) priceErrorBinding.inputPrice;
                            } else {
                                priceLayout = null;
                            }
                            if (priceLayout != null) {
                                Context context = fragment.getContext();
                                priceLayout.setError(ViewUtils.styleWithFont(context,
                                        "\u0645\u0628\u0644\u063a \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f"));
                            }
                            DialogAddSourceItemBinding priceFocusBinding = fragment.binding;
                            if (priceFocusBinding != null) {
                                View priceField = (TextInputEditText) priceFocusBinding.txtPrice;
                                if (priceField != null) {
                                    priceField.requestFocus();
                                }
                            }
                        } else {
                            // Both checks passed, so the price error is cleared before the result
                            // is built.
                            DialogAddSourceItemBinding priceErrorBinding = fragment.binding;
                            TextInputLayout priceLayout;
                            if (priceErrorBinding != null) {
                                priceLayout = (TextInputLayout) priceErrorBinding.inputPrice;
                            } else {
                                priceLayout = null;
                            }
                            if (priceLayout != null) {
                                priceLayout.setErrorEnabled(false);
                            }
                            // These keys are what the receiving form reads: item_id when present,
                            // then source_id, price, wage_price and reference.
                            Bundle bundle = new Bundle();
                            Number itemId = fragment.itemId;
                            // item_id is written only when the dialog holds an item id, so readers
                            // must check whether the key is present.
                            if (itemId != null) {
                                bundle.putLong("item_id", itemId.longValue());
                            }
                            // source_id is never 0 here, because that case set an error and
                            // skipped this branch.
                            bundle.putLong("source_id", fragment.sourceId);
                            bundle.putLong("price", price);
                            // The wage is sent even when 0, so an empty wage field arrives as
                            // wage_price 0.
                            bundle.putLong("wage_price", wagePrice);
                            DialogAddSourceItemBinding referenceBinding = fragment.binding;
                            AppCompatEditText referenceInput;
                            Editable referenceText;
                            if (referenceBinding != null && (referenceInput = (TextInputEditText) referenceBinding.txtReference) != null) {
                                referenceText = referenceInput.getText();
                            } else {
                                referenceText = null;
                            }
                            // The reference is trimmed before it is sent. A null Editable would be
                            // sent as the text "null".
                            bundle.putString("reference", StringsKt.trim((CharSequence) String.valueOf(referenceText)).toString());
                            FragmentKt.setFragmentResult(fragment, fragment.requestKey, bundle);
                            // The result is posted before navigating up, so it is in place when
                            // the caller resumes.
                            NavHostFragment.findNavController(fragment).navigateUp();
                        }
                    }
                    // Every path ends here, whether it succeeded or failed. Only the success path
                    // has set a result and navigated up.
                    return;
                }
        }
    }
}
