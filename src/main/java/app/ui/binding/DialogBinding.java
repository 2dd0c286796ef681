/*
 * Holds the views of one dialog layout: a coordinator root, two buttons, two text input layouts
 * and two edit texts. The constructor sets each of them once, and getView hands back the root.
 */
package app.ui.binding;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.core.HasView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class DialogBinding implements HasView {
    public final CoordinatorLayout rootView;
    public final MaterialButton buttonOne;
    public final MaterialButton buttonTwo;
    public final TextInputLayout inputOne;
    public final TextInputLayout inputTwo;
    public final TextInputEditText inputText;
    public final TextInputEditText inputTextTwo;

    // variant tells the layouts sharing this binding apart; it is not stored
    public DialogBinding(CoordinatorLayout rootView
            , MaterialButton buttonOne, MaterialButton buttonTwo
            , TextInputLayout inputOne, TextInputLayout inputTwo
            , TextInputEditText inputText
            , TextInputEditText inputTextTwo, int variant) {
        // Each argument is stored as given, with no null check, so a null view stays null in its
        // final field for the binding's whole life.
        this.rootView = rootView;
        this.buttonOne = buttonOne;
        this.buttonTwo = buttonTwo;
        this.inputOne = inputOne;
        this.inputTwo = inputTwo;
        this.inputText = inputText;
        this.inputTextTwo = inputTextTwo;
    }

    /**
     * Satisfies HasView with the coordinator root, so callers that only know the interface still
     * get the top of the dialog's view tree.
     */
    @Override
    public final View getView() {
        return rootView;
    }

}
