/*
 * Holds widget references for several related layouts behind one class, tagging each instance with
 * an int variant that getView uses to choose how to cast the stored root. The general constructor
 * takes the variant from its caller; two typed constructors fix it at 3 and 4 and accept concrete
 * widget types. Those widgets are stored in broadly typed View and ViewGroup fields. getView sends
 * variant 2 to a SwipeRefreshLayout cast and every other value through getCoordinatorLayout.
 * Because fields lose their concrete types, using a widget-specific API requires casting back to
 * the type the building constructor received.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textview.MaterialTextView;

import app.core.HasView;

/**
 * View binding shared by several layouts; {@link #variant} records which
 * layout it was built for and decides the type of the root view.
 */
public final class ModeViewBinding implements HasView {

    /**
     * Set once per instance: by the caller in the general constructor, or fixed at 3 or 4 by the
     * typed ones. Only the value 2 changes which cast getView performs.
     */
    public final int variant;

    /**
     * Stored as ViewGroup for every variant. Its runtime class must match what getView casts to
     * for this variant, or that cast throws ClassCastException.
     */
    public final ViewGroup rootView;
    public final ViewGroup contentGroup;
    public final View headerView;
    public final View footerView;
    public final View tabView;
    public final View navView;
    public final View bodyGroup;
    public final TextView titleView;
    public final View subtitleView;
    public final View captionView;
    public final View pagerView;

    /**
     * General constructor: the caller picks the variant. The root passed must be a
     * SwipeRefreshLayout when variant is 2 and a CoordinatorLayout otherwise, or getView fails.
     * tabView and bodyGroup arrive as ViewGroup and four text views as TextView, but they are kept
     * in wider View fields, except titleView.
     */
    public ModeViewBinding(@NonNull ViewGroup rootView,
                           @NonNull View headerView,
                           @NonNull View footerView,
                           @NonNull ViewGroup contentGroup,
                           @NonNull ViewGroup tabView,
                           @NonNull View navView,
                           @NonNull ViewGroup bodyGroup,
                           @NonNull TextView titleView,
                           @NonNull TextView pagerView,
                           @NonNull TextView subtitleView,
                           @NonNull TextView captionView,
                           int variant) {
        this.variant = variant;
        this.rootView = rootView;
        this.headerView = headerView;
        this.footerView = footerView;
        this.contentGroup = contentGroup;
        this.tabView = tabView;
        this.navView = navView;
        this.bodyGroup = bodyGroup;
        this.titleView = titleView;
        this.pagerView = pagerView;
        this.subtitleView = subtitleView;
        this.captionView = captionView;
    }

    /**
     * Every branch performs the same cast, so the result does not depend on variant. It needs a
     * CoordinatorLayout root; a variant-2 instance built around a SwipeRefreshLayout throws
     * ClassCastException if this is called directly.
     */
    public final CoordinatorLayout getCoordinatorLayout() {
        CoordinatorLayout rootView;
        ViewGroup viewGroup = this.rootView;
        switch (this.variant) {
            case 0:
                rootView = (CoordinatorLayout) viewGroup;
                break;
            case 1:
                rootView = (CoordinatorLayout) viewGroup;
                break;
            case 3:
                rootView = (CoordinatorLayout) viewGroup;
                break;
            default:
                rootView = (CoordinatorLayout) viewGroup;
                break;
        }
        return rootView;
    }

    /**
     * Worked case: a general-constructor instance with variant 2 returns the root cast to
     * SwipeRefreshLayout. Variants 0, 1, 3, 4 or any other value, including instances from both
     * typed constructors, return getCoordinatorLayout(). The local viewGroup is read only on the
     * variant-2 path.
     */
    @Override
    public final View getView() {
        View rootView;
        ViewGroup viewGroup = this.rootView;
        switch (this.variant) {
            case 0:
                rootView = getCoordinatorLayout();
                break;
            case 1:
                rootView = getCoordinatorLayout();
                break;
            case 2:
                rootView = (SwipeRefreshLayout) viewGroup;
                break;
            case 3:
                rootView = getCoordinatorLayout();
                break;
            default:
                rootView = getCoordinatorLayout();
                break;
        }
        return rootView;
    }

    /**
     * Variant-3 form around a CoordinatorLayout. A floating action menu, two floating action
     * buttons and a RecyclerView are kept in the View-typed fields tabView, navView, bodyGroup and
     * pagerView.
     */
    public ModeViewBinding(@NonNull CoordinatorLayout rootView,
                           @NonNull AppBarLayout contentGroup,
                           @NonNull MaterialButton headerView,
                           @NonNull MaterialButton footerView,
                           @NonNull FloatingActionMenu tabView,
                           @NonNull FloatingActionButton navView,
                           @NonNull FloatingActionButton bodyGroup,
                           @NonNull RecyclerView pagerView,
                           @NonNull MaterialTextView titleView,
                           @NonNull MaterialTextView subtitleView,
                           @NonNull MaterialTextView captionView) {
        this.variant = 3;
        this.rootView = rootView;
        this.contentGroup = contentGroup;
        this.headerView = headerView;
        this.footerView = footerView;
        this.tabView = tabView;
        this.navView = navView;
        this.bodyGroup = bodyGroup;
        this.pagerView = pagerView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.captionView = captionView;
    }

    /**
     * Variant-4 form: six MaterialButtons fill headerView through pagerView, the TabLayout lands
     * in subtitleView and the ViewPager2 in captionView. getView returns the CoordinatorLayout
     * root.
     */
    public ModeViewBinding(@NonNull CoordinatorLayout rootView,
                           @NonNull AppBarLayout contentGroup,
                           @NonNull MaterialButton headerView,
                           @NonNull MaterialButton footerView,
                           @NonNull MaterialButton tabView,
                           @NonNull MaterialButton navView,
                           @NonNull MaterialButton bodyGroup,
                           @NonNull MaterialButton pagerView,
                           @NonNull TabLayout subtitleView,
                           @NonNull MaterialTextView titleView,
                           @NonNull ViewPager2 captionView) {
        this.variant = 4;
        this.rootView = rootView;
        this.contentGroup = contentGroup;
        this.headerView = headerView;
        this.footerView = footerView;
        this.tabView = tabView;
        this.navView = navView;
        this.bodyGroup = bodyGroup;
        this.pagerView = pagerView;
        this.subtitleView = subtitleView;
        this.titleView = titleView;
        this.captionView = captionView;
    }
}
