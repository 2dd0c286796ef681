/*
 * Holds the product view's toolbar, tab strip, pager and each tab's navigation row, date card and
 * buttons, all passed in by the caller. The constructor fills a second set of fields from the
 * first, so every such field points at a view already held under its primary name and no extra
 * views exist. Some views carry three names. btnNavigateMoreTransaction is also printButton and
 * transactionsMenuButton. cardDateRange is also cardTab0 and cardView. cardDateRangeTransaction is
 * also cardTab1 and materialCardViewDateFilter. cardDateRangeDraft and linearNavigationDraft each
 * carry two more names. getRoot hands out the CoordinatorLayout.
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

/**
 * The product view (layout/fragment_product_view), built by ProductViewFragment from its views in
 * the constructor's order. Its tabs name some views by their place: those names are the same views
 * under a second field.
 */
public final class ProductViewActionsBinding {
    public final CoordinatorLayout rootView;
    public final MaterialButton btnNavigateBack;
    public final MaterialButton btnNavigateFilterCustomerSeller;
    public final MaterialButton btnNavigateFilterDraft;
    public final MaterialButton btnNavigateFilterTransaction;
    public final MaterialButton btnNavigateMoreCustomerSeller;
    public final MaterialButton btnNavigateMoreDraft;
    public final MaterialButton btnNavigateMoreTransaction;
    public final MaterialCardView cardDateRange;
    public final MaterialCardView cardDateRangeCustomerSeller;
    public final MaterialCardView cardDateRangeDraft;
    public final MaterialCardView cardDateRangeTransaction;
    public final LinearLayoutCompat linearNavigationCustomerSeller;
    public final LinearLayoutCompat linearNavigationDraft;
    public final LinearLayoutCompat linearNavigationTransaction;
    public final TabLayout tabs;
    public final MaterialTextView toolbarTitle;
    public final MaterialTextView tvEndDate;
    public final MaterialTextView tvEndDateCustomerSeller;
    public final MaterialTextView tvEndDateDraft;
    public final MaterialTextView tvEndDateTransaction;
    public final MaterialTextView tvStartDate;
    public final MaterialTextView tvStartDateCustomerSeller;
    public final MaterialTextView tvStartDateDraft;
    public final MaterialTextView tvStartDateTransaction;
    public final ViewPager2 viewpager;

    /** The tab panels by position (1 transactions, 2 customers and sellers, 3 drafts). */
    public final LinearLayoutCompat linearTab1;
    public final LinearLayoutCompat linearTab2;
    public final LinearLayoutCompat linearTab3;

    /** The date range cards by position (0 details). */
    public final MaterialCardView cardTab0;
    public final MaterialCardView cardTab1;
    public final MaterialCardView cardTab2;
    public final MaterialCardView cardTab3;

    /** The details tab's date card. */
    public final MaterialCardView cardView;

    /** The transactions tab's filter, more (print) and date buttons. */
    public final MaterialButton materialCardViewFilter;
    public final MaterialButton printButton;
    public final MaterialCardView materialCardViewDateFilter;

    /** The drafts tab's date card and filter button, and its panel. */
    public final MaterialCardView firstView;
    public final MaterialButton secondView;
    public final LinearLayoutCompat smallCardView;

    /** The more buttons of the transactions and drafts tabs, where their menus open. */
    public final MaterialButton transactionsMenuButton;
    public final MaterialButton reportMenuButton;

