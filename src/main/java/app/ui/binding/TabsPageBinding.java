/*
 * Holds the views of a tabbed page as public final fields under a CoordinatorLayout root that
 * getView returns: a header of buttons, cards, rows and labels above a TabLayout and a ViewPager2.
 * Its single constructor only stores what it is given. Eleven buttons, six cards, five rows and
 * thirteen labels each share a type, so only the parameter position decides which widget lands in
 * which field.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textview.MaterialTextView;

import app.core.HasView;

public final class TabsPageBinding implements HasView {
    /**
     * The view getView returns. Nothing in this class inflates or attaches views, so the caller
     * owns that.
     */
    public final CoordinatorLayout rootView;

    public final MaterialButton button1;

    public final MaterialButton button2;

    public final MaterialButton button3;

    public final MaterialButton button4;

    public final MaterialButton button5;

    public final MaterialButton button6;

    public final MaterialButton button7;

    public final MaterialButton button8;

    public final MaterialButton button9;

    public final MaterialButton button10;

    public final MaterialButton button11;

    public final MaterialCardView card1;

    public final MaterialCardView card2;

    public final MaterialCardView card3;

    public final MaterialCardView card4;

    public final MaterialCardView card5;

    public final MaterialCardView card6;

    /**
     * The rows are declared interleaved with the labels (row3 and row4 after label7, row5 after
     * label13), but the constructor takes all five rows together before tabLayout.
     */
    public final LinearLayoutCompat row1;

    public final LinearLayoutCompat row2;

    public final MaterialTextView label1;

    public final MaterialTextView label2;

    public final MaterialTextView label3;

    public final MaterialTextView label4;

    public final MaterialTextView label5;

    public final MaterialTextView label6;

    public final MaterialTextView label7;

    public final LinearLayoutCompat row3;

    public final LinearLayoutCompat row4;

    public final MaterialTextView label8;

    public final MaterialTextView label9;

    public final MaterialTextView label10;

    public final MaterialTextView label11;

    public final MaterialTextView label12;

    public final MaterialTextView label13;

    public final LinearLayoutCompat row5;

    /**
     * In the constructor it sits between row5 and label1, the one parameter of a different type
     * that separates the run of rows from the run of labels.
     */
    public final TabLayout tabLayout;

    public final ViewPager2 pager;

    /**
     * Parameter order is root, buttons 1 to 11, cards 1 to 6, rows 1 to 5, tabLayout, labels 1 to
     * 13, then pager, which differs from the field order. A caller that swaps two arguments of the
     * same type, such as label3 and label4, still compiles and silently binds the wrong views.
     */
    public TabsPageBinding(
            CoordinatorLayout rootView,
            MaterialButton button1,
            MaterialButton button2,
            MaterialButton button3,
            MaterialButton button4,
            MaterialButton button5,
            MaterialButton button6,
            MaterialButton button7,
            MaterialButton button8,
            MaterialButton button9,
            MaterialButton button10,
            MaterialButton button11,
            MaterialCardView card1,
            MaterialCardView card2,
            MaterialCardView card3,
            MaterialCardView card4,
            MaterialCardView card5,
            MaterialCardView card6,
            LinearLayoutCompat row1,
            LinearLayoutCompat row2,
            LinearLayoutCompat row3,
            LinearLayoutCompat row4,
            LinearLayoutCompat row5,
            TabLayout tabLayout,
            MaterialTextView label1,
            MaterialTextView label2,
            MaterialTextView label3,
            MaterialTextView label4,
            MaterialTextView label5,
            MaterialTextView label6,
            MaterialTextView label7,
            MaterialTextView label8,
            MaterialTextView label9,
            MaterialTextView label10,
            MaterialTextView label11,
            MaterialTextView label12,
            MaterialTextView label13,
            ViewPager2 pager
    ) {
        this.rootView = rootView;
        this.button1 = button1;
        this.button2 = button2;
        this.button3 = button3;
        this.button4 = button4;
        this.button5 = button5;
        this.button6 = button6;
        this.button7 = button7;
        this.button8 = button8;
        this.button9 = button9;
        this.button10 = button10;
        this.button11 = button11;
        this.card1 = card1;
        this.card2 = card2;
        this.card3 = card3;
        this.card4 = card4;
        this.card5 = card5;
        this.card6 = card6;
        this.row1 = row1;
        this.row2 = row2;
        this.label1 = label1;
        this.label2 = label2;
        this.label3 = label3;
        this.label4 = label4;
        this.label5 = label5;
        this.label6 = label6;
        this.label7 = label7;
        this.row3 = row3;
        this.row4 = row4;
        this.label8 = label8;
        this.label9 = label9;
        this.label10 = label10;
        this.label11 = label11;
        this.label12 = label12;
        this.label13 = label13;
        this.row5 = row5;
        this.tabLayout = tabLayout;
        this.pager = pager;
    }

    @Override
    public View getView() {
        return rootView;
    }
}
