/*
 * Holds direct references to the views of an input form so callers can read and fill the fields
 * without looking views up by id. Two constructors fill the same slots from two different widget
 * sets. One set is built from a card, an image, radio buttons and a radio group. The other is
 * built from material buttons, a checkbox and text input layouts. Each field has the widest type
 * both sets share, so a caller that needs a specific widget must cast it and must know which
 * constructor built the instance. getRoot returns the coordinator layout passed as the first
 * argument of either constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.garvatia.aino.utils.libs.maskededittext.MaskedEditText;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.kyleduo.switchbutton.SwitchButton;

public final class InputFormBinding implements androidx.viewbinding.ViewBinding {

    public final CoordinatorLayout rootView;

    /**
     * Typed as View because the first constructor stores an image and a card in these two slots,
     * while the second stores material buttons.
     */
    public final View cancelButton;
    public final View confirmButton;
    public final TextInputLayout inputLayout1;
    public final TextInputLayout inputLayout2;
    public final LinearLayoutCompat container;
    /**
     * CompoundButton is the common supertype of the radio button and the material checkbox that
     * the two constructors pass in.
     */
    public final CompoundButton checkBox;
    public final View inputLayout3;
    public final LinearLayout inputLayout4;
    public final View inputLayout5;
    /**
     * Declared as Object because the first constructor stores a VariantViewBinding here rather
     * than a view, while the second stores a NestedScrollView; callers must check the type before
     * casting.
     */
    public final Object scrollView;
    public final SwitchButton toggle;
    public final TextInputEditText editText1;
    public final TextInputEditText editText2;
    /**
     * Holds a MaskedEditText or an AutoCompleteTextView depending on the constructor, and both are
     * assignable to EditText.
     */
    public final EditText autoText;

    public final TextInputEditText editText3;
    public final TextInputEditText editText4;
    public final TextInputEditText editText5;

    /**
     * Builds the radio-button variant. Here inputLayout3 and inputLayout5 receive radio buttons
     * and inputLayout4 receives the RadioGroup, so for this instance those fields are not text
     * input layouts. The parameter order differs from the other constructor: confirmButton comes
     * before cancelButton, and the container comes before the check box. Arguments must follow
     * this signature exactly.
     */
    public InputFormBinding(
            CoordinatorLayout rootView,
            MaterialCardView confirmButton,
            AppCompatImageView cancelButton,
            TextInputLayout inputLayout1,
            TextInputLayout inputLayout2,
            LinearLayoutCompat linearLayoutCompat1,
            AppCompatRadioButton checkBox,
            AppCompatRadioButton inputLayout3,
            RadioGroup inputLayout4,
            AppCompatRadioButton inputLayout5,
            SwitchButton toggle,
            VariantViewBinding scrollView,
            TextInputEditText editText1,
            TextInputEditText editText2,
            TextInputEditText editText3,
            MaskedEditText autoText,
            TextInputEditText editText4,
            TextInputEditText editText5
    ) {
        this.rootView = rootView;
        this.confirmButton = confirmButton;
        this.cancelButton = cancelButton;
        this.inputLayout1 = inputLayout1;
        this.inputLayout2 = inputLayout2;
        this.container = linearLayoutCompat1;
        this.checkBox = checkBox;
        this.inputLayout3 = inputLayout3;
        this.inputLayout4 = inputLayout4;
        this.inputLayout5 = inputLayout5;
        this.toggle = toggle;
        this.editText1 = editText1;
        this.editText2 = editText2;
        this.editText3 = editText3;
        this.autoText = autoText;
        this.editText4 = editText4;
        this.editText5 = editText5;
        this.scrollView = scrollView;
    }

    /**
     * Builds the material-button variant, where every inputLayout slot receives a TextInputLayout
     * and the scroll slot receives a NestedScrollView.
     */
    public InputFormBinding(
            CoordinatorLayout rootView,
            MaterialButton confirmButton,
            MaterialButton cancelButton,
            MaterialCheckBox checkBox,
            TextInputLayout inputLayout1,
            TextInputLayout inputLayout2,
            TextInputLayout inputLayout3,
            TextInputLayout inputLayout4,
            TextInputLayout inputLayout5,
            LinearLayoutCompat container,
            NestedScrollView scrollView,
            SwitchButton toggle,
            TextInputEditText editText1,
            TextInputEditText editText2,
            AutoCompleteTextView autoText,
            TextInputEditText editText3,
            TextInputEditText editText4,
            TextInputEditText editText5
    ) {
        this.rootView = rootView;
        this.confirmButton = confirmButton;
        this.cancelButton = cancelButton;
        this.checkBox = checkBox;
        this.inputLayout1 = inputLayout1;
        this.inputLayout2 = inputLayout2;
        this.inputLayout3 = inputLayout3;
        this.inputLayout4 = inputLayout4;
        this.inputLayout5 = inputLayout5;
        this.container = container;
        this.scrollView = scrollView;
        this.toggle = toggle;
        this.editText1 = editText1;
        this.editText2 = editText2;
        this.autoText = autoText;
        this.editText3 = editText3;
        this.editText4 = editText4;
        this.editText5 = editText5;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }
}
