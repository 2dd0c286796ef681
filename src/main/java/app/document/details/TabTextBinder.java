/*
 * Supplies tab captions for TabLayoutMediator. The constructor argument picks a caption set once,
 * and the tab index picks the caption within it. The sets hold two, five, three and two captions
 * for selector 0, 1, 2 and any other value. An index past the end of a set leaves the tab's text
 * untouched.
 */
package app.document.details;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public final class TabTextBinder implements TabLayoutMediator.TabConfigurationStrategy {
    /**
     * Chooses the caption set, not a tab position; the tab index arrives separately in
     * onConfigureTab.
     */
    public final int position;

    public TabTextBinder(int position) {
        this.position = position;
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int index) {
        switch (this.position) {
            case 0:
                // Indexes 0 and 1 get fixed captions, and any other index returns without setting
                // text.
                if (index != 0) {
                    if (index == 1) {
                        tab.setText("تراکنش ها");
                        return;
                    }
                    return;
                } else {
                    tab.setText("جزئیات");
                    return;
                }
            case 1:
                // Each nesting level peels off one index, starting from 0. For index 3, the first
                // three tests pass and the fourth fails, so the caption right after that test is
                // set.
                if (index != 0) {
                    if (index != 1) {
                        if (index != 2) {
                            if (index != 3) {
                                if (index == 4) {
                                    tab.setText("فاکتور موقت");
                                    return;
                                }
                                return;
                            }
                            tab.setText("فاکتور فروش");
                            return;
                        }
                        tab.setText("رسید پرداخت");
                        return;
                    }
                    tab.setText("رسید دریافت");
                    return;
                }
                tab.setText("سند حسابداری");
                return;
            case 2:
                if (index != 0) {
                    if (index != 1) {
                        if (index == 2) {
                            tab.setText("اشتراک رایگان");
                            return;
                        }
                        return;
                    }
                    tab.setText("خرید اشتراک");
                    return;
                }
                tab.setText("رزرو ها");
                return;
            default:
                if (index != 0) {
                    if (index == 1) {
                        tab.setText("گزارش ها");
                        return;
                    }
                    return;
                } else {
                    tab.setText("لیست ها");
                    return;
                }
        }
    }
}
