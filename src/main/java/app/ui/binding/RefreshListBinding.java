/*
 * Keeps either a refresh list, a progress row or a classifier record. kind tells which, and the
 * meaning of the three Object fields changes with it. inflate builds a kind 1 instance from
 * fragment_refresh_list, and bind builds a kind 2 instance around an existing progress row. Both
 * throw NullPointerException naming the missing child id. getRoot casts root according to kind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garvatia.aino.R;
import com.google.android.material.textview.MaterialTextView;

import java.util.List;

public final class RefreshListBinding implements androidx.viewbinding.ViewBinding {
    // Which content this instance holds: 1 refresh list, 2 progress row, 4 classifier with its arguments
    public final int kind;

    /**
     * Declared as Object so the same slots can hold views or, for kind 4, a descriptor and a List;
     * callers cast according to kind.
     */
    public final Object root;
    public final Object recyclerView;
    public final Object secondaryView;

    /**
     * Inflates with attachToRoot false, so the caller must add the returned root itself. The swipe
     * layout is passed twice, as root and as secondaryView.
     */
    public static app.ui.binding.RefreshListBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View inflate = layoutInflater.inflate(R.layout.fragment_refresh_list, viewGroup, false);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) inflate;
        RecyclerView recyclerView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(inflate, R.id.recycler_view);
        if (recyclerView != null) {
            return new app.ui.binding.RefreshListBinding(swipeRefreshLayout, swipeRefreshLayout, recyclerView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(R.id.recycler_view)));
    }

    /**
     * view must be the LinearLayoutCompat row itself. It is stored both as root and in the
     * recyclerView slot, and the tv_progress text goes into secondaryView.
     */
    public static app.ui.binding.RefreshListBinding bind(View view) {
        LinearLayoutCompat root = (LinearLayoutCompat) view;
        MaterialTextView secondaryView = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.tv_progress);
        if (secondaryView != null) {
            return new app.ui.binding.RefreshListBinding(root, root, secondaryView, 2);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.tv_progress)));
    }

    /**
     * Kind 0 maps to a CoordinatorLayout cast, kind 1 to SwipeRefreshLayout and kind 2 to
     * LinearLayoutCompat, matching what the constructors store for those kinds.
     */
    @Override
    public final View getRoot() {
        View rootView;
        switch (this.kind) {
            case 0:
                rootView = (CoordinatorLayout) this.root;
                break;
            case 1:
                rootView = (SwipeRefreshLayout) this.root;
                break;
            case 2:
            default:
                rootView = (LinearLayoutCompat) this.root;
                break;
        }
        return rootView;
    }

    public RefreshListBinding(SwipeRefreshLayout swipeRefreshLayout, SwipeRefreshLayout swipeRefreshLayout2, RecyclerView recyclerView) {
        this.kind = 1;
        this.root = swipeRefreshLayout;
        this.secondaryView = swipeRefreshLayout2;
        this.recyclerView = recyclerView;
    }

    public RefreshListBinding(ViewGroup root, ViewGroup recyclerView, MaterialTextView secondaryView, int kind) {
        this.kind = kind;
        this.root = root;
        this.recyclerView = recyclerView;
        this.secondaryView = secondaryView;
    }

    /**
     * Kind 4 holder. checkNotNullParameter fails at once if classifierDescriptor or arguments is
     * null, while outer is not checked. The descriptor goes into root, the list into recyclerView
     * and outer into secondaryView.
     */
    public RefreshListBinding(Object classifierDescriptor, List arguments, RefreshListBinding outer) {
        this.kind = 4;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(classifierDescriptor, "classifierDescriptor");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(arguments, "arguments");
        this.root = classifierDescriptor;
        this.recyclerView = arguments;
        this.secondaryView = outer;
    }
}
