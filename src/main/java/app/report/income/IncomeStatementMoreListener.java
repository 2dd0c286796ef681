/*
 * Opens the income statement's print popup from its more button. kind selects the behaviour, and
 * only 13 does anything. The popup is the platform android.widget.PopupMenu, because
 * IncomeStatementMenuListener implements that class's listener; it is created with kind 27, the
 * only kind that listener acts on.
 */
package app.report.income;

import android.content.Context;
import android.view.View;
import android.widget.PopupMenu;

import com.garvatia.aino.R;
import com.garvatia.aino.ui.report.income.IncomeStatementFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * The income statement's more button (kind 13, moved from app/document/details/ClickDispatcher): its print menu.
 */
public final class IncomeStatementMoreListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    /**
     * The constructor accepts only an IncomeStatementFragment but stores it as Object, so onClick
     * casts it back.
     */
    public IncomeStatementMoreListener(int kind, IncomeStatementFragment target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 13: {
                IncomeStatementFragment fragment = (IncomeStatementFragment) this.target;
                int defaultIndex = IncomeStatementFragment.DEFAULT_INDEX;
                // Throws if target is null.
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Context context = fragment.getContext();
                if (context != null) {
                    // The popup is anchored to the clicked view and does nothing when the fragment
                    // has no context.
                    PopupMenu popupMenu = new PopupMenu(context, view);
                    // The menu holds the print item that IncomeStatementMenuListener checks for.
                    popupMenu.getMenuInflater().inflate(R.menu.popup_menu_print, popupMenu.getMenu());
                    // The item-click listener is set before the popup is shown, so every selection
                    // reaches the fragment.
                    popupMenu.setOnMenuItemClickListener(new IncomeStatementMenuListener(27, fragment));
                    popupMenu.show();
                    return;
                }
                return;
            }
        }
    }
}
