/*
 * Acts as one shared callback object for tabs and list rows. Its type field picks which set of tab
 * labels onConfigureTab writes when a TabLayoutMediator asks for each tab, while the two
 * child-click methods work on a BaseListAdapter's rows and ignore type. Clearing reaches the row's
 * input field through a VariantViewBinding bound to the row's view. Deleting removes the item from
 * the adapter's list and tells the adapter which position went.
 */
package coil;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.DimensionUtils;

import com.garvatia.aino.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.android.material.textfield.TextInputEditText;

import app.ui.binding.VariantViewBinding;

import app.adapter.BaseListAdapter;

import app.adapter.listener.BackupListItemClickListener;
import app.adapter.listener.OnItemChildClickListener;

public final class MultiActionListener implements ItemActions.Listener, OnItemChildClickListener, BackupListItemClickListener, TabLayoutMediator.TabConfigurationStrategy {

    // Selects which screen's tabs this listener configures
    public final int type;

    /**
     * type is final and set once here, so a separate instance is needed for each label set.
     */
    public MultiActionListener(int type) {
        this.type = type;
    }

    /**
     * Writes the label for one position: type 1 has three labels, 2 has four, 3 has seven, 4 has
     * five, and 7 and 8 have two each.
     */
    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        // Types with no case, such as 0, 5 or 6, fall out of the switch and leave the tab text
        // untouched.
        switch (type) {
            case 1:
                // BackupFragment
                switch (position) {
                    case 0:
                        tab.setText("\u06a9\u0627\u0631\u0628\u0631");
                        break;
                    case 1:
                        tab.setText("\u0631\u0648\u0632\u0627\u0646\u0647");
                        break;
                    case 2:
                        tab.setText("\u0628\u0633\u062a\u0646 \u0633\u0627\u0644 \u0645\u0627\u0644\u06cc");
                        break;
                    // A position past the last label leaves the tab's text as it was.
                    default:
                        break;
                }
                return;
            case 2:
                // PaymentChequeFragment
                switch (position) {
                    case 0:
                        tab.setText("\u0647\u0645\u0647");
                        break;
                    case 1:
                        tab.setText("\u0633\u0631\u0631\u0633\u06cc\u062f");
                        break;
                    case 2:
                        tab.setText("\u0639\u0627\u062f\u06cc");
                        break;
                    case 3:
                        tab.setText("\u067e\u0627\u0633 \u0634\u062f\u0647");
                        break;
                    default:
                        break;
                }
                return;
            case 3:
                // ReceivedChequeFragment
                switch (position) {
                    case 0:
                        tab.setText("\u0647\u0645\u0647");
                        break;
                    case 1:
                        tab.setText("\u0633\u0631\u0631\u0633\u06cc\u062f");
                        break;
                    case 2:
                        tab.setText("\u0639\u0627\u062f\u06cc");
                        break;
                    case 3:
                        tab.setText("\u062f\u0631 \u062c\u0631\u06cc\u0627\u0646 \u0648\u0635\u0648\u0644");
                        break;
                    case 4:
                        tab.setText("\u0648\u0635\u0648\u0644 \u0634\u062f\u0647");
                        break;
                    case 5:
                        tab.setText("\u0639\u0648\u062f\u062a \u0634\u062f\u0647");
                        break;
                    case 6:
                        tab.setText("\u062e\u0631\u062c \u0634\u062f\u0647");
                        break;
                    default:
                        break;
                }
                return;
            case 4:
                // InvoiceFragment
                switch (position) {
                    case 0:
                        tab.setText("\u0641\u0627\u06a9\u062a\u0648\u0631 \u0641\u0631\u0648\u0634");
                        break;
                    case 1:
                        tab.setText("\u0641\u0627\u06a9\u062a\u0648\u0631 \u062e\u0631\u06cc\u062f");
                        break;
                    case 2:
                        tab.setText("\u0628\u0631\u06af\u0634\u062a \u0627\u0632 \u0641\u0631\u0648\u0634");
                        break;
                    case 3:
                        tab.setText("\u0628\u0631\u06af\u0634\u062a \u0627\u0632 \u062e\u0631\u06cc\u062f");
                        break;
                    case 4:
                        tab.setText("\u0641\u0627\u06a9\u062a\u0648\u0631 \u0636\u0627\u06cc\u0639\u0627\u062a");
                        break;
                    default:
                        break;
                }
                return;
            case 7:
                // FinancialSettingFragment
                switch (position) {
                    case 0:
                        tab.setText("\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0645\u0627\u0644\u06cc");
                        break;
                    case 1:
                        tab.setText("\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0633\u0627\u0644 \u0645\u0627\u0644\u06cc");
                        break;
                    default:
                        break;
                }
                return;
            case 8:
                // InvoiceSettingFragment
                switch (position) {
                    case 0:
                        tab.setText("\u0641\u0627\u06a9\u062a\u0648\u0631");
                        break;
                    case 1:
                        tab.setText("\u0644\u0648\u06af\u0648 \u06a9\u0633\u0628 \u0648 \u06a9\u0627\u0631");
                        break;
                    default:
                        break;
                }
                return;
        }
    }

    @Override
    public final void clearTextOnItemChildClick(BaseListAdapter adapter, View view, int position) {
        // The holder looked up for this position may be null; then binding stays null and nothing
        // is cleared.
        RecyclerView.ViewHolder holder = adapter.getRecyclerView().I(position);
        View itemView;
        VariantViewBinding binding;
        // The assignment inside the condition reads itemView once and binds only when both holder
        // and view exist.
        if (holder != null && (itemView = holder.itemView) != null) {
            binding = VariantViewBinding.bind(itemView);
        } else {
            binding = null;
        }
        if (binding != null) {
            // The field itself is null-checked too, so a row layout without that input is skipped.
            TextInputEditText editText = (TextInputEditText) binding.inputField;
            if (editText != null) {
                DimensionUtils.clearText(editText);
            }
        }
    }

    /**
     * Ignores clicks on any child other than the delete button, so other views in the row can
     * report here without removing anything.
     */
    @Override
    public final void deleteItemOnChildClick(BaseListAdapter adapter, View view, int position) {
        if (view.getId() == R.id.btn_delete) {
            // position must index an existing item; the list removal happens first so the
            // adapter's size already reflects it when notified.
            adapter.items.remove(position);
            // notifyItemRemoved updates only that row: removing position 2 of 5 shifts the items
            // at 3 and 4 down to 2 and 3.
            adapter.notifyItemRemoved(position);
        }
    }
}
