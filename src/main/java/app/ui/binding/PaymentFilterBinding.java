/*
 * Holds every view of a payment filter screen: a coordinator root with a back button, four card
 * buttons, six text input layouts, eight edit texts, three radio buttons, seven text views, a
 * list, a scroll view, a dropdown and a nested toolbar binding. The constructor fills them once,
 * and getView exposes the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import app.core.HasView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

public final class PaymentFilterBinding implements HasView {
    public final CoordinatorLayout rootView;
    public final MaterialButton btnBack;
    public final MaterialCardView buttonOne;
    public final MaterialCardView buttonTwo;
    public final MaterialCardView buttonThree;
    public final MaterialCardView buttonFour;
    public final LinearLayoutCompat groupLayout;
    public final TextInputLayout inputOne;
    public final TextInputLayout inputTwo;
    public final TextInputLayout inputThree;
    public final TextInputLayout inputFour;
    public final TextInputLayout inputFive;
    public final TextInputLayout inputSix;
    public final LinearLayout linearOne;
    public final LinearLayoutCompat linearTwo;
    public final AppCompatRadioButton radioOne;
    public final AppCompatRadioButton radioTwo;
    public final AppCompatRadioButton radioThree;
    public final RecyclerView recyclerView;
    public final NestedScrollView scrollView;
    /**
     * Holds another binding object rather than a single view, so its widgets are reached through
     * it, not through fields of this class.
     */
    public final ToolbarBinding listHolder;
    public final MaterialTextView txtOne;
    public final MaterialTextView txtTwo;
    public final MaterialTextView txtThree;
    public final MaterialTextView txtFour;
    public final MaterialTextView txtFive;
    public final MaterialTextView txtSix;
    public final MaterialTextView txtSeven;
    /**
     * There are eight edit fields but only six input layouts, so an edit field's ordinal does not
     * show which input layout, if any, contains it.
     */
    public final TextInputEditText fieldOne;
    public final TextInputEditText fieldTwo;
    public final TextInputEditText fieldThree;
    public final TextInputEditText fieldFour;
    public final TextInputEditText fieldFive;
    public final TextInputEditText fieldSix;
    public final TextInputEditText fieldSeven;
    public final TextInputEditText fieldEight;
    /**
     * The single autocomplete field, kept apart from the plain edit texts because it is a
     * different widget type.
     */
    public final MaterialAutoCompleteTextView dropdownText;

    /**
     * Takes the views in the same order the fields are declared. Every parameter has a distinct
     * type or name, so a mistake in argument order only shows up as a wrong view in a field when
     * the types happen to match.
     */
    public PaymentFilterBinding(CoordinatorLayout rootView, MaterialButton btnBack
            , MaterialCardView buttonOne, MaterialCardView buttonTwo
            , MaterialCardView buttonThree, MaterialCardView buttonFour
            , LinearLayoutCompat groupLayout
            , TextInputLayout inputOne, TextInputLayout inputTwo
            , TextInputLayout inputThree, TextInputLayout inputFour
            , TextInputLayout inputFive, TextInputLayout inputSix, LinearLayout linearOne
            , LinearLayoutCompat linearTwo, AppCompatRadioButton radioOne
            , AppCompatRadioButton radioTwo, AppCompatRadioButton radioThree
            , RecyclerView recyclerView, NestedScrollView scrollView
            , ToolbarBinding listHolder
            , MaterialTextView txtOne, MaterialTextView txtTwo, MaterialTextView txtThree
            , MaterialTextView txtFour, MaterialTextView txtFive, MaterialTextView txtSix
            , MaterialTextView txtSeven, TextInputEditText fieldOne, TextInputEditText fieldTwo
            , TextInputEditText fieldThree, TextInputEditText fieldFour, TextInputEditText fieldFive
            , TextInputEditText fieldSix, TextInputEditText fieldSeven, TextInputEditText fieldEight
            , MaterialAutoCompleteTextView dropdownText
    ) {
        // Each argument is stored unchanged with no null check, so a null view stays null in its
        // final field.
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.buttonOne = buttonOne;
        this.buttonTwo = buttonTwo;
        this.buttonThree = buttonThree;
        this.buttonFour = buttonFour;
        this.groupLayout = groupLayout;
        this.inputOne = inputOne;
        this.inputTwo = inputTwo;
        this.inputThree = inputThree;
        this.inputFour = inputFour;
        this.inputFive = inputFive;
        this.inputSix = inputSix;
        this.linearOne = linearOne;
        this.linearTwo = linearTwo;
        this.radioOne = radioOne;
        this.radioTwo = radioTwo;
        this.radioThree = radioThree;
        this.recyclerView = recyclerView;
        this.scrollView = scrollView;
        this.listHolder = listHolder;
        this.txtOne = txtOne;
        this.txtTwo = txtTwo;
        this.txtThree = txtThree;
        this.txtFour = txtFour;
        this.txtFive = txtFive;
        this.txtSix = txtSix;
        this.txtSeven = txtSeven;

        this.fieldOne = fieldOne;
        this.fieldTwo = fieldTwo;
        this.fieldThree = fieldThree;
        this.fieldFour = fieldFour;
        this.fieldFive = fieldFive;
        this.fieldSix = fieldSix;
        this.fieldSeven = fieldSeven;
        this.fieldEight = fieldEight;

        this.dropdownText = dropdownText;
    }

    /**
     * Returns the coordinator root given to the constructor. The field is final, so this is the
     * same object for the binding's whole lifetime.
     */
    @Override
    public final View getView() {
        return rootView;
    }

}
