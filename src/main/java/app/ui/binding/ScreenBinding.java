/*
 * Binds one of several similar screens, each with a CoordinatorLayout at its root, to a single
 * class whose fields are typed loosely as View or Object. Each of the three static inflate methods
 * inflates one layout and looks up its required children by ID in a fixed order. It then builds
 * the binding with a variant number (1, 4 or 3) that records which method made it. The first
 * missing child ends the search with a NullPointerException naming that ID. getRoot and getView
 * then switch on the variant to decide how to cast the stored views they return.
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
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

import app.core.HasView;

public final class ScreenBinding implements HasView {
    /**
     * The inflate methods store 1 for the accounts layout, 4 for the source layout and 3 for the
     * reset-password layout; either constructor accepts any number. getView handles 0 to 4 through
     * getRoot, handles 5 as a SwipeRefreshLayout root, and handles anything else by returning
     * headerView as a MaterialCardView.
     */
    public final int variant;

    /**
     * Typed View; getRoot and getView cast it according to the variant.
     */
    @NonNull
    public final View root;

    @NonNull
    public final View headerView;

    /**
     * Typed Object, as are refreshLayout, recyclerView and searchInput, so callers must cast to
     * whatever the variant in hand stored. In the reset-password binding this slot holds a
     * TextInputLayout, not a button.
     */
    @NonNull
    public final Object actionButton;

    @NonNull
    public final View secondaryButton;

    @NonNull
    public final View inputLayout;

    @NonNull
    public final Object refreshLayout;

    @NonNull
    public final Object recyclerView;

    @NonNull
    public final Object searchInput;

    @NonNull
    public final View titleView;

    /**
     * Maps arguments to fields in order, except that toolbarTitle goes to titleView and txtSearch
     * to searchInput. This is the reverse of the last two positions in the general constructor
     * below.
     */
    public ScreenBinding(
            @NonNull CoordinatorLayout rootView,
            @NonNull AppBarLayout appbarToolbar,
            @NonNull MaterialButton btnAdd,
            @NonNull MaterialButton btnNavigateBack,
            @NonNull TextInputLayout inputSearch,
            @NonNull SwipeRefreshLayout pullRefresh,
            @NonNull RecyclerView recyclerView,
            @NonNull MaterialTextView toolbarTitle,
            @NonNull TextInputEditText txtSearch,
            int variant
    ) {
        this.variant = variant;
        this.root = rootView;
        this.headerView = appbarToolbar;
        this.actionButton = btnAdd;
        this.secondaryButton = btnNavigateBack;
        this.inputLayout = inputSearch;
        this.refreshLayout = pullRefresh;
        this.recyclerView = recyclerView;
        this.titleView = toolbarTitle;
        this.searchInput = txtSearch;
    }

    /**
     * In this form the eighth argument becomes searchInput and the ninth becomes titleView, so
     * callers that switch between the two constructors must swap those arguments.
     */
    public ScreenBinding(
            @NonNull ViewGroup root,
            @NonNull View headerView,
            @NonNull Object actionButton,
            @NonNull View secondaryButton,
            @NonNull View inputLayout,
            @NonNull Object refreshLayout,
            @NonNull Object recyclerView,
            @NonNull Object searchInput,
            @NonNull View titleView,
            int variant) {
        this.variant = variant;
        this.root = root;
        this.headerView = headerView;
        this.actionButton = actionButton;
        this.secondaryButton = secondaryButton;
        this.inputLayout = inputLayout;
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
        this.searchInput = searchInput;
        this.titleView = titleView;
    }

    @NonNull
    public static ScreenBinding inflateAccounts(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        // attachToRoot is false: parent only supplies layout params, and the caller adds the
        // returned root.
        View view = inflater.inflate(R.layout.fragment_accounts, parent, false);
        // i tracks the ID currently sought, so after a break it names the missing view for the
        // error message.
        int i = R.id.appbar_toolbar;
        missingId:
        {
            @Nullable
            AppBarLayout appbarToolbar = (AppBarLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.appbar_toolbar);
            if (appbarToolbar == null) {
                break missingId;
            }
            // The accounts layout's add action is an ExtendedFloatingActionButton; it fills the
            // same actionButton slot that the source layout fills with a MaterialButton.
            i = R.id.btn_add;
            @Nullable
            ExtendedFloatingActionButton btnAdd = (ExtendedFloatingActionButton) androidx.viewbinding.ViewBindings.findChildViewById(view,
                    R.id.btn_add);
            if (btnAdd == null) {
                break missingId;
            }
            i = R.id.btn_navigate_back;
            @Nullable
            MaterialButton btnNavigateBack = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.btn_navigate_back);
            if (btnNavigateBack == null) {
                break missingId;
            }
            i = R.id.input_search;
            @Nullable
            TextInputLayout searchInput = (TextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.input_search);
            if (searchInput == null) {
                break missingId;
            }
            i = R.id.pull_refresh;
            @Nullable
            SwipeRefreshLayout pullRefresh = (SwipeRefreshLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.pull_refresh);
            if (pullRefresh == null) {
                break missingId;
            }
            i = R.id.recycler_view;
            @Nullable
            RecyclerView recyclerView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.recycler_view);
            if (recyclerView == null) {
                break missingId;
            }
            i = R.id.toolbar_title;
            @Nullable
            MaterialTextView toolbarTitle = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.toolbar_title);
            if (toolbarTitle == null) {
                break missingId;
            }
            i = R.id.txt_search;
            @Nullable
            TextInputEditText txtSearch = (TextInputEditText) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.txt_search);
            if (txtSearch == null) {
                break missingId;
            }
            // Every argument here fits the typed constructor, which Java picks as the more
            // specific match, so titleView receives toolbarTitle and searchInput receives
            // txtSearch.
            return new ScreenBinding(
                    (CoordinatorLayout) view,
                    appbarToolbar,
                    btnAdd,
                    btnNavigateBack,
                    searchInput,
                    pullRefresh,
                    recyclerView,
                    toolbarTitle,
                    txtSearch,
                    1);
        }
        // Reached only after a break out of the block above, with i naming the lookup that
        // returned null.
        String name = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    @NonNull
    public static ScreenBinding inflateSource(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        // Same lookup sequence as inflateAccounts, except that the second ID is btn_navigate_add
        // and the variant stored is 4.
        View view = inflater.inflate(R.layout.fragment_source, parent, false);
        int i = R.id.appbar_toolbar;
        missingId:
        {
            @Nullable
            AppBarLayout appbarToolbar = (AppBarLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.appbar_toolbar);
            if (appbarToolbar == null) {
                break missingId;
            }
            i = R.id.btn_navigate_add;
            @Nullable
            MaterialButton btnNavigateAdd = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.btn_navigate_add);
            if (btnNavigateAdd == null) {
                break missingId;
            }
            i = R.id.btn_navigate_back;
            @Nullable
            MaterialButton btnNavigateBack = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.btn_navigate_back);
            if (btnNavigateBack == null) {
                break missingId;
            }
            i = R.id.input_search;
            @Nullable
            TextInputLayout searchInput = (TextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.input_search);
            if (searchInput == null) {
                break missingId;
            }
            i = R.id.pull_refresh;
            @Nullable
            SwipeRefreshLayout pullRefresh = (SwipeRefreshLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.pull_refresh);
            if (pullRefresh == null) {
                break missingId;
            }
            i = R.id.recycler_view;
            @Nullable
            RecyclerView recyclerView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.recycler_view);
            if (recyclerView == null) {
                break missingId;
            }
            i = R.id.toolbar_title;
            @Nullable
            MaterialTextView toolbarTitle = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.toolbar_title);
            if (toolbarTitle == null) {
                break missingId;
            }
            i = R.id.txt_search;
            @Nullable
            TextInputEditText txtSearch = (TextInputEditText) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.txt_search);
            if (txtSearch == null) {
                break missingId;
            }
            // Every argument is typed as the typed constructor expects, so fields are filled as in
            // inflateAccounts, with variant 4.
            return new ScreenBinding(
                    (CoordinatorLayout) view,
                    appbarToolbar,
                    btnNavigateAdd,
                    btnNavigateBack,
                    searchInput,
                    pullRefresh,
                    recyclerView,
                    toolbarTitle,
                    txtSearch,
                    4);
        }
        String name = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    @NonNull
    public static ScreenBinding inflateResetPassword(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        // The reset-password layout has no list or search; its eight required children are a done
        // button, three input layouts, a toolbar and three edit texts.
        View view = inflater.inflate(R.layout.fragment_reset_password, parent, false);
        int i = R.id.btn_done;
        missingId:
        {
            @Nullable
            MaterialButton btnDone = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.btn_done);
            if (btnDone == null) {
                break missingId;
            }
            i = R.id.input_current_password;
            @Nullable
            TextInputLayout inputCurrentPassword = (TextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(view,
                    R.id.input_current_password);
            if (inputCurrentPassword == null) {
                break missingId;
            }
            i = R.id.input_password;
            @Nullable
            TextInputLayout inputPassword = (TextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.input_password);
            if (inputPassword == null) {
                break missingId;
            }
            i = R.id.input_re_password;
            @Nullable
            TextInputLayout inputRePassword = (TextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.input_re_password);
            if (inputRePassword == null) {
                break missingId;
            }
            // Looked up as a plain View because the next step wraps it in its own binding.
            i = R.id.toolbar;
            @Nullable
            View toolbar = androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.toolbar);
            if (toolbar == null) {
                break missingId;
            }
            // The result of ToolbarBinding.bindAlternate, not the raw toolbar view, is what goes
            // to the constructor; this call runs before the three edit-text lookups.
            @NonNull
            ToolbarBinding toolbarBinding = ToolbarBinding.bindAlternate(toolbar);
            i = R.id.txt_current_password;
            @Nullable
            TextInputEditText txtCurrentPassword = (TextInputEditText) androidx.viewbinding.ViewBindings.findChildViewById(view,
                    R.id.txt_current_password);
            if (txtCurrentPassword == null) {
                break missingId;
            }
            i = R.id.txt_password;
            @Nullable
            TextInputEditText txtPassword = (TextInputEditText) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.txt_password);
            if (txtPassword == null) {
                break missingId;
            }
            i = R.id.txt_re_password;
            @Nullable
            TextInputEditText txtRePassword = (TextInputEditText) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.txt_re_password);
            if (txtRePassword == null) {
                break missingId;
            }
            // btnDone is not an AppBarLayout, so this call resolves to the general constructor and
            // values land by position. headerView gets the done button, and actionButton,
            // secondaryButton and inputLayout get the three TextInputLayouts. refreshLayout gets
            // the ToolbarBinding, and recyclerView, searchInput and titleView get the three edit
            // texts.
            return new ScreenBinding(
                    (CoordinatorLayout) view,
                    btnDone,
                    inputCurrentPassword,
                    inputPassword,
                    inputRePassword,
                    toolbarBinding,
                    txtCurrentPassword,
                    txtPassword,
                    txtRePassword,
                    3);
        }
        // Builds the message from the resource name of whichever ID failed, for example the entry
        // for txt_password if only that view is absent.
        String name = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        int i = this.variant;
        @NonNull
        View view = this.root;
        // Every branch, default included, casts root to CoordinatorLayout, so the variant does not
        // change the result; all three inflate methods store a CoordinatorLayout in root.
        switch (i) {
            case 0:
                return (CoordinatorLayout) view;
            case 1:
                return (CoordinatorLayout) view;
            case 2:
                return (CoordinatorLayout) view;
            case 3:
                return (CoordinatorLayout) view;
            case 4:
                return (CoordinatorLayout) view;
            default:
                return (CoordinatorLayout) view;
        }
    }

    /**
     * For a binding from any inflate method (variants 1, 3 and 4), this returns the
     * CoordinatorLayout root through getRoot.
     */
    @Override
    @NonNull
    public View getView() {
        int i = this.variant;
        switch (i) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                return getRoot();
            // Variant 5, which only the constructors can set, reads root as a SwipeRefreshLayout
            // instead.
            case 5:
                return (SwipeRefreshLayout) this.root;
            // The inner switch re-tests the same i, and every arm casts headerView to
            // MaterialCardView, so variant 6 always returns headerView.
            case 6:
                MaterialCardView cardView;
                switch (i) {
                    case 6:
                        cardView = (MaterialCardView) this.headerView;
                        break;
                    case 7:
                        cardView = (MaterialCardView) this.headerView;
                        break;
                    default:
                        cardView = (MaterialCardView) this.headerView;
                        break;
                }
                return cardView;
            case 7:
                switch (i) {
                    case 6:
                        return (MaterialCardView) this.headerView;
                    case 7:
                        return (MaterialCardView) this.headerView;
                    default:
                        return (MaterialCardView) this.headerView;
                }
            // Any variant above 7 or below 0 falls here and gets the same result as 6 and 7:
            // headerView as a MaterialCardView.
            default:
                switch (i) {
                    case 6:
                        return (MaterialCardView) this.headerView;
                    case 7:
                        return (MaterialCardView) this.headerView;
                    default:
                        return (MaterialCardView) this.headerView;
                }
        }
    }
}
