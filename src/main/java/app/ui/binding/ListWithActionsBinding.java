/*
 * Collects the views of a list screen with an app bar, a floating action button, two buttons, a
 * summary card, a refresh area and two text views. The two constructors fill the same fields. One
 * takes the concrete widget types and records variant 0. The other takes a MaterialCardView for
 * every slot and records variant 1. getView reads the variant to choose between returning the root
 * and returning the summary card.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textview.MaterialTextView;

import app.core.HasView;

public final class ListWithActionsBinding implements HasView {
    /**
     * Fixed by whichever constructor runs, 0 for the typed widgets and 1 for the all-card form;
     * neither constructor lets a caller pass another value.
     */
    public final int variant;

    @NonNull
    public final ViewGroup root;

    /**
     * Typed ViewGroup so that it can hold either an AppBarLayout or a MaterialCardView, the two
     * kinds the constructors pass in.
     */
    @NonNull
    public final ViewGroup appBar;

    /**
     * Typed View, like the other widget fields below, so that a floating button, a MaterialButton
     * or a MaterialCardView can all be stored here.
     */
    @NonNull
    public final View fabButton;

    @NonNull
    public final View primaryButton;

    @NonNull
    public final View secondaryButton;

    /**
     * The only widget field kept as MaterialCardView, because both constructors receive one for
     * it.
     */
    @NonNull
    public final MaterialCardView summaryCard;

    @NonNull
    public final View refreshLayout;

    @NonNull
    public final View recyclerView;

    @NonNull
    public final View titleText;

    @NonNull
    public final View subtitleText;

    public ListWithActionsBinding(
            @NonNull CoordinatorLayout root,
            @NonNull AppBarLayout appBar,
            @NonNull ExtendedFloatingActionButton fabButton,
            @NonNull MaterialButton primaryButton,
            @NonNull MaterialButton secondaryButton,
            @NonNull MaterialCardView summaryCard,
            @NonNull SwipeRefreshLayout refreshLayout,
            @NonNull RecyclerView recyclerView,
            @NonNull MaterialTextView titleText,
            @NonNull MaterialTextView subtitleText) {
        this.variant = 0;
        this.root = root;
        this.appBar = appBar;
        this.fabButton = fabButton;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.summaryCard = summaryCard;
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    /**
     * The parameter order differs from the typed constructor: summaryCard is second here but sixth
     * there, so callers must follow this list when passing cards positionally.
     */
    public ListWithActionsBinding(
            @NonNull CoordinatorLayout root,
            @NonNull MaterialCardView summaryCard,
            @NonNull MaterialCardView appBar,
            @NonNull MaterialCardView fabButton,
            @NonNull MaterialCardView primaryButton,
            @NonNull MaterialCardView secondaryButton,
            @NonNull MaterialCardView refreshLayout,
            @NonNull MaterialCardView recyclerView,
            @NonNull MaterialCardView titleText,
            @NonNull MaterialCardView subtitleText) {
        this.variant = 1;
        this.root = root;
        this.summaryCard = summaryCard;
        this.appBar = appBar;
        this.fabButton = fabButton;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @Override
    @NonNull
    public View getView() {
        @NonNull
        Object obj = this.root;
        int i = this.variant;
        // Variants 0 and 1, the only ones the constructors set, return root as a
        // CoordinatorLayout; any other value would return summaryCard instead.
        switch (i) {
            case 0:
            case 1:
                return (CoordinatorLayout) obj;
            default:
                return this.summaryCard;
        }
    }
}
