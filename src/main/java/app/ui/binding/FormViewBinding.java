/*
 * Carries public final references to a form screen's widgets so code handling the form can reach
 * each one directly. The constructor is the only writer, and the references never change
 * afterwards. Nothing here reads entered text, validates it, fills the dropdown or shows the
 * progress bar, so the class keeps no form state of its own. getView exposes the coordinator as
 * the root view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

import app.core.HasView;

/**
 * View binding for a form layout with three buttons, a text input layout,
 * a dropdown, a progress bar and a set of text fields.
 */
public final class FormViewBinding implements HasView {

    /**
     * Root view; getView returns it.
     */
    public final CoordinatorLayout coordinator;

    public final MaterialButton primaryButton;
    public final MaterialButton secondaryButton;
    public final MaterialButton tertiaryButton;
    public final LinearLayoutCompat formContainer;
    /**
     * A framework ProgressBar rather than a Material indicator; this class never changes its
     * visibility or progress.
     */
    public final ProgressBar progressBar;
    public final LinearLayoutCompat footerContainer;
    public final MaterialTextView titleText;
    public final AppCompatImageView logoImage;

    /**
     * Only one TextInputLayout is held. The edit fields below are stored without their wrapping
     * layouts, so hint or error styling on those containers cannot be reached through this class.
     */
    public final TextInputLayout nameLayout;
    public final TextInputEditText emailInput;
    public final TextInputEditText passwordInput;
    public final TextInputEditText confirmInput;

    public final TextInputEditText firstNameInput;
    public final TextInputEditText lastNameInput;
    public final TextInputEditText phoneInput;
    public final TextInputEditText addressInput;
    public final TextInputEditText cityInput;
    public final TextInputEditText zipInput;
    public final TextInputEditText stateInput;
    public final TextInputEditText notesInput;

    public final TextInputEditText extraInputOne;
    public final TextInputEditText extraInputTwo;
    public final TextInputEditText extraInputThree;
    public final TextInputEditText extraInputFour;

    /**
     * No adapter is attached to this dropdown here; any list it shows is supplied outside this
     * class.
     */
    public final MaterialAutoCompleteTextView countryDropdown;

    /**
     * Fifteen parameters are TextInputEditText, so swapping two of them compiles but wires the
     * wrong input; cityInput and zipInput are an example. Callers must pass arguments in exactly
     * this order, which interleaves containers, the dropdown and the inputs differently from the
     * field order.
     */
    public FormViewBinding(@NonNull CoordinatorLayout coordinator,
                           @NonNull MaterialButton primaryButton,
                           @NonNull MaterialButton secondaryButton,
                           @NonNull MaterialButton tertiaryButton,
                           @NonNull LinearLayoutCompat formContainer,
                           @NonNull AppCompatImageView logoImage,
                           @NonNull TextInputLayout nameLayout,
                           @NonNull LinearLayoutCompat footerContainer,
                           @NonNull ProgressBar progressBar,
                           @NonNull MaterialTextView titleText,
                           @NonNull TextInputEditText emailInput,
                           @NonNull TextInputEditText passwordInput,
                           @NonNull TextInputEditText confirmInput,
                           @NonNull MaterialAutoCompleteTextView countryDropdown,
                           @NonNull TextInputEditText firstNameInput,
                           @NonNull TextInputEditText lastNameInput,
                           @NonNull TextInputEditText phoneInput,
                           @NonNull TextInputEditText addressInput,
                           @NonNull TextInputEditText cityInput,
                           @NonNull TextInputEditText zipInput,
                           @NonNull TextInputEditText stateInput,
                           @NonNull TextInputEditText notesInput,
                           @NonNull TextInputEditText extraInputOne,
                           @NonNull TextInputEditText extraInputTwo,
                           @NonNull TextInputEditText extraInputThree,
                           @NonNull TextInputEditText extraInputFour) {
        // Plain reference copies; each final field is set exactly once.
        this.coordinator = coordinator;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.tertiaryButton = tertiaryButton;
        this.formContainer = formContainer;
        this.logoImage = logoImage;
        this.nameLayout = nameLayout;
        this.footerContainer = footerContainer;
        this.progressBar = progressBar;
        this.titleText = titleText;
        this.emailInput = emailInput;
        this.passwordInput = passwordInput;
        this.confirmInput = confirmInput;
        this.countryDropdown = countryDropdown;
        this.firstNameInput = firstNameInput;
        this.lastNameInput = lastNameInput;
        this.phoneInput = phoneInput;
        this.addressInput = addressInput;
        this.cityInput = cityInput;
        this.zipInput = zipInput;
        this.stateInput = stateInput;
        this.notesInput = notesInput;
        this.extraInputOne = extraInputOne;
        this.extraInputTwo = extraInputTwo;
        this.extraInputThree = extraInputThree;
        this.extraInputFour = extraInputFour;
    }

    /**
     * Returns the coordinator as the root.
     */
    @Override
    public final View getView() {
        return coordinator;
    }
}
