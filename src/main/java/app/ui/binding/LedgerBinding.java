/*
 * Inflates the ledger screen and gathers its views into final fields in one pass. inflate tries
 * every required ID in a fixed chain of nested null checks, recording in key the ID being tried.
 * The first lookup that returns null skips all later ones and falls through to a
 * NullPointerException naming that ID. Only when every lookup succeeds does it build the binding.
 * Two included layouts go through their own bind methods, two views are checked without being
 * stored, and getView exposes the CoordinatorLayout root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.core.HasView;

import com.garvatia.aino.R;
import com.garvatia.aino.utils.VerticalDiagonalRV;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

/**
 * The public constructor accepts views found in any other way; within this class, only inflate
 * checks that each one exists.
 */
public final class LedgerBinding implements HasView {

    public final CoordinatorLayout root;
    /**
     * These come from btn_navigate_back and btn_navigate_more; linear_navigation is checked by
     * inflate but gets no field.
     */
    public final MaterialButton navigateBackButton;
    public final MaterialButton navigateMoreButton;
    /**
     * From card_date_range; the date labels are the separate fields startDateText and endDateText,
     * so this field reaches only the card.
     */
    public final MaterialCardView dateRangeCard;
    /**
     * VerticalDiagonalRV is an app class from the utils package; inflate casts to it, so the
     * layout must declare exactly that class or a subclass.
     */
    public final VerticalDiagonalRV diagonalRecyclerView;
    /**
     * This is not a view but the binding of the included empty_view layout, made by
     * TitleDescriptionBinding.bind; the included views are reached through it.
     */
    public final TitleDescriptionBinding emptyState;
    /**
     * accountInput and detailInput are the TextInputLayouts input_account and input_detail.
     * accountEditText and detailEditText are looked up separately by txt_account and txt_detail,
     * not read through getEditText.
     */
    public final TextInputLayout accountInput;
    public final TextInputLayout detailInput;
    /**
     * These are the LinearLayouts linear_empty_view and linear_loading_view. They are distinct
     * from emptyState and from the loading include, which are found by empty_view and loading.
     */
    public final LinearLayout emptyContainer;
    public final LinearLayout loadingContainer;
    public final LinearLayoutCompat tableLayout;
    public final SwipeRefreshLayout pullRefresh;
    /**
     * The header and footer are separate scroll views found by scroll_header and scroll_footer;
     * nothing in this class links their scroll positions.
     */
    public final HorizontalScrollView footerScroll;
    public final HorizontalScrollView headerScroll;
    public final MaterialTextView toolbarTitle;
    public final MaterialTextView endDateText;
    public final MaterialTextView creditorTotalText;
    public final MaterialTextView debtorTotalText;
    public final TextInputEditText accountEditText;
    public final TextInputEditText detailEditText;

    public LedgerBinding(
        @NonNull CoordinatorLayout root,
        @NonNull MaterialButton navigateBackButton,
        @NonNull MaterialButton navigateMoreButton,
        @NonNull MaterialCardView dateRangeCard,
        @NonNull VerticalDiagonalRV diagonalRecyclerView,
        @NonNull TitleDescriptionBinding emptyState,
        @NonNull TextInputLayout accountInput,
        @NonNull TextInputLayout detailInput,
        @NonNull LinearLayout emptyContainer,
        @NonNull LinearLayout loadingContainer,
        @NonNull LinearLayoutCompat tableLayout,
        @NonNull SwipeRefreshLayout pullRefresh,
        @NonNull HorizontalScrollView footerScroll,
        @NonNull HorizontalScrollView headerScroll,
        @NonNull MaterialTextView toolbarTitle,
        @NonNull MaterialTextView endDateText,
        @NonNull MaterialTextView startDateText,
        @NonNull MaterialTextView creditorTotalText,
        @NonNull MaterialTextView debtorTotalText,
        @NonNull TextInputEditText accountEditText,
        @NonNull TextInputEditText detailEditText) {
        this.root = root;
        this.navigateBackButton = navigateBackButton;
        this.navigateMoreButton = navigateMoreButton;
        this.dateRangeCard = dateRangeCard;
        this.diagonalRecyclerView = diagonalRecyclerView;
        this.emptyState = emptyState;
        this.accountInput = accountInput;
        this.detailInput = detailInput;
        this.emptyContainer = emptyContainer;
        this.loadingContainer = loadingContainer;
        this.tableLayout = tableLayout;
        this.pullRefresh = pullRefresh;
        this.footerScroll = footerScroll;
        this.headerScroll = headerScroll;
        this.toolbarTitle = toolbarTitle;
        this.endDateText = endDateText;
        this.startDateText = startDateText;
        this.creditorTotalText = creditorTotalText;
        this.debtorTotalText = debtorTotalText;
        this.accountEditText = accountEditText;
        this.detailEditText = detailEditText;
    }

