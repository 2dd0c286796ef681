/*
 * Wraps either of two layout variants of a form behind one set of fields, typed as shared
 * supertypes such as ViewGroup, View and TextView. Each constructor records in variant which
 * widgets it received. It sets 0 for the version with a switch, tab strip, linear layout and
 * dropdown, and 1 for the version with three radio buttons and a plain text view. Code that needs
 * a widget-specific method has to check variant before casting a field. getView returns the root
 * to HasView users.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import app.core.HasView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.kyleduo.switchbutton.SwitchButton;

public final class SettingsFormBinding implements HasView {

    /**
     * Final, so it stays 0 or 1 as its constructor set it.
     */
    public final int variant;
    public final ViewGroup root;
    public final View saveButton;
    public final TextView cancelButton;
    public final View nameInput;
    /**
     * Holds a SwitchButton in variant 0 and an AppCompatRadioButton in variant 1; both are
     * TextView subclasses, which is why the field has that type.
     */
    public final TextView optionSwitch;
    /**
     * A LinearLayoutCompat in variant 0 but a radio button in variant 1, so only View methods
     * apply without checking variant.
     */
    public final View optionAllRadio;
    public final View codeInput;
    public final TextView fieldOne;
    public final TextView fieldTwo;
    public final TextView fieldThree;
    public final View noteInput;
    /**
     * A TabLayout in variant 0 and a radio button in variant 1; casting to TabLayout on a variant
     * 1 instance throws ClassCastException.
     */
    public final View tabs;
    /**
     * An AutoCompleteTextView in variant 0 and a MaterialTextView in variant 1. setText works
     * either way, but dropdown calls such as setAdapter need variant 0 and a cast.
     */
    public final TextView categoryDropdown;
    public final TextView fieldFour;
    public final View amountInput;

    /**
     * Both constructors take sixteen arguments, and the compiler picks one by argument types. For
     * example, a LinearLayoutCompat as the eighth argument can only match this one, and a radio
     * button only the other.
     */
    public SettingsFormBinding(
        @NonNull CoordinatorLayout root,
        @NonNull MaterialButton saveButton,
        @NonNull MaterialButton cancelButton,
        @NonNull TextInputLayout nameInput,
        @NonNull TextInputLayout codeInput,
        @NonNull TextInputLayout noteInput,
        @NonNull TextInputLayout amountInput,
        @NonNull LinearLayoutCompat optionAllRadio,
        @NonNull NestedScrollView scrollView,
        @NonNull SwitchButton optionSwitch,
        @NonNull TabLayout tabs,
        @NonNull TextInputEditText fieldOne,
        @NonNull TextInputEditText fieldTwo,
        @NonNull TextInputEditText fieldThree,
        @NonNull AutoCompleteTextView categoryDropdown,
        @NonNull TextInputEditText fieldFour) {
        this.variant = 0;
        this.root = root;
        this.saveButton = saveButton;
        this.cancelButton = cancelButton;
        this.nameInput = nameInput;
        this.codeInput = codeInput;
        this.noteInput = noteInput;
        this.amountInput = amountInput;
        this.optionAllRadio = optionAllRadio;
        this.optionSwitch = optionSwitch;
        this.tabs = tabs;
        this.fieldOne = fieldOne;
        this.fieldTwo = fieldTwo;
        this.fieldThree = fieldThree;
        this.categoryDropdown = categoryDropdown;
        this.fieldFour = fieldFour;
    }

    /**
     * The parameter order differs from variant 0: the three radio buttons come before the scroll
     * view, and the text view comes before the four edit texts. An argument list cannot be copied
     * between the two calls unchanged.
     */
    public SettingsFormBinding(
        @NonNull CoordinatorLayout root,
        @NonNull MaterialButton saveButton,
        @NonNull MaterialButton cancelButton,
        @NonNull TextInputLayout nameInput,
        @NonNull TextInputLayout codeInput,
        @NonNull TextInputLayout noteInput,
        @NonNull TextInputLayout amountInput,
        @NonNull AppCompatRadioButton optionAllRadio,
        @NonNull AppCompatRadioButton optionSwitch,
        @NonNull AppCompatRadioButton tabs,
        @NonNull NestedScrollView scrollView,
        @NonNull MaterialTextView categoryDropdown,
        @NonNull TextInputEditText fieldOne,
        @NonNull TextInputEditText fieldTwo,
        @NonNull TextInputEditText fieldThree,
        @NonNull TextInputEditText fieldFour) {
        this.variant = 1;
        this.root = root;
        this.saveButton = saveButton;
        this.cancelButton = cancelButton;
        this.nameInput = nameInput;
        this.codeInput = codeInput;
        this.noteInput = noteInput;
        this.amountInput = amountInput;
        this.optionAllRadio = optionAllRadio;
        this.optionSwitch = optionSwitch;
        this.tabs = tabs;
        this.fieldOne = fieldOne;
        this.fieldTwo = fieldTwo;
        this.fieldThree = fieldThree;
        this.categoryDropdown = categoryDropdown;
        this.fieldFour = fieldFour;
    }

    @Override
    @NonNull
    public final View getView() {
        ViewGroup root = this.root;
        // Both layout variants have a CoordinatorLayout root
        switch (variant) {
            case 0:
            case 1:
                return (CoordinatorLayout) root;
            default:
                return (MaterialCardView) root;
        }
    }
}
