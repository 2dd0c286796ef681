/*
 * One class serves three of the source list's controls, and each instance acts only for the kind
 * it was built with: 2 refreshes, 19 goes back and 27 opens the add form. Refresh sets the view
 * model's refresh flag and then calls loadData. Add picks a type string from the view model's
 * flags and opens the source form with the fragment's refreshRequestKey as its request key.
 */
package source;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garvatia.aino.R;
import com.garvatia.aino.ui.source.fragment.SourceFragment;

/**
 * The source list's clicks and pull to refresh, moved with their kinds from the merged listeners:
 * kind 2 from app/businessinfo/RefreshTabSortListener (refresh), kind 19 from
 * app/document/details/ClickDispatcher (back), kind 27 from app/document/dialog/FragmentClickListener (add).
 */
public final class SourceListClickListener implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private final int kind;
    private final SourceFragment fragment;

    public SourceListClickListener(int kind, SourceFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        Object o = this.fragment;
        // A pull does nothing unless the instance was built with kind 2.
        switch (kind) {
            case 2: {
                SourceFragment sourceFragment = (SourceFragment) o;
                // The refreshing flag is set before loading so the view model knows this load came
                // from a pull-to-refresh.
                sourceFragment.getViewModel().setRefresh(true);
                sourceFragment.loadData();
                return;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks do nothing for kinds other than 19 and 27, including kind 2.
        switch (kind) {
            case 19: {
                SourceFragment fragment = this.fragment;
                FragmentActivity activity = fragment.getActivity();
                // A detached fragment has no activity, and the back tap then does nothing.
                if (activity != null) {
                    activity.onBackPressed();
                    return;
                }
                return;
            }
            case 27: {
                String str;

                SourceFragment fragment = this.fragment;

                // The first selected source type wins, checked in the order cash, bank, wallet;
                // when none is selected an empty type is passed.
                if (fragment.getViewModel().isLoading()) {
                    str = "cash";
                } else if (fragment.getViewModel().isSaving()) {
                    str = "bank";
                } else if (fragment.getViewModel().isDeleting()) {
                    str = "wallet";
                } else {
                    str = "";
                }

                try {
                    Bundle bundle9 = new Bundle();
                    // For example, with isLoading false and both isSaving and isDeleting true, the
                    // type sent is bank.
                    bundle9.putString("type", str);
                    bundle9.putString("request_key", fragment.getRefreshRequestKey());
                    NavHostFragment.findNavController(fragment).navigate(R.id.action_sourceFragment_to_operationSourceFragment, bundle9, null);
                } catch (Exception e9) {
                }
                break;
            }
        }
    }
}