    /**
     * Declared after the constructor but still a final field. Java only requires it to be assigned
     * exactly once in every constructor, and its position in the class body has no effect.
     */
    public final MaterialTextView startDateText;

    @NonNull
    public static LedgerBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
        // parent supplies layout params for the root without attaching it. When parent is null,
        // the root's layout_ attributes produce no layout params.
        View view = inflater.inflate(R.layout.fragment_ledger, parent, false);
        // key holds the ID of the lookup in progress, so when a check fails and control leaves
        // every nested block, the throw reports that ID. Each new lookup must set key first, or
        // its failure will be reported under the previous ID.
        int key;
        key = R.id.appbar_toolbar;
        // The app bar must exist but is not kept. If the layout declares another class at that ID,
        // the cast throws ClassCastException before the null check.
        if ((AppBarLayout) ViewBindings.findChildViewById(view, R.id.appbar_toolbar) != null) {
            key = R.id.btn_navigate_back;
            MaterialButton navigateBackButton = (MaterialButton) ViewBindings.findChildViewById(view, R.id.btn_navigate_back);
            if (navigateBackButton != null) {
                key = R.id.btn_navigate_more;
                MaterialButton navigateMoreButton = (MaterialButton) ViewBindings.findChildViewById(view, R.id.btn_navigate_more);
                if (navigateMoreButton != null) {
                    key = R.id.card_date_range;
                    MaterialCardView dateRangeCard = (MaterialCardView) ViewBindings.findChildViewById(view, R.id.card_date_range);
                    if (dateRangeCard != null) {
                        key = R.id.diagonal_recycler_view;
                        VerticalDiagonalRV diagonalRecyclerView = (VerticalDiagonalRV) ViewBindings.findChildViewById(view, R.id.diagonal_recycler_view);
                        if (diagonalRecyclerView != null) {
                            key = R.id.empty_view;
                            // empty_view is an include, so it is found as a plain View and then
                            // wrapped. Any exception TitleDescriptionBinding.bind throws
                            // propagates straight out of inflate, bypassing the key message.
                            View emptyStateView = ViewBindings.findChildViewById(view, R.id.empty_view);
                            if (emptyStateView != null) {
                                TitleDescriptionBinding emptyState = TitleDescriptionBinding.bind(emptyStateView);
                                key = R.id.input_account;
                                TextInputLayout accountInput = (TextInputLayout) ViewBindings.findChildViewById(view, R.id.input_account);
                                if (accountInput != null) {
                                    key = R.id.input_detail;
                                    TextInputLayout detailInput = (TextInputLayout) ViewBindings.findChildViewById(view, R.id.input_detail);
                                    if (detailInput != null) {
                                        key = R.id.linear_empty_view;
                                        LinearLayout emptyContainer = (LinearLayout) ViewBindings.findChildViewById(view, R.id.linear_empty_view);
                                        if (emptyContainer != null) {
                                            key = R.id.linear_loading_view;
                                            LinearLayout loadingContainer = (LinearLayout) ViewBindings.findChildViewById(view, R.id.linear_loading_view);
                                            if (loadingContainer != null) {
                                                key = R.id.linear_navigation;
                                                // linear_navigation must exist but, like the app
                                                // bar, is not passed to the constructor.
                                                if ((LinearLayoutCompat) ViewBindings.findChildViewById(view, R.id.linear_navigation) != null) {
                                                    key = R.id.linear_table;
                                                    LinearLayoutCompat tableLayout = (LinearLayoutCompat) ViewBindings.findChildViewById(view, R.id.linear_table);
                                                    if (tableLayout != null) {
                                                        key = R.id.loading;
                                                        View loading = ViewBindings.findChildViewById(view, R.id.loading);
                                                        if (loading != null) {
                                                            // The returned binding is not kept, so no field of
                                                            // this class refers to the loading include; key
                                                            // moves to pull_refresh only after bind returns.
                                                            RefreshListBinding.bind(loading);
                                                            key = R.id.pull_refresh;
                                                            SwipeRefreshLayout pullRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(view, R.id.pull_refresh);
                                                            if (pullRefresh != null) {
                                                                key = R.id.scroll_footer;
                                                                HorizontalScrollView footerScroll = (HorizontalScrollView) ViewBindings.findChildViewById(view, R.id.scroll_footer);
                                                                if (footerScroll != null) {
                                                                    key = R.id.scroll_header;
                                                                    HorizontalScrollView headerScroll = (HorizontalScrollView) ViewBindings.findChildViewById(view, R.id.scroll_header);
                                                                    if (headerScroll != null) {
                                                                        key = R.id.toolbar_title;
                                                                        MaterialTextView toolbarTitle = (MaterialTextView) ViewBindings.findChildViewById(view, R.id.toolbar_title);
                                                                        if (toolbarTitle != null) {
                                                                            key = R.id.tv_end_date;
                                                                            MaterialTextView endDateText = (MaterialTextView) ViewBindings.findChildViewById(view, R.id.tv_end_date);
                                                                            if (endDateText != null) {
                                                                                key = R.id.tv_start_date;
                                                                                // Example: if the layout lacks tv_start_date, key
                                                                                // has just been set to R.id.tv_start_date and this
                                                                                // lookup returns null. Every enclosing block then
                                                                                // closes without returning, and the message reads
                                                                                // "Missing required view with ID: " followed by the
                                                                                // resource name ending in id/tv_start_date.
                                                                                MaterialTextView startDateText = (MaterialTextView) ViewBindings.findChildViewById(view, R.id.tv_start_date);
                                                                                if (startDateText != null) {
                                                                                    key = R.id.tv_total_creditor;
                                                                                    MaterialTextView creditorTotalText = (MaterialTextView) ViewBindings.findChildViewById(view, R.id.tv_total_creditor);
                                                                                    if (creditorTotalText != null) {
                                                                                        key = R.id.tv_total_debtor;
                                                                                        MaterialTextView debtorTotalText = (MaterialTextView) ViewBindings.findChildViewById(view, R.id.tv_total_debtor);
                                                                                        if (debtorTotalText != null) {
                                                                                            key = R.id.txt_account;
                                                                                            TextInputEditText accountEditText = (TextInputEditText) ViewBindings.findChildViewById(view, R.id.txt_account);
                                                                                            if (accountEditText != null) {
                                                                                                key = R.id.txt_detail;
                                                                                                TextInputEditText detailEditText = (TextInputEditText) ViewBindings.findChildViewById(view, R.id.txt_detail);
                                                                                                if (detailEditText != null) {
                                                                                                    // Reached only when all lookups found a view. The
                                                                                                    // root cast assumes fragment_ledger's top element is
                                                                                                    // a CoordinatorLayout, and the arguments follow the
                                                                                                    // constructor's order.
                                                                                                    return new LedgerBinding(
                                                                                                        (CoordinatorLayout) view,
                                                                                                        navigateBackButton,
                                                                                                        navigateMoreButton,
                                                                                                        dateRangeCard,
                                                                                                        diagonalRecyclerView,
                                                                                                        emptyState,
                                                                                                        accountInput,
                                                                                                        detailInput,
                                                                                                        emptyContainer,
                                                                                                        loadingContainer,
                                                                                                        tableLayout,
                                                                                                        pullRefresh,
                                                                                                        footerScroll,
                                                                                                        headerScroll,
                                                                                                        toolbarTitle,
                                                                                                        endDateText,
                                                                                                        startDateText,
                                                                                                        creditorTotalText,
                                                                                                        debtorTotalText,
                                                                                                        accountEditText,
                                                                                                        detailEditText);
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a failed check, since the one successful path returns above. If key
        // is absent from the resources, getResourceName throws Resources.NotFoundException
        // instead.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(key)));
    }

    @NonNull
    @Override
    public final View getView() {
        return root;
    }
}
