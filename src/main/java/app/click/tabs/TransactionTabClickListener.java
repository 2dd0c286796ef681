/*
 * Opens the transaction tab's sort popup when kind is 26. The popup is anchored to the tab's more
 * button, and its choice goes to a TransactionTabMenuListener bound to the same tab. The target
 * must be that tab fragment; any other kind ignores the click.
 */
package app.click.tabs;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.garvatia.aino.R;
import com.garvatia.aino.databinding.FragmentTabTransactionBinding;
import com.garvatia.aino.ui.tabs.TransactionTabFragment;
import com.google.android.material.button.MaterialButton;

import kotlin.jvm.internal.Intrinsics;

/**
 * The transactions tab's "more" button (kind 26, moved from app/document/details/ClickDispatcher):
 * the sort popup, whose choice the tab's menu listener handles.
 */
public final class TransactionTabClickListener implements View.OnClickListener {
    public final int selector;
    public final Object target;

    public TransactionTabClickListener(int selector, Object target) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.selector) {
            case 26: {
                TransactionTabFragment fragment = (TransactionTabFragment) this.target;
                // Throws if target is null; a target of another type has already failed at the
                // cast above.
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Context context = fragment.getContext();
                if (context != null) {
                    FragmentTabTransactionBinding binding = fragment.getBinding();
                    // The popup is anchored to the sort button rather than the clicked view. If
                    // there is no context or no button, nothing happens.
                    MaterialButton sortButton = binding == null ? null : (MaterialButton) binding.btnNavigateMore;
                    if (sortButton != null) {
                        PopupMenu popupMenu = new PopupMenu(context, sortButton);
                        // The popup's items come from popup_menu_sort; the menu listener acts only
                        // on the sort item.
                        popupMenu.getMenuInflater().inflate(R.menu.popup_menu_sort, popupMenu.getMenu());
                        // A new popup and a new listener are made on each click, so nothing from
                        // an earlier popup is kept.
                        popupMenu.setOnMenuItemClickListener(new TransactionTabMenuListener(fragment));
                        popupMenu.show();
                        return;
                    }
                    return;
                }
                return;
            }
        }
    }
}
