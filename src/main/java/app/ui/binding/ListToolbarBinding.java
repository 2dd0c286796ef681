/*
 * Groups the views of a list screen that has a title, an action button, a refresh area and a list,
 * plus an int variant that decides how getView reads the root. The first constructor takes typed
 * widgets and fixes the variant at 1. The second takes plain Views and lets the caller pick the
 * variant. getView switches on the variant to choose the type the stored root is returned as.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import app.core.HasView;

public final class ListToolbarBinding implements HasView {
    /**
     * Set once by a constructor: 1 from the typed constructor, any value from the other. getView
     * treats 0 and 1 as a CoordinatorLayout root and every other value as a MaterialCardView root.
     */
    public final int variant;

    @NonNull
    public final ViewGroup root;

    @NonNull
    public final View actionButton;

    /**
     * Typed View so that both constructors can store here, the first with a SwipeRefreshLayout and
     * the second with any view.
     */
    @NonNull
    public final View refreshLayout;

    @NonNull
    public final MaterialTextView titleText;

    @NonNull
    public final View recyclerView;

    // The app bar is not kept in a field.
    public ListToolbarBinding(
            @NonNull CoordinatorLayout root,
            @NonNull AppBarLayout appbarToolbar,
            @NonNull MaterialButton actionButton,
            @NonNull SwipeRefreshLayout refreshLayout,
            @NonNull RecyclerView recyclerView,
            @NonNull MaterialTextView titleText) {
        // Fixed at 1, so getView takes the CoordinatorLayout branch that matches the root type
        // this constructor accepts.
        this.variant = 1;
        this.root = root;
        this.actionButton = actionButton;
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
        this.titleText = titleText;
    }

    // The second view is not kept in a field.
    public ListToolbarBinding(
            @NonNull CoordinatorLayout root,
            @NonNull View view,
            @NonNull MaterialButton actionButton,
            @NonNull View refreshLayout,
            @NonNull MaterialTextView titleText,
            @NonNull View recyclerView,
            int variant) {
        // The caller's value goes straight to getView; passing 0 or 1 keeps the CoordinatorLayout
        // reading of root.
        this.variant = variant;
        this.root = root;
        this.actionButton = actionButton;
        this.refreshLayout = refreshLayout;
        this.titleText = titleText;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public View getView() {
        @NonNull
        ViewGroup group = this.root;
        int i = this.variant;
        switch (i) {
            case 0:
            case 1:
                return (CoordinatorLayout) group;
            case 2:
            case 3:
                return (MaterialCardView) group;
            // Cases 2 and 3 are already handled above, so every arm of this inner switch casts
            // root to MaterialCardView; a variant of, say, 9 gets the same result as 2.
            default:
                switch (i) {
                    case 2:
                        return (MaterialCardView) this.root;
                    case 3:
                        return (MaterialCardView) this.root;
                    default:
                        return (MaterialCardView) this.root;
                }
        }
    }
}