    /**
     * Takes twenty-six arguments in a fixed order, and many share a type. If the caller swaps two
     * MaterialButton, MaterialCardView or MaterialTextView arguments, the code still compiles but
     * puts the wrong view behind a field and behind every alias of it.
     */
    public ProductViewActionsBinding(
            CoordinatorLayout rootView,
            MaterialButton btnNavigateBack,
            MaterialButton btnNavigateFilterCustomerSeller,
            MaterialButton btnNavigateFilterDraft,
            MaterialButton btnNavigateFilterTransaction,
            MaterialButton btnNavigateMoreCustomerSeller,
            MaterialButton btnNavigateMoreDraft,
            MaterialButton btnNavigateMoreTransaction,
            MaterialCardView cardDateRange,
            MaterialCardView cardDateRangeCustomerSeller,
            MaterialCardView cardDateRangeDraft,
            MaterialCardView cardDateRangeTransaction,
            LinearLayoutCompat linearNavigationCustomerSeller,
            LinearLayoutCompat linearNavigationDraft,
            LinearLayoutCompat linearNavigationTransaction,
            TabLayout tabs,
            MaterialTextView toolbarTitle,
            MaterialTextView tvEndDate,
            MaterialTextView tvEndDateCustomerSeller,
            MaterialTextView tvEndDateDraft,
            MaterialTextView tvEndDateTransaction,
            MaterialTextView tvStartDate,
            MaterialTextView tvStartDateCustomerSeller,
            MaterialTextView tvStartDateDraft,
            MaterialTextView tvStartDateTransaction,
            ViewPager2 viewpager
    ) {
        // Primary fields are assigned first. The aliases below read the parameters, not these
        // fields, so the order of the two blocks has no effect on the result.
        this.rootView = rootView;
        this.btnNavigateBack = btnNavigateBack;
        this.btnNavigateFilterCustomerSeller = btnNavigateFilterCustomerSeller;
        this.btnNavigateFilterDraft = btnNavigateFilterDraft;
        this.btnNavigateFilterTransaction = btnNavigateFilterTransaction;
        this.btnNavigateMoreCustomerSeller = btnNavigateMoreCustomerSeller;
        this.btnNavigateMoreDraft = btnNavigateMoreDraft;
        this.btnNavigateMoreTransaction = btnNavigateMoreTransaction;
        this.cardDateRange = cardDateRange;
        this.cardDateRangeCustomerSeller = cardDateRangeCustomerSeller;
        this.cardDateRangeDraft = cardDateRangeDraft;
        this.cardDateRangeTransaction = cardDateRangeTransaction;
        this.linearNavigationCustomerSeller = linearNavigationCustomerSeller;
        this.linearNavigationDraft = linearNavigationDraft;
        this.linearNavigationTransaction = linearNavigationTransaction;
        this.tabs = tabs;
        this.toolbarTitle = toolbarTitle;
        this.tvEndDate = tvEndDate;
        this.tvEndDateCustomerSeller = tvEndDateCustomerSeller;
        this.tvEndDateDraft = tvEndDateDraft;
        this.tvEndDateTransaction = tvEndDateTransaction;
        this.tvStartDate = tvStartDate;
        this.tvStartDateCustomerSeller = tvStartDateCustomerSeller;
        this.tvStartDateDraft = tvStartDateDraft;
        this.tvStartDateTransaction = tvStartDateTransaction;
        this.viewpager = viewpager;
        // Positions 1 to 3 follow the tab order: transactions, then customers and sellers, then
        // drafts. Position 0 has a date card but no navigation row, so code that picks panels by
        // tab position must skip 0.
        this.linearTab1 = linearNavigationTransaction;
        this.linearTab2 = linearNavigationCustomerSeller;
        this.linearTab3 = linearNavigationDraft;
        // With cardTab0 to cardTab3, a tab's position picks its date card; for example, position 2
        // gives cardDateRangeCustomerSeller.
        this.cardTab0 = cardDateRange;
        this.cardTab1 = cardDateRangeTransaction;
        this.cardTab2 = cardDateRangeCustomerSeller;
        this.cardTab3 = cardDateRangeDraft;
        this.cardView = cardDateRange;
        // printButton and transactionsMenuButton are one button. A click listener set through one
        // name and then through the other lands on the same view, so the later call replaces the
        // earlier.
        this.materialCardViewFilter = btnNavigateFilterTransaction;
        this.printButton = btnNavigateMoreTransaction;
        this.materialCardViewDateFilter = cardDateRangeTransaction;
        // firstView and cardTab3 are one card, and smallCardView and linearTab3 are one panel, so
        // showing or hiding the drafts views through either name changes both.
        this.firstView = cardDateRangeDraft;
        this.secondView = btnNavigateFilterDraft;
        this.smallCardView = linearNavigationDraft;
        // reportMenuButton is the drafts tab's more button, the same view as btnNavigateMoreDraft.
        this.transactionsMenuButton = btnNavigateMoreTransaction;
        this.reportMenuButton = btnNavigateMoreDraft;
    }

    /**
     * Exposes the root as a plain View. This class does not implement HasView, unlike
     * AddContactItemBinding.
     */
    public View getRoot() {
        return rootView;
    }
}
