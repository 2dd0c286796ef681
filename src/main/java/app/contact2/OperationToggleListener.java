/*
 * Reacts to a toggle on the contact form by enabling or disabling its number input layout to match
 * the checked state. It then refills or clears the number field and either shows the keyboard or
 * turns off the layout's error display. The switch has a case only for kind 0, so other kinds
 * change nothing. All state is read from the fragment (binding, editId, savedId), and each binding
 * access is null-guarded because the fragment may hold no binding.
 */
package app.contact2;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import com.garvatia.aino.R;
import com.garvatia.aino.ui.contact.fragment.OperationContactFragment;
import com.garvatia.aino.ui.document.fragment.OperationDocumentFragment;
import com.garvatia.aino.ui.invoice.operation.OperationInvoiceFragment;
import com.garvatia.aino.ui.invoice.operation.dialog.DialogEditInvoiceItemFragment;
import com.garvatia.aino.ui.payment.operation.OperationPaymentFragment;
import com.garvatia.aino.ui.transfer.OperationTransferFragment;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

import java.util.Locale;

import app.ui.binding.InputFormBinding;
import app.ui.binding.ModeViewBinding;
import app.ui.binding.PaymentReceiveViewBinding;
import app.ui.binding.SettingsFormBinding;
import app.ui.binding.SignupViewBinding;
import app.ui.binding.TransactionFormBinding;
import text.StringFormatter;
import app.ui.ViewUtils;

// Shared checked-change listener; kind selects which screen's number field is enabled or reset.
public final class OperationToggleListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * Chooses the branch in onCheckedChanged; only 0 has a case.
     */
    public final int kind;
    /**
     * Cast to OperationContactFragment when kind is 0, so kind 0 must be paired with that fragment
     * type or the cast throws ClassCastException.
     */
    public final androidx.fragment.app.m_2 fragment;

    /**
     * Stores both values without checking that kind and fragment type match.
     */
    public OperationToggleListener(final int kind, final androidx.fragment.app.m_2 fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {

        switch (kind) {
            case 0:

                OperationContactFragment contactFragment = (OperationContactFragment) fragment;

                TextInputLayout contactLayout;

                // With no binding the layout stays null and nothing is enabled or disabled.
                TransactionFormBinding contactBinding = contactFragment.binding;
                if (contactBinding != null) {
                    contactLayout = contactBinding.numberLayout;
                } else {
                    contactLayout = null;
                }
                if (contactLayout != null) {
                    contactLayout.setEnabled(isChecked);
                }
                // A positive editId refills the field from savedId with the %06d pattern, which
                // zero-pads to six digits: 42 gives 000042, while 1234567 keeps all seven digits.
                // Locale.ENGLISH keeps the digits the same whatever the device locale.
                if (contactFragment.editId > 0) {
                    TransactionFormBinding binding = contactFragment.binding;
                    if (binding != null) {
                        TextInputEditText amountEditField = binding.numberInput;
                        if (amountEditField != null) {
                            amountEditField.setText(
                                    StringFormatter.format(new Object[]{Long.valueOf(contactFragment.savedId)}, 1, Locale.ENGLISH, "%06d", "format(locale, format, *args)"));
                        }
                    }
                } else {
                    // Otherwise the existing text is cleared in place; getText can return null,
                    // hence the check.
                    TransactionFormBinding binding = contactFragment.binding;
                    if (binding != null) {
                        TextInputEditText amountEditField = binding.numberInput;
                        if (amountEditField != null) {
                            Editable text = amountEditField.getText();

                            if (text != null) {
                                text.clear();
                            }
                        }
                    }
                }
                // This runs after the text was set or cleared, so the keyboard opens on the
                // updated field.
                if (isChecked) {
                    TransactionFormBinding binding = contactFragment.binding;
                    if (binding != null) {
                        TextInputEditText amountEditField = binding.numberInput;
                        if (amountEditField != null) {
                            ViewUtils.showKeyboard(amountEditField);
                        }
                    }
                } else {
                    // When unchecked, error display is turned off so an earlier error message is
                    // no longer shown on the disabled layout.
                    TransactionFormBinding binding = contactFragment.binding;
                    if (binding != null) {
                        contactLayout = binding.numberLayout;
                    } else {
                        contactLayout = null;
                    }
                    if (contactLayout != null) {
                        contactLayout.setErrorEnabled(false);
                    }
                }
                // Ends the kind 0 case.
                return;


        }
    }
}
