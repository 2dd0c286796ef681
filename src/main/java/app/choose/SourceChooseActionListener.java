/*
 * Serves as click, pull-to-refresh and popup-menu listener for the source chooser, with kind
 * choosing which branch runs in each callback: 15 and 18 on click, 9 on refresh and 4 on a menu
 * item. Any other kind, or a kind sent to the wrong callback, does nothing. The click kinds
 * navigate up or open the source form for adding. The menu kind opens the same form for editing or
 * asks for delete confirmation. Every branch reaches the chooser's view model or strings through
 * the fragment held in target or payload.
 */
package app.choose;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garvatia.aino.R;
import com.garvatia.aino.model.SourceListModel;
import com.garvatia.aino.model.SourceType;
import com.garvatia.aino.ui.choose.SourceChooseFragment;

import app.ui.click.ConfirmationDialog;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

/**
 * The source chooser's clicks, pull to refresh and row menu, moved with their kinds from the merged listeners:
 * back (15, from app/click/ActionClickListener), add (18, from app/click/FragmentClickListener), refresh (9, from
 * keyboard/input/CommitHandler) and a row's edit/delete menu (4, from account/provider/MenuItemClickListener, where
 * target is the row and payload the chooser).
 */
public final class SourceChooseActionListener implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        PopupMenu.OnMenuItemClickListener {
    /**
     * Fixed at construction; each callback switches on it, so one instance serves one branch.
     */
    public final int kind;
    public final Object target;
    /**
     * Read only by the menu branch, where it holds the chooser while target holds the row.
     */
    public final Object payload;

    public SourceChooseActionListener(int kind, SourceChooseFragment fragment) {
        // Puts the fragment in both target and payload, which suits the click and refresh kinds
        // because they read only target.
        this(fragment, kind, fragment);
    }

    public SourceChooseActionListener(Object target, int selector, Object payload) {
        this.kind = selector;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void onClick(View view) {
        String str = "";
        switch (kind) {
            case 15:
                {
                    SourceChooseFragment fragment = (SourceChooseFragment) target;
                    // Back pops the chooser off the navigation stack without sending any result.
                    NavHostFragment.findNavController(fragment).navigateUp();
                    return;
                }
            case 18:
                SourceChooseFragment sourceChooseFragment = (SourceChooseFragment) this.target;
                // Throws if target is null, before any navigation.
                Intrinsics.checkNotNullParameter(sourceChooseFragment, "this$0");
                // The flags are checked in a fixed priority: cash, then bank, then wallet. If none
                // is set, "type" is sent as the empty string.
                if (sourceChooseFragment.getViewModel().isCash()) {
                    str = "cash";
                } else if (sourceChooseFragment.getViewModel().isBank()) {
                    str = "bank";
                } else if (sourceChooseFragment.getViewModel().isWallet()) {
                    str = "wallet";
                }
                // Navigation failures are swallowed, as in the other navigation branches.
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", str);
                    // The form receives the chooser's resultKey as "request_key", the same key the
                    // edit path sends.
                    bundle.putString("request_key", sourceChooseFragment.resultKey);
                    NavHostFragment.findNavController(sourceChooseFragment).navigate(R.id.action_sourceChooseFragment_to_operationSourceFragment, bundle, null);
                    return;
                } catch (Exception unused) {
                    return;
                }
        }
    }

    @Override
    public void onRefresh() {
        // Refresh calls setRefresh(true) before reloading, so loadSources already sees the refresh
        // flag.
        switch (kind) {
            case 9: {
                SourceChooseFragment fragment = (SourceChooseFragment) target;
                fragment.getViewModel().setRefresh(true);
                fragment.loadSources();
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (kind) {
            case 4: {
                // These casts throw if the menu kind was built with a row other than
                // SourceListModel or a payload other than the chooser.
                SourceListModel items = (SourceListModel) this.target;
                SourceChooseFragment fragment = (SourceChooseFragment) this.payload;
                int itemId = menuItem.getItemId();
                if (itemId == R.id.action_edit) {
                    try {
                        Bundle out = new Bundle();
                        // Add passes "type" while edit passes "edit_id" to the same destination;
                        // no "type" is sent here.
                        out.putLong("edit_id", items.getId());
                        // This fragment keeps its key in resultKey, not requestKey, yet it is
                        // still sent under "request_key".
                        out.putString("request_key", fragment.resultKey);
                        NavController navController = NavHostFragment.findNavController(fragment);
                        navController.navigate(R.id.action_sourceChooseFragment_to_operationSourceFragment, out, null);
                    } catch (Exception exception) {}
                } else if (itemId == R.id.action_delete) {
                    SourceType type = items.getType();
                    String sourceName;
                    // A SourceType constant not listed here makes delete throw
                    // NoWhenBranchMatchedException. Adding a constant needs a new branch with its
                    // label. A null type throws from the switch before any dialog appears.
                    switch (type) {
                        case BANK:
                            sourceName = fragment.getString(R.string.bank);
                            break;
                        case CASH:
                            sourceName = fragment.getString(R.string.cash);
                            break;
                        case WALLET:
                            sourceName = fragment.getString(R.string.wallet);
                            break;
                        default:
                            throw new NoWhenBranchMatchedException();
                    }
                    // The confirmation text is built from the source kind's label, and the same
                    // label goes to the delete listener. Prompt and follow-up messages therefore
                    // name the same kind.
                    String message = "\u0622\u06cc\u0627 \u0627\u0632 \u062d\u0630\u0641 \u0627\u06cc\u0646 " +
                            sourceName + " \u0645\u0637\u0645\u0626\u0646 \u0647\u0633\u062a\u06cc\u062f\u061f";
                    String deleteText = fragment.getString(R.string.delete);
                    String cancelText = fragment.getString(R.string.cancel);
                    // The listener keeps the row, so a confirmed delete acts on the source whose
                    // menu was opened.
                    SourceDeleteListener listener = new SourceDeleteListener(fragment, items, sourceName);
                    // Shown through the chooser's parent fragment manager under the tag
                    // "CustomDialog".
                    new ConfirmationDialog("", message, deleteText, cancelText, 2, true, listener).show(fragment.getParentFragmentManager(), "CustomDialog");
                }
                break;
            }
        }
        // Every menu item counts as handled, including ids other than edit and delete and any kind
        // other than 4.
        return true;
    }
}
