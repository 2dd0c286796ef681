/*
 * Bundles the add-contact-item dialog's views, passed in by the caller, and exposes them under two
 * sets of names, their own and positional ones. The positional fields are assigned from the same
 * constructor arguments, so each pair refers to one view object. root is the view that HasView
 * hands out.
 */
package app.ui.binding;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.core.HasView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

/**
 * The views of R.layout.dialog_add_contact_item (DialogAddContactItemFragment), built from the dialog's lookups. The
 * dialog names them by their ids.
 */
public final class AddContactItemBinding implements HasView {
    public final CoordinatorLayout root;
    public final MaterialButton btnNavigateBack;
    public final MaterialButton btnNavigateDone;
    public final TextInputLayout inputContact;
    public final TextInputLayout inputPrice;
    public final TextInputLayout inputReference;
    public final MaterialTextView toolbarTitle;
    public final TextInputEditText txtContact;
    public final TextInputEditText txtPrice;
    public final TextInputEditText reference;
    // The same views under the names the dialog's done listener (ContactItemClickListener) gives them.
    public final TextInputLayout firstLayout;
    public final TextInputEditText firstInput;
    public final TextInputLayout secondLayout;
    public final TextInputEditText secondInput;
    public final TextInputEditText thirdInput;

    /**
     * Arguments come in a fixed order and several share a type, so swapping two TextInputLayout or
     * two TextInputEditText arguments still compiles but puts the wrong view behind a field and
     * behind its positional name.
     */
    public AddContactItemBinding(CoordinatorLayout root, MaterialButton btnNavigateBack, MaterialButton btnNavigateDone,
                                 TextInputLayout inputContact, TextInputLayout inputPrice, TextInputLayout inputReference,
                                 MaterialTextView toolbarTitle, TextInputEditText txtContact, TextInputEditText txtPrice,
                                 TextInputEditText reference) {
        this.root = root;
        this.btnNavigateBack = btnNavigateBack;
        this.btnNavigateDone = btnNavigateDone;
        this.inputContact = inputContact;
        this.inputPrice = inputPrice;
        this.inputReference = inputReference;
        this.toolbarTitle = toolbarTitle;
        this.txtContact = txtContact;
        this.txtPrice = txtPrice;
        this.reference = reference;
        // first pairs the contact field and second pairs the price field, while thirdInput is the
        // reference text. inputReference has no positional name, so code that works by position
        // must use inputReference directly.
        this.firstLayout = inputContact;
        this.firstInput = txtContact;
        this.secondLayout = inputPrice;
        this.secondInput = txtPrice;
        this.thirdInput = reference;
    }

    @Override
    public View getView() {
        // Returns root itself, the CoordinatorLayout given at construction.
        return root;
    }
}
