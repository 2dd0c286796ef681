/*
 * Keeps references to the widgets of one screen so callers can reach each one without looking it
 * up by ID. Every reference comes in through the single constructor and is stored in a final
 * field, so the set stays fixed for the life of the object. getView returns the outer
 * CoordinatorLayout as the view that the HasView contract asks for. Nothing here inflates a layout
 * or searches for children, so whoever builds this object must already hold every view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garvatia.aino.utils.VerticalDiagonalRV;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;

import app.core.HasView;

/**
 * A plain holder with no behaviour beyond getView; any logic that fills or reacts to these widgets
 * lives with its callers.
 */
public final class DashboardBinding2 implements HasView {
    @NonNull
    public final CoordinatorLayout rootView;

    @NonNull
    public final MaterialButton firstButton;

    @NonNull
    public final MaterialButton secondButton;

    @NonNull
    public final MaterialButton thirdButton;

    @NonNull
    public final MaterialCardView summaryCard;

    /**
     * Typed as VerticalDiagonalRV, whereas itemsRecycler is a plain RecyclerView; the two are
     * separate fields and separate constructor arguments.
     */
    @NonNull
    public final VerticalDiagonalRV listView;

    /**
     * Holds another binding object rather than a view, so the widgets inside the header are
     * reached through that object's own fields.
     */
    @NonNull
    public final TitleDescriptionBinding headerPanel;

    @NonNull
    public final LinearLayout leftContainer;

    @NonNull
    public final LinearLayout rightContainer;

    @NonNull
    public final LinearLayoutCompat filterBar;

    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    @NonNull
    public final RecyclerView itemsRecycler;

    /**
     * leftScroll and rightScroll are stored alongside leftContainer and rightContainer, but the
     * binding records no link between a scroll view and a container.
     */
    @NonNull
    public final HorizontalScrollView leftScroll;

    @NonNull
    public final HorizontalScrollView rightScroll;

    @NonNull
    public final MaterialTextView titleText;

    @NonNull
    public final MaterialTextView subtitleText;

    @NonNull
    public final MaterialTextView valueText;

    @NonNull
    public final MaterialTextView footerText;

    @NonNull
    public final TextInputEditText searchInput;

    public DashboardBinding2(
            @NonNull CoordinatorLayout rootView,
            @NonNull MaterialButton firstButton,
            @NonNull MaterialButton secondButton,
            @NonNull MaterialButton thirdButton,
            @NonNull MaterialCardView summaryCard,
            @NonNull VerticalDiagonalRV listView,
            @NonNull TitleDescriptionBinding headerPanel,
            @NonNull LinearLayout leftContainer,
            @NonNull LinearLayout rightContainer,
            @NonNull LinearLayoutCompat filterBar,
            @NonNull SwipeRefreshLayout refreshLayout,
            @NonNull RecyclerView itemsRecycler,
            @NonNull HorizontalScrollView leftScroll,
            @NonNull HorizontalScrollView rightScroll,
            @NonNull MaterialTextView titleText,
            @NonNull MaterialTextView subtitleText,
            @NonNull MaterialTextView valueText,
            @NonNull MaterialTextView footerText,
            @NonNull TextInputEditText searchInput) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.summaryCard = summaryCard;
        this.listView = listView;
        this.headerPanel = headerPanel;
        this.leftContainer = leftContainer;
        this.rightContainer = rightContainer;
        this.filterBar = filterBar;
        this.refreshLayout = refreshLayout;
        this.itemsRecycler = itemsRecycler;
        this.leftScroll = leftScroll;
        this.rightScroll = rightScroll;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.valueText = valueText;
        this.footerText = footerText;
        this.searchInput = searchInput;
    }

    /**
     * Returns the root passed first to the constructor, the one view HasView callers get from this
     * object.
     */
    @Override
    @NonNull
    public View getView() {
        return this.rootView;
    }
}
