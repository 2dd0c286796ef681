/*
 * Holds fifteen views of one inflated form as typed final fields, so callers do not repeat view
 * lookups. The static inflate method builds the tree with no parent, finds fourteen IDs through
 * required, and hands them to the constructor in parameter order. A missing ID ends construction
 * with a NullPointerException that names it, and a widget of the wrong class ends it with a
 * ClassCastException. getView exposes the root to HasView users.
 */
package app.ui.binding;

import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.core.HasView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.kyleduo.switchbutton.SwitchButton;

public final class AccountFormBinding implements HasView {

    /**
     * inflate casts the inflated tree to CoordinatorLayout, so a layout whose top element is
     * another class fails there with ClassCastException.
     */
    public final CoordinatorLayout root;
    public final SwitchButton activeSwitch;
    public final MaterialButton saveButton;
    public final TextInputLayout nameInput;
    public final TextInputLayout currencyInput;
    public final LinearLayoutCompat settingsLayout;
    public final TextInputEditText titleInput;
    public final TabLayout tabLayout;
    public final TextInputEditText descriptionInput;
    public final AutoCompleteTextView categoryDropdown;
    public final MaterialButton cancelButton;
    public final TextInputLayout codeInput;
    public final TextInputLayout typeInput;
    public final TextInputEditText balanceInput;
    public final TextInputEditText limitInput;

    public AccountFormBinding(
        @NonNull CoordinatorLayout root,
        @NonNull MaterialButton saveButton,
        @NonNull MaterialButton cancelButton,
        @NonNull TextInputLayout nameInput,
        @NonNull TextInputLayout codeInput,
        @NonNull TextInputLayout typeInput,
        @NonNull TextInputLayout currencyInput,
        @NonNull LinearLayoutCompat settingsLayout,
        @NonNull SwitchButton activeSwitch,
        @NonNull TabLayout tabLayout,
        @NonNull TextInputEditText titleInput,
        @NonNull TextInputEditText descriptionInput,
        @NonNull TextInputEditText balanceInput,
        @NonNull AutoCompleteTextView categoryDropdown,
        @NonNull TextInputEditText limitInput) {
        this.root = root;
        this.saveButton = saveButton;
        this.cancelButton = cancelButton;
        this.nameInput = nameInput;
        this.codeInput = codeInput;
        this.typeInput = typeInput;
        this.currencyInput = currencyInput;
        this.settingsLayout = settingsLayout;
        this.activeSwitch = activeSwitch;
        this.tabLayout = tabLayout;
        this.titleInput = titleInput;
        this.descriptionInput = descriptionInput;
        this.balanceInput = balanceInput;
        this.categoryDropdown = categoryDropdown;
        this.limitInput = limitInput;
    }

    @Override
    @NonNull
    public final View getView() {
        return root;
    }

    /**
     * Inflates R.layout.dialog_operation_receive (the receipt form's save sheet): save and "save and show", the
     * account, contact, date and number fields, the button row, the number switch, the type tabs and the description.
     */
    public static AccountFormBinding inflate(android.view.LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the layout's own root comes back unattached,
        // and its layout_ attributes are not turned into layout params.
        View root = inflater.inflate(com.garvatia.aino.R.layout.dialog_operation_receive, null, false);
        // IDs match constructor parameters by position: btn_done becomes saveButton, btn_done_show
        // becomes cancelButton, input_account becomes nameInput, and so on down to txt_number as
        // limitInput. A new ID must go at the same position as its parameter.
        return new AccountFormBinding((CoordinatorLayout) root, required(root, com.garvatia.aino.R.id.btn_done),
                required(root, com.garvatia.aino.R.id.btn_done_show), required(root, com.garvatia.aino.R.id.input_account),
                required(root, com.garvatia.aino.R.id.input_contact), required(root, com.garvatia.aino.R.id.input_date),
                required(root, com.garvatia.aino.R.id.input_number), required(root, com.garvatia.aino.R.id.linear_button),
                required(root, com.garvatia.aino.R.id.switch_number), required(root, com.garvatia.aino.R.id.tab_group_type),
                required(root, com.garvatia.aino.R.id.txt_account), required(root, com.garvatia.aino.R.id.txt_contact),
                required(root, com.garvatia.aino.R.id.txt_date), required(root, com.garvatia.aino.R.id.txt_description),
                required(root, com.garvatia.aino.R.id.txt_number));
    }

    /**
     * The cast to T is erased and checks nothing here; the real type check happens where inflate
     * passes the result to a typed constructor parameter.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T required(View root, int id) {
        View view = androidx.viewbinding.ViewBindings.findChildViewById(root, id);
        if (view == null) {
            // getResourceName makes the message readable; for an ID unknown to the resources it
            // throws Resources.NotFoundException instead.
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return (T) view;
    }
}
