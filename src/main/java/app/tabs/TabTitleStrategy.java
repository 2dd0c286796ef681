/*
 * Supplies tab titles to a TabLayoutMediator. Whatever type it is built with, the only branch
 * taken sets fixed literal titles for positions 0 and 1. Any later position is left as the tab was
 * created.
 */
package app.tabs;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * The source view's tab titles, details and account turnover: the default branch of the merged
 * coil/MultiActionListener's onConfigureTab (the type SourceViewFragment gives, 9, has no case of its
 * own there), moved here.
 */
public final class TabTitleStrategy implements TabLayoutMediator.TabConfigurationStrategy {
    public final int type;

    public TabTitleStrategy(int type) {
        this.type = type;
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        switch (type) {
            default:
                // SourceViewFragment
                switch (position) {
                    case 0:
                        tab.setText("\u062c\u0632\u0626\u06cc\u0627\u062a");
                        break;
                    case 1:
                        tab.setText("\u06af\u0631\u062f\u0634 \u062d\u0633\u0627\u0628");
                        break;
                    // Positions beyond 1 get no text from this strategy.
                    default:
                        break;
                }
                return;
        }
    }
}
