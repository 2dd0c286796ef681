/*
 * Bundles the views of a form-style page behind public final fields. It has no lookup code of its
 * own: one of its two constructors receives views that were already found and stores them. Several
 * fields are typed View, ViewGroup or Object because the two constructors put different widgets in
 * the same slot. No field records which constructor ran, so code that reads a loosely typed field
 * must know how the binding was built before casting it.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.garvatia.aino.utils.VerticalDiagonalRV;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textview.MaterialTextView;

import app.core.HasView;

public final class FormPageBinding implements HasView {
    public final CoordinatorLayout rootView;

    public final MaterialButton button1;

    public final MaterialButton button2;

    public final MaterialButton button3;

    public final View button4;

    public final View button5;

    /**
     * Object because the first constructor stores a MaterialButton here and the second a nested
     * TitleDescriptionBinding. Check with instanceof before casting.
     */
    public final Object contentBinding;

    public final View button6;

    public final View button7;

    /**
     * Same split as contentBinding: a MaterialButton from the first constructor, a
     * RefreshListBinding from the second.
     */
    public final Object listBinding;

    public final LinearLayoutCompat row1;

    public final LinearLayoutCompat row2;

    public final ViewGroup container1;

    public final ViewGroup container2;

    /**
     * Holds a TabLayout from the first constructor and a MaterialTextView from the second. pager
     * likewise holds either a ViewPager2 or a MaterialTextView.
     */
    public final View tabLayout;

    public final MaterialTextView label;

    public final View pager;

    /**
     * Button-heavy form: nine MaterialButtons including contentBinding and listBinding, four
     * LinearLayoutCompats for the rows and containers, plus a tab strip and a pager.
     */
    public FormPageBinding(
            CoordinatorLayout rootView,
            MaterialButton button1,
            MaterialButton button2,
            MaterialButton button3,
            MaterialButton button4,
            MaterialButton button5,
            MaterialButton contentBinding,
            MaterialButton button6,
            MaterialButton button7,
            MaterialButton listBinding,
            LinearLayoutCompat row1,
            LinearLayoutCompat row2,
            LinearLayoutCompat container1,
            LinearLayoutCompat container2,
            TabLayout tabLayout,
            MaterialTextView label,
            ViewPager2 pager
    ) {
        this.rootView = rootView;
        this.button1 = button1;
        this.button2 = button2;
        this.button3 = button3;
        this.button4 = button4;
        this.button5 = button5;
        this.contentBinding = contentBinding;
        this.button6 = button6;
        this.button7 = button7;
        this.listBinding = listBinding;
        this.row1 = row1;
        this.row2 = row2;
        this.container1 = container1;
        this.container2 = container2;
        this.tabLayout = tabLayout;
        this.label = label;
        this.pager = pager;
    }

    @Override
    public View getView() {
        return rootView;
    }

    /**
     * The parameter order differs from the field order: row1 and row2 come before listBinding, and
     * label comes before tabLayout. label, tabLayout and pager share the MaterialTextView type, so
     * swapping those arguments compiles without complaint.
     */
    public FormPageBinding(
            CoordinatorLayout rootView,
            MaterialButton button1,
            MaterialButton button2,
            MaterialButton button3,
            MaterialCardView button4,
            VerticalDiagonalRV button5,
            TitleDescriptionBinding contentBinding,
            LinearLayout button6,
            LinearLayout button7,
            LinearLayoutCompat row1,
            LinearLayoutCompat row2,
            RefreshListBinding listBinding,
            SwipeRefreshLayout container1,
            HorizontalScrollView container2,
            MaterialTextView label,
            MaterialTextView tabLayout,
            MaterialTextView pager
    ) {
        this.rootView = rootView;
        this.button1 = button1;
        this.button2 = button2;
        this.button3 = button3;
        this.button4 = button4;
        this.button5 = button5;
        this.contentBinding = contentBinding;
        this.button6 = button6;
        this.button7 = button7;
        this.row1 = row1;
        this.row2 = row2;
        this.listBinding = listBinding;
        this.container1 = container1;
        this.container2 = container2;
        this.label = label;
        this.tabLayout = tabLayout;
        this.pager = pager;
    }
}
