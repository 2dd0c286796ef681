package app.source.operation;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import androidx.navigation.fragment.NavHostFragment;

import app.ui.binding.InputFormBinding;

import com.garvatia.aino.model.SourceType;
import com.garvatia.aino.ui.source.fragment.OperationSourceFragment;
import com.garvatia.aino.utils.libs.maskededittext.MaskedEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Handles click events on the operation source screen.
 *
 * Action 0 navigates up. Action 1 selects the Bank source type, any other action selects
 * the Wallet source type; both clear the related input fields, focus the first one and
 * clear the error state of its layout.
 */
public final class SourceTypeClickListener implements View.OnClickListener {
    /**
     * Selects which click action is performed.
     */
    public final int action;

    /**
     * The Fragment that contains the UI components to be interacted with.
     */
    public final OperationSourceFragment fragment;

    /**
     * Constructor to initialize the [SourceTypeClickListener] with the necessary [OperationSourceFragment] reference.
     *
     * @param fragment The Fragment that contains the UI components to be interacted with.
     * @param action   The click action to perform.
     */
    public SourceTypeClickListener(OperationSourceFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // All actions read the fragment's binding again each time, because it can be null when the
        // view is gone.
        OperationSourceFragment fragment = this.fragment;
        switch (this.action) {
            case 0: {
                // Action 0 navigates up; action 1 picks Bank, and any other value picks Wallet.
                NavHostFragment.findNavController(fragment).navigateUp();
                return;
            }
            case 1: {
                // The source type is set first, then the shown fields are cleared, so no text
                // typed under the old type remains.
                fragment.selectedSourceType.setValue(SourceType.BANK);

                InputFormBinding binding = fragment.binding;
                EditText amountEditField;
                Editable text;
                if (binding != null && (amountEditField = binding.editText5) != null
                        && (text = amountEditField.getText()) != null) {
                    text.clear();
                }

                InputFormBinding binding1 = fragment.binding;
                View amountEditText;
                if (binding1 != null && (amountEditText = binding1.editText5) != null) {
                    // Focus goes to the title field, which is the first input for both source
                    // types.
                    amountEditText.requestFocus();
                }

                InputFormBinding binding2 = fragment.binding;
                EditText amountEditField2;
                Editable text2;
                if (binding2 != null && (amountEditField2 = binding2.editText1) != null
                        && (text2 = amountEditField2.getText()) != null) {
                    text2.clear();
                }

                InputFormBinding binding3 = fragment.binding;
                EditText amountEditField3;
                Editable text3;
                // Bank mode also clears the account number, IBAN and card number fields; Wallet
                // mode below clears only the title.
                if (binding3 != null && (amountEditField3 = binding3.editText3) != null
                        && (text3 = amountEditField3.getText()) != null) {
                    text3.clear();
                }

                InputFormBinding binding4 = fragment.binding;
                EditText autoText;
                Editable text4;
                // The card number field is a masked input, so the cast shows that clearing it
                // clears its whole text, including the mask.
                if (binding4 != null && (autoText = binding4.autoText) != null
                        && (text4 = autoText.getText()) != null) {
                    text4.clear();
                }

                InputFormBinding binding5 = fragment.binding;
                TextInputLayout textInputLayout = binding5 != null ? binding5.inputLayout2 : null;
                if (textInputLayout != null) {
                    // Only the title layout's error is cleared; the errors on the other layouts
                    // stay as they were.
                    textInputLayout.setErrorEnabled(false);
                }
                return;
            }
            default: {
                fragment.selectedSourceType.setValue(SourceType.WALLET);

                InputFormBinding binding = fragment.binding;
                EditText amountEditField;
                Editable text;
                if (binding != null && (amountEditField = binding.editText5) != null
                        && (text = amountEditField.getText()) != null) {
                    text.clear();
                }

                InputFormBinding binding1 = fragment.binding;
                View amountEditText;
                if (binding1 != null && (amountEditText = binding1.editText5) != null) {
                    amountEditText.requestFocus();
                }

                InputFormBinding binding2 = fragment.binding;
                TextInputLayout textInputLayout = binding2 != null ? binding2.inputLayout2 : null;
                if (textInputLayout != null) {
                    textInputLayout.setErrorEnabled(false);
                }
                return;
            }
        }
    }
}
