/*
 * Reacts to the manual-number switch on the document form's save sheet. It first enables or
 * disables the number input layout. The number field is then refilled with savedId when an
 * existing document is being edited (editId above zero), or emptied for a new one. Turning the
 * switch on shows the keyboard on that field, and turning it off clears the layout's error state.
 * Every view is reached through the fragment's dialogBinding, and each step is skipped when the
 * binding or the view is null.
 */
package app.ui.operation;

import android.text.Editable;
import android.widget.CompoundButton;

import app.ui.ViewUtils;
import app.ui.binding.SignupViewBinding;
import com.garvatia.aino.ui.document.fragment.OperationDocumentFragment;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * The document form's manual-number switch: kind 1 of app/contact2/OperationToggleListener, moved here
 * with that screen.
 */
public final class DocumentNumberToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final OperationDocumentFragment fragment;

    public DocumentNumberToggleListener(final int kind, final OperationDocumentFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
        // Only kind 1 does anything; any other kind returns without touching the form.
        switch (kind) {
            case 1:

                OperationDocumentFragment documentFragment = (OperationDocumentFragment) fragment;

                TextInputLayout documentLayout;

                SignupViewBinding documentBinding = documentFragment.dialogBinding;
                if (documentBinding != null) {
                    // bottomDivider is cast to the TextInputLayout that wraps the number field,
                    // and dividerMiddle below is cast to its edit text.
                    documentLayout = (TextInputLayout) documentBinding.bottomDivider;
                } else {
                    documentLayout = null;
                }
                if (documentLayout != null) {
                    // The layout's enabled state follows the switch, so the field can be typed
                    // into only while the switch is on.
                    documentLayout.setEnabled(isChecked);
                }
                // The document, payment and transfer branches write the saved id without padding,
                // so 42 shows as "42". The contact branch pads it.
                if (documentFragment.editId > 0) {
                    SignupViewBinding binding = documentFragment.dialogBinding;
                    if (binding != null) {
                        TextInputEditText textInputEditText = (TextInputEditText) binding.dividerMiddle;

                        if (textInputEditText != null) {
                            textInputEditText.setText(String.valueOf(documentFragment.savedId));
                        }
                    }
                } else {
                    // The field is refilled or cleared on both on and off, so a number typed by
                    // hand before toggling is discarded either way.
                    SignupViewBinding binding = documentFragment.dialogBinding;
                    if (binding != null) {
                        TextInputEditText textInputEditText = (TextInputEditText) binding.dividerMiddle;

                        if (textInputEditText != null) {
                            Editable text = textInputEditText.getText();

                            if (text != null) {
                                text.clear();
                            }
                        }
                    }
                }
                // The keyboard is shown only after the text has been set, so the user starts from
                // the refilled or empty field.
                if (isChecked) {
                    SignupViewBinding binding = documentFragment.dialogBinding;
                    if (binding != null) {
                        TextInputEditText textInputEditText = (TextInputEditText) binding.dividerMiddle;

                        if (textInputEditText != null) {
                            ViewUtils.showKeyboard(textInputEditText);
                        }
                    }
                } else {
                    SignupViewBinding binding = documentFragment.dialogBinding;
                    if (binding != null) {
                        // The binding is read again here rather than reusing documentLayout, so a
                        // binding that became null in between is still handled.
                        documentLayout = (TextInputLayout) binding.bottomDivider;
                    } else {
                        documentLayout = null;
                    }
                    if (documentLayout != null) {
                        // setErrorEnabled(false) also removes any error text left from an earlier
                        // validation, so a disabled field shows no error.
                        documentLayout.setErrorEnabled(false);
                    }
                }
                return;
        }
    }
}
