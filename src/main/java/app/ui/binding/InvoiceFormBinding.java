/*
 * Holds direct references to every widget of one invoice form layout, so callers reach them as
 * fields instead of repeated lookups. A single constructor fills all the fields, and getView hands
 * back the CoordinatorLayout root. Nothing here inflates, looks up or checks the views, so whoever
 * calls the constructor decides which widget goes in each slot.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.core.HasView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.kyleduo.switchbutton.SwitchButton;

public final class InvoiceFormBinding implements HasView {

    /**
     * Returned by getView. It is typed as CoordinatorLayout outright, with no variant switch, so
     * no cast is needed.
     */
    public final CoordinatorLayout root;

    public final MaterialButton cancelButton;

    public final MaterialButton confirmButton;

    public final MaterialButton saveButton;

    public final AppCompatImageButton scanButton;

    public final LinearLayoutCompat container;

    /**
     * A CoordinatorLayout slot separate from root; getView never returns it.
     */
    public final CoordinatorLayout contentRoot;

    public final MaterialCardView cardView;

    public final AppCompatImageView imageView;

    /**
     * Stored alongside typeRadioOne and typeRadioTwo, but nothing here ties the two buttons to
     * this group or reads a selection from it.
     */
    public final RadioGroup typeGroup;

    public final AppCompatRadioButton typeRadioOne;

    public final AppCompatRadioButton typeRadioTwo;

    /**
     * SwitchButton from the com.kyleduo library rather than a platform or Material switch.
     */
    public final SwitchButton enableSwitch;

    public final MaterialTextView titleText;

    public final MaterialTextView subtitleText;

    public final MaterialTextView labelText;

    public final MaterialTextView hintText;

    /**
     * categoryAutoComplete and unitAutoComplete are plain AppCompat auto-complete views with no
     * TextInputLayout field of their own.
     */
    public final AppCompatAutoCompleteTextView categoryAutoComplete;

    public final AppCompatAutoCompleteTextView unitAutoComplete;

    /**
     * Paired by name with nameInput, as are phone, email, address, tax, discount and price.
     * quantityInput, totalInput, noteInput and remarkInput have no matching TextInputLayout field.
     */
    public final TextInputLayout nameLayout;

    public final TextInputEditText nameInput;

    public final TextInputLayout phoneLayout;

    public final TextInputEditText phoneInput;

    public final TextInputLayout emailLayout;

    public final TextInputEditText emailInput;

    public final TextInputLayout addressLayout;

    public final TextInputEditText addressInput;

    public final TextInputLayout taxLayout;

    public final TextInputEditText taxInput;

    public final TextInputLayout discountLayout;

    public final TextInputEditText discountInput;

    public final TextInputLayout priceLayout;

    public final TextInputEditText priceInput;

    public final TextInputEditText quantityInput;

    public final TextInputEditText totalInput;

    public final TextInputEditText noteInput;

    public final TextInputEditText remarkInput;

    /**
     * Parameter order differs from field order: unitAutoComplete sits between discountInput and
     * priceInput, and categoryAutoComplete comes last. Many neighbouring parameters share a type,
     * so the compiler will not catch two swapped arguments.
     */
    public InvoiceFormBinding(
            CoordinatorLayout root,
            MaterialButton saveButton,
            MaterialButton cancelButton,
            MaterialButton confirmButton,
            AppCompatImageButton scanButton,
            MaterialCardView cardView,
            AppCompatImageView imageView,
            TextInputLayout nameLayout,
            TextInputLayout phoneLayout,
            TextInputLayout emailLayout,
            TextInputLayout addressLayout,
            TextInputLayout taxLayout,
            TextInputLayout discountLayout,
            TextInputLayout priceLayout,
            CoordinatorLayout contentRoot,
            LinearLayoutCompat container,
            AppCompatRadioButton typeRadioOne,
            AppCompatRadioButton typeRadioTwo,
            RadioGroup typeGroup,
            SwitchButton enableSwitch,
            MaterialTextView titleText,
            MaterialTextView subtitleText,
            MaterialTextView labelText,
            MaterialTextView hintText,
            TextInputEditText nameInput,
            TextInputEditText phoneInput,
            TextInputEditText emailInput,
            TextInputEditText addressInput,
            TextInputEditText taxInput,
            TextInputEditText discountInput,
            AppCompatAutoCompleteTextView unitAutoComplete,
            TextInputEditText priceInput,
            TextInputEditText quantityInput,
            TextInputEditText totalInput,
            TextInputEditText noteInput,
            TextInputEditText remarkInput,
            AppCompatAutoCompleteTextView categoryAutoComplete
    ) {
        // Each parameter is stored as given with no null check, so a missing widget shows up only
        // when a caller uses that field.
        this.root = root;
        this.saveButton = saveButton;
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
        this.scanButton = scanButton;
        this.cardView = cardView;
        this.imageView = imageView;
        this.nameLayout = nameLayout;
        this.phoneLayout = phoneLayout;
        this.emailLayout = emailLayout;
        this.addressLayout = addressLayout;
        this.taxLayout = taxLayout;
        this.discountLayout = discountLayout;
        this.priceLayout = priceLayout;
        this.contentRoot = contentRoot;
        this.container = container;
        this.typeRadioOne = typeRadioOne;
        this.typeRadioTwo = typeRadioTwo;
        this.typeGroup = typeGroup;
        this.enableSwitch = enableSwitch;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.labelText = labelText;
        this.hintText = hintText;
        this.nameInput = nameInput;
        this.phoneInput = phoneInput;
        this.emailInput = emailInput;
        this.addressInput = addressInput;
        this.taxInput = taxInput;
        this.discountInput = discountInput;
        this.unitAutoComplete = unitAutoComplete;
        this.priceInput = priceInput;
        this.quantityInput = quantityInput;
        this.totalInput = totalInput;
        this.noteInput = noteInput;
        this.remarkInput = remarkInput;
        this.categoryAutoComplete = categoryAutoComplete;
    }

    /**
     * Returns root, never contentRoot, as the view to attach or display.
     */
    @Override
    public View getView() {
        return root;
    }
}
