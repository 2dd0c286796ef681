/*
 * Keeps split table views aligned by copying a scrolling view's new horizontal offset onto
 * companion HorizontalScrollView instances in the owning fragment's view binding. The type field
 * picks the fragment class and which companions follow. The stored fragment is cast to that class
 * on each scroll event, so the pair given to the constructor must match or the cast throws.
 * Companions are skipped when the binding or view is null, so events that arrive after the view is
 * torn down do nothing.
 */
package app.document.details;

import android.view.View;
import android.widget.HorizontalScrollView;

import app.report.accounts.ExplorerAccountsScrollListener;
import app.ui.binding.DashboardBinding2;
import app.ui.binding.LedgerBinding;
import app.ui.binding.ListPageBinding;
import app.ui.binding.ScreenBinding;

import com.garvatia.aino.ui.report.ShowTransactionsFragment;
import com.garvatia.aino.ui.report.exploreaccounts.ExplorerAccountsFragment;
import com.garvatia.aino.ui.report.product.ProductReportFragment;

public final class SyncScrollListener implements View.OnScrollChangeListener {
    public final androidx.fragment.app.m_2 fragment;
    /**
     * 0 is the sub-document screen, 1 the transactions screen, 2 the accounts explorer, and any
     * other value the product report.
     */
    public final int type;

    public SyncScrollListener(int type, androidx.fragment.app.m_2 fragment) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnScrollChangeListener
    public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        int type = this.type;
        androidx.fragment.app.m_2 fragment = this.fragment;
        switch (type) {
            case 0:
                SubDocumentFragment subDocumentFragment = (SubDocumentFragment) fragment;
                int defaultRevision = SubDocumentFragment.defaultRevision;
                bd.j_2.f(subDocumentFragment, "this$0");
                ScreenBinding screenBinding = subDocumentFragment.binding;
                if (screenBinding != null) {
                    // Only scrollX is forwarded, with a vertical offset of 0, so the title row
                    // tracks the body horizontally. With scrollX 240, the title is scrolled to
                    // (240, 0).
                    HorizontalScrollView horizontalScrollView = (HorizontalScrollView) screenBinding.titleView;
                    if (horizontalScrollView != null) {
                        horizontalScrollView.scrollTo(scrollX, 0);
                    }
                }
                return;
            case 1:
                ShowTransactionsFragment showTransactionsFragment = (ShowTransactionsFragment) fragment;
                int initialPosition = ShowTransactionsFragment.INITIAL_POSITION;
                bd.j_2.f(showTransactionsFragment, "this$0");
                LedgerBinding ledgerBinding = showTransactionsFragment.binding;
                if (ledgerBinding != null) {
                    HorizontalScrollView horizontalScrollView2 = ledgerBinding.headerScroll;
                    if (horizontalScrollView2 != null) {
                        horizontalScrollView2.scrollTo(scrollX, 0);
                    }
                }
                // The binding is read again for the footer, so the header and footer are each
                // skipped on their own when unavailable. Both end at the same scrollX.
                LedgerBinding ledgerBinding2 = showTransactionsFragment.binding;
                if (ledgerBinding2 != null) {
                    HorizontalScrollView horizontalScrollView3 = ledgerBinding2.footerScroll;
                    if (horizontalScrollView3 != null) {
                        horizontalScrollView3.scrollTo(scrollX, 0);
                    }
                }
                return;
            // The accounts explorer's header follows through the explorer's own listener.
            case 2:
                // A new instance is built on every event and receives the same view and four
                // offsets unchanged.
                new ExplorerAccountsScrollListener(2, (ExplorerAccountsFragment) fragment).onScrollChange(view, scrollX, scrollY, oldScrollX, oldScrollY);
                return;
            default:
                ProductReportFragment productReportFragment = (ProductReportFragment) fragment;
                int initialPage = ProductReportFragment.initialPage;
                bd.j_2.f(productReportFragment, "this$0");
                DashboardBinding2 dashboardBinding2 = productReportFragment.binding;
                if (dashboardBinding2 != null) {
                    HorizontalScrollView horizontalScrollView5 = dashboardBinding2.rightScroll;
                    if (horizontalScrollView5 != null) {
                        horizontalScrollView5.scrollTo(scrollX, 0);
                    }
                }
                // The right and left panes both take the same scrollX, which keeps the two side
                // columns level with the scrolled body.
                DashboardBinding2 dashboardBinding22 = productReportFragment.binding;
                if (dashboardBinding22 != null) {
                    HorizontalScrollView horizontalScrollView6 = dashboardBinding22.leftScroll;
                    if (horizontalScrollView6 != null) {
                        horizontalScrollView6.scrollTo(scrollX, 0);
                    }
                }
                return;
        }
    }
}
