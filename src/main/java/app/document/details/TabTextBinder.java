package app.document.details;

import com.garvatia.aino.ui.document.view.fragment.DocumentViewFragment;
import com.garvatia.aino.ui.setting.fragment.PrintSettingFragment;
import com.garvatia.aino.ui.subscribe.fragment.SubscribeFragment;
import com.garvatia.aino.ui.tabs.BrowseTabFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Sets tab titles for several screens. position chooses the screen and index chooses the tab.
 */
public final class TabTextBinder implements com.google.android.material.tabs.d_2.b_2, TextInputLayout.f_2 {
    public final int position;

    /**
     * position 0, 1 and 2 select fixed label sets. Every other value uses the two-tab label set in
     * the default branch.
     */
    public TabTextBinder(int position) {
        this.position = position;
    }

    @Override // com.google.android.material.tabs.d_2.b_2
    public final void e(TabLayout.g_2 tab, int index) {
        // An index with no label in its set returns without setting a title, so such a tab keeps
        // whatever text it had.
        switch (this.position) {
            case 0:
                int defaultZero = DocumentViewFragment.DEFAULT_ZERO;
                if (index != 0) {
                    if (index == 1) {
                        tab.b("تراکنش ها");
                        return;
                    }
                    return;
                } else {
                    tab.b("جزئیات");
                    return;
                }
            // Five tabs, indexes 0 to 4. Adding a tab there needs a new index branch here as well.
            case 1:
                int defaultTabIndex = PrintSettingFragment.DEFAULT_TAB_INDEX;
                if (index != 0) {
                    if (index != 1) {
                        if (index != 2) {
                            if (index != 3) {
                                if (index == 4) {
                                    tab.b("فاکتور موقت");
                                    return;
                                }
                                return;
                            }
                            tab.b("فاکتور فروش");
                            return;
                        }
                        tab.b("رسید پرداخت");
                        return;
                    }
                    tab.b("رسید دریافت");
                    return;
                }
                tab.b("سند حسابداری");
                return;
            // Three tabs, indexes 0 to 2.
            case 2:
                int initialTabIndex = SubscribeFragment.INITIAL_TAB_INDEX;
                if (index != 0) {
                    if (index != 1) {
                        if (index == 2) {
                            tab.b("اشتراک رایگان");
                            return;
                        }
                        return;
                    }
                    tab.b("خرید اشتراک");
                    return;
                }
                tab.b("رزرو ها");
                return;
            // Two tabs, indexes 0 and 1.
            default:
                int defaultTab = BrowseTabFragment.defaultTab;
                if (index != 0) {
                    if (index == 1) {
                        tab.b("گزارش ها");
                        return;
                    }
                    return;
                } else {
                    tab.b("لیست ها");
                    return;
                }
        }
    }
}
