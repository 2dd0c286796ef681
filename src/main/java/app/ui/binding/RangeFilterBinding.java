/*
 * Binds an already inflated horizontal range filter: a filter card with its icon and two text
 * input layouts, each holding a start or end edit text. Two static binders look up the children of
 * a given view by id, one using the date ids and one the number ids, and throw naming the first id
 * they cannot find. Both produce the same binding type with descriptive field names, and the root
 * also serves as the row containing the inputs.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import app.core.HasView;
import com.garvatia.aino.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class RangeFilterBinding implements HasView {
    public final LinearLayoutCompat rootView;
    /**
     * The fields use descriptive names while the constructor parameters keep generic ones.
     * buttonOne becomes filterButton and imageOne filterIcon; inputOne and inputTwo become
     * startLayout and endLayout, and inputText and inputTextTwo become startText and endText.
     */
    public final MaterialCardView filterButton;
    public final AppCompatImageView filterIcon;
    public final TextInputLayout startLayout;
    public final TextInputLayout endLayout;
    /**
     * Both bind methods pass the root view here too, so when a binding comes from them, rangeRow
     * and rootView are the same object.
     */
    public final LinearLayoutCompat rangeRow;
    public final TextInputEditText startText;
    public final TextInputEditText endText;

    // variant tells the date layout (0) from the number layout (1); it is not stored
    public RangeFilterBinding(LinearLayoutCompat rootView, MaterialCardView buttonOne
            , AppCompatImageView imageOne, TextInputLayout inputOne
            , TextInputLayout inputTwo, LinearLayoutCompat linearLayoutCompat
            , TextInputEditText inputText, TextInputEditText inputTextTwo, int variant) {
        this.rootView = rootView;
        this.filterButton = buttonOne;
        this.filterIcon = imageOne;
        this.startLayout = inputOne;
        this.endLayout = inputTwo;
        this.rangeRow = linearLayoutCompat;
        this.startText = inputText;
        this.endText = inputTextTwo;
    }

    /**
     * Binds a view that already exists rather than inflating one. v must be a LinearLayoutCompat
     * containing btn_filter, img_filter, input_date1, input_date2, txt_date1 and txt_date2.
     */
    public static RangeFilterBinding bindDateRange(View v) {
        // The variable id always holds the id being looked up, so after a failed lookup it names
        // the missing view.
        int id = R.id.btn_filter;
        MaterialCardView buttonOne;
        if ((buttonOne = (MaterialCardView) androidx.viewbinding.ViewBindings.findChildViewById(v, R.id.btn_filter)) != null) {
            id = R.id.img_filter;
            AppCompatImageView imageOne;
            if ((imageOne = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(v, R.id.img_filter)) != null) {
                id = R.id.input_date1;
                TextInputLayout inputOne;
                if ((inputOne = (TextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(v, R.id.input_date1)) != null) {
                    id = R.id.input_date2;
                    TextInputLayout inputTwo;
                    if ((inputTwo = (TextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(v, R.id.input_date2)) != null) {
                        // The root cast comes after the four lookups above and before the two edit
                        // text lookups. If v has those four children but is not a
                        // LinearLayoutCompat, a ClassCastException is thrown instead of the
                        // missing-view exception.
                        LinearLayoutCompat linearLayoutCompat = ((LinearLayoutCompat) v);
                        id = R.id.txt_date1;
                        TextInputEditText inputText;
                        if ((inputText = (TextInputEditText) androidx.viewbinding.ViewBindings.findChildViewById(v, R.id.txt_date1)) != null) {
                            id = R.id.txt_date2;
                            TextInputEditText inputTextTwo;
                            if ((inputTextTwo = (TextInputEditText) androidx.viewbinding.ViewBindings.findChildViewById(v, R.id.txt_date2)) != null) {
                                return new RangeFilterBinding(linearLayoutCompat,
                                        buttonOne,
                                        imageOne, inputOne, inputTwo,
                                        linearLayoutCompat, inputText,
                                        inputTextTwo, 0);
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. For example, a missing input_date2 leaves id
        // at that value, and the message ends with its full resource name.
        String name = v.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    /**
     * Follows the same steps as bindDateRange but with input_number1, input_number2, txt_number1
     * and txt_number2, and passes 1 instead of 0 to the constructor. The filter card and icon ids
     * are the same for both.
     */
    public static RangeFilterBinding bindNumberRange(View v) {
        int id = R.id.btn_filter;
        MaterialCardView buttonOne;
        if ((buttonOne = (MaterialCardView) androidx.viewbinding.ViewBindings.findChildViewById(v, R.id.btn_filter)) != null) {
            id = R.id.img_filter;
            AppCompatImageView imageOne;
            if ((imageOne = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(v, R.id.img_filter)) != null) {
                id = R.id.input_number1;
                TextInputLayout inputOne;
                if ((inputOne = (TextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(v, R.id.input_number1)) != null) {
                    id = R.id.input_number2;
                    TextInputLayout inputTwo;
                    if ((inputTwo = (TextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(v, R.id.input_number2)) != null) {
                        LinearLayoutCompat linearLayoutCompat = ((LinearLayoutCompat) v);
                        id = R.id.txt_number1;
                        TextInputEditText inputText;
                        if ((inputText = (TextInputEditText) androidx.viewbinding.ViewBindings.findChildViewById(v, R.id.txt_number1)) != null) {
                            id = R.id.txt_number2;
                            TextInputEditText inputTextTwo;
                            if ((inputTextTwo = (TextInputEditText) androidx.viewbinding.ViewBindings.findChildViewById(v, R.id.txt_number2)) != null) {
                                return new RangeFilterBinding(linearLayoutCompat, buttonOne
                                        , imageOne, inputOne, inputTwo, linearLayoutCompat,
                                        inputText, inputTextTwo, 1);
                            }
                        }
                    }
                }
            }
        }
        String name = v.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    /**
     * Returns the LinearLayoutCompat that was passed to the bind method as v.
     */
    @Override
    public final View getView() {
        return rootView;
    }

}
