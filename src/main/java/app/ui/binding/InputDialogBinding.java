/*
 * Holds a text input, its TextInputLayout, a title and two buttons under a CoordinatorLayout root,
 * which getView returns for the HasView contract.
 */
package app.ui.binding;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

import app.core.HasView;

public final class InputDialogBinding implements HasView {
    public final CoordinatorLayout rootView;

    public final MaterialButton cancelButton;

    public final MaterialButton confirmButton;

    public final TextInputLayout inputLayout;

    public final MaterialTextView titleText;

    public final TextInputEditText inputText;

    /**
     * Stores each argument as given, with no lookup or null check. A null passed in stays null in
     * its field, and finding the views is the caller's job.
     */
    public InputDialogBinding(
            CoordinatorLayout rootView,
            MaterialButton cancelButton,
            MaterialButton confirmButton,
            TextInputLayout inputLayout,
            MaterialTextView titleText,
            TextInputEditText inputText,
            int variant
    ) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
        this.inputLayout = inputLayout;
        this.titleText = titleText;
        this.inputText = inputText;
    }

    @Override
    public View getView() {
        return rootView;
    }
}
