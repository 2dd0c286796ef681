/*
 * Collects the views of a settings screen into public final fields under a CoordinatorLayout root.
 * These are one save button, four rows, three cards, eighteen checkboxes, four icons, nine
 * sections, four progress indicators, nine switches, four tab layouts and four text views. The
 * constructor copies each parameter into the field of the same name and does nothing else, and
 * getRoot returns the root it was given. Callers read and configure the views through these fields
 * after the binding is built.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textview.MaterialTextView;
import com.kyleduo.switchbutton.SwitchButton;

public final class SettingsBinding implements androidx.viewbinding.ViewBinding {

    /**
     * Returned unchanged by getRoot.
     */
    public final CoordinatorLayout root;

    public final MaterialButton saveButton;


    /**
     * Rows and sections are both LinearLayoutCompat, so a call site that passes a section where a
     * row is expected still compiles; only parameter position tells them apart.
     */
    public final LinearLayoutCompat row1;
    public final LinearLayoutCompat row2;
    public final LinearLayoutCompat row3;
    public final LinearLayoutCompat row4;

    /**
     * Three cards, stored in parameter order like every other group.
     */
    public final MaterialCardView card1;
    public final MaterialCardView card2;
    public final MaterialCardView card3;

    /**
     * The eighteen checkboxes are assigned one-to-one by position, from checkBox1 to checkBox18 in
     * parameter order.
     */
    public final MaterialCheckBox checkBox1;
    public final MaterialCheckBox checkBox2;
    public final MaterialCheckBox checkBox3;
    public final MaterialCheckBox checkBox4;
    public final MaterialCheckBox checkBox5;
    public final MaterialCheckBox checkBox6;
    public final MaterialCheckBox checkBox7;
    public final MaterialCheckBox checkBox8;
    public final MaterialCheckBox checkBox9;
    public final MaterialCheckBox checkBox10;
    public final MaterialCheckBox checkBox11;
    public final MaterialCheckBox checkBox12;
    public final MaterialCheckBox checkBox13;
    public final MaterialCheckBox checkBox14;
    public final MaterialCheckBox checkBox15;
    public final MaterialCheckBox checkBox16;
    public final MaterialCheckBox checkBox17;
    public final MaterialCheckBox checkBox18;

    /**
     * Icons, rows, progress indicators, tab layouts and text views come in groups of four, but the
     * code does not link them by index. Any pairing is up to whoever reads the fields.
     */
    public final AppCompatImageView icon1;
    public final AppCompatImageView icon2;
    public final AppCompatImageView icon3;
    public final AppCompatImageView icon4;

    public final LinearLayoutCompat section1;
    public final LinearLayoutCompat section2;
    public final LinearLayoutCompat section3;
    public final LinearLayoutCompat section4;
    public final LinearLayoutCompat section5;
    public final LinearLayoutCompat section6;
    public final LinearLayoutCompat section7;
    public final LinearLayoutCompat section8;
    public final LinearLayoutCompat section9;

    /**
     * Four progress indicators, stored as given; nothing here sets their visibility or state.
     */
    public final CircularProgressIndicator progress1;
    public final CircularProgressIndicator progress2;
    public final CircularProgressIndicator progress3;
    public final CircularProgressIndicator progress4;

    /**
     * SwitchButton is a widget from a third-party library rather than from the platform or
     * Material components.
     */
    public final SwitchButton switch1;
    public final SwitchButton switch2;
    public final SwitchButton switch3;
    public final SwitchButton switch4;
    public final SwitchButton switch5;
    public final SwitchButton switch6;
    public final SwitchButton switch7;
    public final SwitchButton switch8;
    public final SwitchButton switch9;


    /**
     * Four TabLayouts, assigned like the rest by position; no tabs or listeners are added here.
     */
    public final TabLayout tabs1;
    public final TabLayout tabs2;
    public final TabLayout tabs3;
    public final TabLayout tabs4;

    public final MaterialTextView text1;
    public final MaterialTextView text2;
    public final MaterialTextView text3;
    public final MaterialTextView text4;

    /**
     * Takes sixty-one parameters in the same order as the field declarations. Long runs of
     * same-typed arguments, such as eighteen checkboxes, nine sections and nine switches, make
     * misordering easy and invisible to the compiler.
     */
    public SettingsBinding(
            CoordinatorLayout root,
            MaterialButton saveButton,
            LinearLayoutCompat row1,
            LinearLayoutCompat row2,
            LinearLayoutCompat row3,
            LinearLayoutCompat row4,
            MaterialCardView card1,
            MaterialCardView card2,
            MaterialCardView card3,
            MaterialCheckBox checkBox1,
            MaterialCheckBox checkBox2,
            MaterialCheckBox checkBox3,
            MaterialCheckBox checkBox4,
            MaterialCheckBox checkBox5,
            MaterialCheckBox checkBox6,
            MaterialCheckBox checkBox7,
            MaterialCheckBox checkBox8,
            MaterialCheckBox checkBox9,
            MaterialCheckBox checkBox10,
            MaterialCheckBox checkBox11,
            MaterialCheckBox checkBox12,
            MaterialCheckBox checkBox13,
            MaterialCheckBox checkBox14,
            MaterialCheckBox checkBox15,
            MaterialCheckBox checkBox16,
            MaterialCheckBox checkBox17,
            MaterialCheckBox checkBox18,
            AppCompatImageView icon1,
            AppCompatImageView icon2,
            AppCompatImageView icon3,
            AppCompatImageView icon4,
            LinearLayoutCompat section1,
            LinearLayoutCompat section2,
            LinearLayoutCompat section3,
            LinearLayoutCompat section4,
            LinearLayoutCompat section5,
            LinearLayoutCompat section6,
            LinearLayoutCompat section7,
            LinearLayoutCompat section8,
            LinearLayoutCompat section9,
            CircularProgressIndicator progress1,
            CircularProgressIndicator progress2,
            CircularProgressIndicator progress3,
            CircularProgressIndicator progress4,
            SwitchButton switch1,
            SwitchButton switch2,
            SwitchButton switch3,
            SwitchButton switch4,
            SwitchButton switch5,
            SwitchButton switch6,
            SwitchButton switch7,
            SwitchButton switch8,
            SwitchButton switch9,
            TabLayout tabs1,
            TabLayout tabs2,
            TabLayout tabs3,
            TabLayout tabs4,
            MaterialTextView text1,
            MaterialTextView text2,
            MaterialTextView text3,
            MaterialTextView text4
    ) {
        // Each field refers to the same view object the caller passed; nothing is copied or
        // checked.
        this.root = root;
        this.saveButton = saveButton;
        this.row1 = row1;
        this.row2 = row2;
        this.row3 = row3;
        this.row4 = row4;
        this.card1 = card1;
        this.card2 = card2;
        this.card3 = card3;
        this.checkBox1 = checkBox1;
        this.checkBox2 = checkBox2;
        this.checkBox3 = checkBox3;
        this.checkBox4 = checkBox4;
        this.checkBox5 = checkBox5;
        this.checkBox6 = checkBox6;
        this.checkBox7 = checkBox7;
        this.checkBox8 = checkBox8;
        this.checkBox9 = checkBox9;
        this.checkBox10 = checkBox10;
        this.checkBox11 = checkBox11;
        this.checkBox12 = checkBox12;
        this.checkBox13 = checkBox13;
        this.checkBox14 = checkBox14;
        this.checkBox15 = checkBox15;
        this.checkBox16 = checkBox16;
        this.checkBox17 = checkBox17;
        this.checkBox18 = checkBox18;
        this.icon1 = icon1;
        this.icon2 = icon2;
        this.icon3 = icon3;
        this.icon4 = icon4;
        this.section1 = section1;
        this.section2 = section2;
        this.section3 = section3;
        this.section4 = section4;
        this.section5 = section5;
        this.section6 = section6;
        this.section7 = section7;
        this.section8 = section8;
        this.section9 = section9;
        this.progress1 = progress1;
        this.progress2 = progress2;
        this.progress3 = progress3;
        this.progress4 = progress4;
        this.switch1 = switch1;
        this.switch2 = switch2;
        this.switch3 = switch3;
        this.switch4 = switch4;
        this.switch5 = switch5;
        this.switch6 = switch6;
        this.switch7 = switch7;
        this.switch8 = switch8;
        this.switch9 = switch9;
        this.tabs1 = tabs1;
        this.tabs2 = tabs2;
        this.tabs3 = tabs3;
        this.tabs4 = tabs4;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.text4 = text4;
    }

    /**
     * Returns the CoordinatorLayout from the first constructor argument.
     */
    @Override
    public final View getRoot() {
        return root;
    }
}
