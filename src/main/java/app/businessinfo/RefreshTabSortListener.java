/*
 * One object shared by several callbacks, with target holding whatever the chosen callback needs.
 * Method e names a tab after the MonthYear at the same position in target, which must be a List
 * for that use. Method d reloads the fragment held in target, chosen by kind: the logo settings
 * tab, either of two subscription screens, the home tab, or, for any other kind, the transfer
 * view.
 */
package app.businessinfo;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garvatia.aino.R;
import com.garvatia.aino.model.MonthYear;
import com.garvatia.aino.ui.sort.DialogSortFragment;
import com.garvatia.aino.ui.source.fragment.SourceFragment;
import com.garvatia.aino.ui.tabs.HomeTabFragment;
import com.garvatia.aino.ui.transfer.TransferViewFragment;
import com.google.android.material.tabs.TabLayout;

import app.sort.SortState;
import app.subscribe.payment.SubscribeBusinessFragment;
import app.subscribe.payment.SubscribePaymentFragment;

import rf.j0_2;

import java.util.List;

public final class RefreshTabSortListener
        implements
        SwipeRefreshLayout.f_2,
        q7.a_2,
        com.google.android.material.tabs.d_2.b_2,
        o0.d_2,
        lg.m_2.b_2 {
    /**
     * Read only by d. Method e ignores it.
     */
    public final int kind;
    /**
     * Must match the type that d casts to for the given kind, or the cast throws
     * ClassCastException.
     */
    public final Object target;

    public RefreshTabSortListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void e(TabLayout.g_2 tab, int position) {
        List list = (List) this.target;
        // position must lie within the list; an index past its end throws
        // IndexOutOfBoundsException.
        MonthYear monthYear = (MonthYear) list.get(position);
        tab.b(monthYear.getName());
    }

    @Override
    public final void d() {
        int i = this.kind;
        Object o = this.target;
        switch (i) {
            case 0: {
                InvoiceLogoSettingTabFragment logoFragment = (InvoiceLogoSettingTabFragment) o;
                logoFragment.loadData();
                return;
            }
            case 3: {
                SubscribeBusinessFragment subscribeBusinessFragment = (SubscribeBusinessFragment) o;
                subscribeBusinessFragment.loadData();
                return;
            }
            case 4: {
                SubscribePaymentFragment subscribePaymentFragment = (SubscribePaymentFragment) o;
                subscribePaymentFragment.loadData();
                return;
            }
            case 5: {
                HomeTabFragment homeTabFragment = (HomeTabFragment) o;
                // The refreshing flag is set on the view model before the load call, so it is
                // already true while the home data loads.
                homeTabFragment.getViewModel().isRefreshing = true;
                homeTabFragment.loadHomeData();
                return;
            }
            // Any kind other than 0, 3, 4 and 5 ends here, so target must then be a
            // TransferViewFragment.
            default: {
                TransferViewFragment transferViewFragment = (TransferViewFragment) o;
                // Same order as the home case: mark the view model as refreshing, then load the
                // transfers.
                transferViewFragment.getViewModel().isRefreshing = true;
                transferViewFragment.loadTransfer();
                return;
            }
        }
    }
}
