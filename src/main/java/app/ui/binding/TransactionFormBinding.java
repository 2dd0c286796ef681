/*
 * Holds the views of one form as final fields. These are a toolbar row, a summary card, three text
 * input layouts, a switch, an included footer binding and twenty edit texts. Nothing here inflates
 * or finds them, so whoever builds it must pass all twenty-eight references in the constructor's
 * order. getView returns the CoordinatorLayout root to HasView users.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.core.HasView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.kyleduo.switchbutton.SwitchButton;

public final class TransactionFormBinding implements HasView {

    public final CoordinatorLayout root;
    public final LinearLayoutCompat toolbarLayout;
    public final MaterialCardView summaryCard;
    public final TextInputEditText inputOne;
    /**
     * Assigned from the parameter switchButtonInput; the differing names do not matter because the
     * assignment names both explicitly.
     */
    public final SwitchButton switchButton;
    public final TextInputEditText inputTwo;
    public final TextInputEditText inputThree;
    public final TextInputEditText inputFour;
    /**
     * dateInput, accountInput and noteInput are TextInputLayout wrappers, which carry hint and
     * error state; the typed text belongs to their EditText children.
     */
    public final TextInputLayout dateInput;
    public final TextInputLayout accountInput;
    public final TextInputLayout noteInput;
    public final TextInputEditText inputFive;
    public final TextInputEditText inputSix;
    public final TextInputEditText inputSeven;
    public final TextInputEditText inputEight;
    public final TextInputEditText inputNine;
    public final TextInputEditText inputTen;
    /**
     * This is a binding of an included layout, not a view, so its views are reached through it. It
     * is declared between inputTen and inputEleven, but the constructor takes it before all edit
     * texts.
     */
    public final VariantViewBinding includedFooter;
    public final TextInputEditText inputEleven;
    public final TextInputEditText inputTwelve;
    public final TextInputEditText inputThirteen;
    public final TextInputEditText inputFourteen;
    public final TextInputEditText inputFifteen;
    public final TextInputEditText inputSixteen;
    public final TextInputEditText inputSeventeen;
    public final TextInputEditText inputEighteen;
    public final TextInputEditText inputNineteen;
    public final TextInputEditText inputTwenty;

    public TransactionFormBinding(
        @NonNull CoordinatorLayout root,
        @NonNull LinearLayoutCompat toolbarLayout,
        @NonNull MaterialCardView summaryCard,
        @NonNull TextInputLayout dateInput,
        @NonNull TextInputLayout accountInput,
        @NonNull TextInputLayout noteInput,
        @NonNull SwitchButton switchButtonInput,
        @NonNull VariantViewBinding includedFooter,
        @NonNull TextInputEditText inputOne,
        @NonNull TextInputEditText inputTwo,
        @NonNull TextInputEditText inputThree,
        @NonNull TextInputEditText inputFour,
        @NonNull TextInputEditText inputFive,
        @NonNull TextInputEditText inputSix,
        @NonNull TextInputEditText inputSeven,
        @NonNull TextInputEditText inputEight,
        @NonNull TextInputEditText inputNine,
        @NonNull TextInputEditText inputTen,
        @NonNull TextInputEditText inputEleven,
        @NonNull TextInputEditText inputTwelve,
        @NonNull TextInputEditText inputThirteen,
        @NonNull TextInputEditText inputFourteen,
        @NonNull TextInputEditText inputFifteen,
        @NonNull TextInputEditText inputSixteen,
        @NonNull TextInputEditText inputSeventeen,
        @NonNull TextInputEditText inputEighteen,
        @NonNull TextInputEditText inputNineteen,
        @NonNull TextInputEditText inputTwenty) {
        this.root = root;
        this.toolbarLayout = toolbarLayout;
        this.summaryCard = summaryCard;
        this.dateInput = dateInput;
        this.accountInput = accountInput;
        this.noteInput = noteInput;
        this.switchButton = switchButtonInput;
        this.includedFooter = includedFooter;
        this.inputOne = inputOne;
        this.inputTwo = inputTwo;
        this.inputThree = inputThree;
        this.inputFour = inputFour;
        this.inputFive = inputFive;
        this.inputSix = inputSix;
        this.inputSeven = inputSeven;
        this.inputEight = inputEight;
        this.inputNine = inputNine;
        this.inputTen = inputTen;
        this.inputEleven = inputEleven;
        this.inputTwelve = inputTwelve;
        this.inputThirteen = inputThirteen;
        this.inputFourteen = inputFourteen;
        this.inputFifteen = inputFifteen;
        this.inputSixteen = inputSixteen;
        this.inputSeventeen = inputSeventeen;
        this.inputEighteen = inputEighteen;
        this.inputNineteen = inputNineteen;
        this.inputTwenty = inputTwenty;
    }

    @Override
    @NonNull
    public final View getView() {
        return root;
    }
}
