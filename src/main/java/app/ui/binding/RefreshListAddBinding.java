/*
 * Inflates a layout with a floating add button, a refresh container and a list. It then finds each
 * of these by ID and wraps them in a binding whose root getView returns. The lookups run in a
 * fixed order, and the first missing view stops the search and raises a NullPointerException
 * naming that ID. Callers that start from a LayoutInflater use inflateRefreshListAdd rather than
 * calling the constructor directly.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garvatia.aino.R;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import app.core.HasView;

public final class RefreshListAddBinding implements HasView {
    @NonNull
    public final CoordinatorLayout rootView;

    @NonNull
    public final ExtendedFloatingActionButton btnAdd;

    @NonNull
    public final SwipeRefreshLayout pullRefresh;

    @NonNull
    public final RecyclerView recyclerView;

    // The variant value is not kept.
    public RefreshListAddBinding(
            @NonNull CoordinatorLayout rootView,
            @NonNull ExtendedFloatingActionButton btnAdd,
            @NonNull SwipeRefreshLayout refreshLayout,
            @NonNull RecyclerView recyclerView,
            int variant) {
        this.rootView = rootView;
        this.btnAdd = btnAdd;
        // The SwipeRefreshLayout parameter is stored under the field name pullRefresh.
        this.pullRefresh = refreshLayout;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public static RefreshListAddBinding inflateRefreshListAdd(@NonNull LayoutInflater inflater,
                                                              @Nullable ViewGroup parent) {
        // With attachToRoot false, the view gets layout params from parent but is not added to it,
        // so the caller attaches the returned root itself.
        View root = inflater.inflate(R.layout.fragment_refresh_list_add, parent, false);
        // i always holds the ID being looked up, so after a failed lookup breaks out, it names
        // exactly the view that was missing.
        int i = R.id.btn_add;
        // Breaking out of this labeled block is the only way to reach the throw below; a complete
        // lookup returns from inside it.
        missingId:
        {
            @Nullable
            ExtendedFloatingActionButton btnAdd = (ExtendedFloatingActionButton) androidx.viewbinding.ViewBindings.findChildViewById(root,
                    R.id.btn_add);
            if (btnAdd == null) {
                break missingId;
            }
            i = R.id.pull_refresh;
            @Nullable
            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.pull_refresh);
            if (refreshLayout == null) {
                break missingId;
            }
            i = R.id.recycler_view;
            @Nullable
            RecyclerView recyclerView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.recycler_view);
            if (recyclerView == null) {
                break missingId;
            }
            // Casting root to CoordinatorLayout requires the inflated layout's top element to be
            // one.
            return new RefreshListAddBinding(
                    (CoordinatorLayout) root,
                    btnAdd,
                    refreshLayout,
                    recyclerView,
                    1);
        }
        // Turns the numeric ID into its resource name, so the message ends in a readable form such
        // as id/pull_refresh instead of a bare integer.
        String name = root.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    @Override
    @NonNull
    public View getView() {
        return this.rootView;
    }
}
