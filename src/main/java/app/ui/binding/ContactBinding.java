/*
 * Holds direct references to the views of a contact screen, so callers use fields instead of
 * repeated lookups. Three constructors fill the same twelve view fields with different concrete
 * widget types and set variant to 2, 0 or 1. The fields are typed View or ViewGroup so that every
 * constructor can store its own argument in them. inflate builds the layout, resolves each
 * required child by ID in a fixed order, and passes the results to the variant-1 constructor, or
 * throws if any child is absent.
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
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

import app.core.HasView;

public final class ContactBinding implements HasView {
    /**
     * Set by whichever constructor ran: 2 for the card-based one, 0 for the text-field one and 1
     * for the one inflate calls. It lets a holder of the binding tell which concrete widget types
     * sit behind the loosely typed fields below.
     */
    public final int variant;

    /**
     * The value getView returns. inflate casts the inflated root to CoordinatorLayout, so
     * fragment_contact must have one at its top or a ClassCastException follows.
     */
    public final CoordinatorLayout rootView;

    /**
     * When inflate builds the binding, this field holds the btn_navigate_back button and the
     * floating add button sits in thirdInput. See the constructor call in inflate for where each
     * looked-up view lands.
     */
    public final MaterialButton addButton;

    public final View appbarToolbar;

    /**
     * Typed ViewGroup because the constructors store different containers here: a MaterialCardView
     * for variant 2 and a TextInputLayout for variants 0 and 1.
     */
    public final ViewGroup firstInput;

    public final ViewGroup secondInput;

    public final View thirdInput;

    public final View fourthInput;

    public final MaterialTextView titleText;

    public final View fifthInput;

    public final View sixthInput;

    public final View seventhInput;

    public final View eighthInput;

    /**
     * Variant-2 constructor: the root, the add button and the title keep their own types, the app
     * bar goes into appbarToolbar, and every other slot takes a MaterialCardView. Arguments are
     * stored as given.
     */
    public ContactBinding(
            CoordinatorLayout rootView,
            AppBarLayout appbarToolbar,
            MaterialCardView firstInput,
            MaterialCardView secondInput,
            MaterialCardView thirdInput,
            MaterialButton addButton,
            MaterialCardView fourthInput,
            MaterialCardView fifthInput,
            MaterialCardView sixthInput,
            MaterialCardView seventhInput,
            MaterialCardView eighthInput,
            MaterialTextView titleText
    ) {
        this.variant = 2;
        this.rootView = rootView;
        this.appbarToolbar = appbarToolbar;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.thirdInput = thirdInput;
        this.addButton = addButton;
        this.fourthInput = fourthInput;
        this.fifthInput = fifthInput;
        this.sixthInput = sixthInput;
        this.seventhInput = seventhInput;
        this.eighthInput = eighthInput;
        this.titleText = titleText;
    }

    /**
     * Inflates fragment_contact and binds its required children. The only return path builds a
     * variant-1 binding. A missing child aborts with a NullPointerException that names it, and a
     * child of the wrong widget type fails its cast with a ClassCastException.
     */
    public static ContactBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent
    ) {
        // attachToRoot is false, so parent only supplies layout parameters and the caller decides
        // when to add the returned root.
        View view = inflater.inflate(R.layout.fragment_contact, parent, false);
        int id;
        // Each lookup first records its ID in id and breaks out of this labeled block on null,
        // which skips the return. The code after the block therefore runs only for a missing view,
        // and id then names the first absent view in lookup order.
        missingId: {
            id = R.id.appbar_toolbar;
            AppBarLayout appbar = (AppBarLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (appbar == null) {
                break missingId;
            }

            id = R.id.btn_add;
            ExtendedFloatingActionButton addFab = (ExtendedFloatingActionButton) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (addFab == null) {
                break missingId;
            }

            id = R.id.btn_navigate_back;
            MaterialButton backButton = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.btn_navigate_filter;
            MaterialButton filterButton = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (filterButton == null) {
                break missingId;
            }

            id = R.id.btn_navigate_more;
            MaterialButton moreButton = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (moreButton == null) {
                break missingId;
            }

            id = R.id.input_search;
            TextInputLayout searchInput = (TextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (searchInput == null) {
                break missingId;
            }

            // Only checked for presence, not kept in the binding
            id = R.id.linear_navigation;
            if ((LinearLayoutCompat) androidx.viewbinding.ViewBindings.findChildViewById(view, id) == null) {
                break missingId;
            }

            id = R.id.pull_refresh;
            SwipeRefreshLayout pullRefresh = (SwipeRefreshLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (pullRefresh == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.recycler_view_group;
            RecyclerView groupRecyclerView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (groupRecyclerView == null) {
                break missingId;
            }

            id = R.id.toolbar_title;
            MaterialTextView titleText = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.txt_search;
            TextInputEditText searchText = (TextInputEditText) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (searchText == null) {
                break missingId;
            }

            // The argument types select the variant-1 constructor. appbar goes to secondInput and
            // the FAB to thirdInput. The back, filter and more buttons go to addButton,
            // appbarToolbar and fourthInput. The search layout goes to firstInput, the refresh
            // layout and the two recyclers fill sixth to eighth, and the search text goes to
            // fifthInput.
            return new ContactBinding((CoordinatorLayout) view, appbar, addFab, backButton,
                    filterButton, moreButton, searchInput, pullRefresh, recyclerView,
                    groupRecyclerView, titleText, searchText);
        }
        // Reached only through a break. getResourceName turns the numeric ID into its full
        // resource name, so if btn_add were absent the message would end with that entry's full
        // name rather than a bare integer.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public View getView() {
        return rootView;
    }

    /**
     * Variant-0 constructor: MaterialButtons for addButton and appbarToolbar, TextInputLayouts for
     * the first to fourth inputs, and TextInputEditTexts for the fifth to eighth.
     */
    public ContactBinding(
            CoordinatorLayout rootView,
            MaterialButton addButton,
            MaterialButton appbarToolbar,
            TextInputLayout firstInput,
            TextInputLayout secondInput,
            TextInputLayout thirdInput,
            TextInputLayout fourthInput,
            MaterialTextView titleText,
            TextInputEditText fifthInput,
            TextInputEditText sixthInput,
            TextInputEditText seventhInput,
            TextInputEditText eighthInput
    ) {
        this.variant = 0;
        this.rootView = rootView;
        this.addButton = addButton;
        this.appbarToolbar = appbarToolbar;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.thirdInput = thirdInput;
        this.fourthInput = fourthInput;
        this.titleText = titleText;
        this.fifthInput = fifthInput;
        this.sixthInput = sixthInput;
        this.seventhInput = seventhInput;
        this.eighthInput = eighthInput;
    }

    /**
     * Variant-1 constructor. Its third argument is an ExtendedFloatingActionButton rather than a
     * MaterialCardView, and that is what separates this overload from the variant-2 one, since
     * both take an AppBarLayout second.
     */
    public ContactBinding(
            CoordinatorLayout rootView,
            AppBarLayout secondInput,
            ExtendedFloatingActionButton thirdInput,
            MaterialButton addButton,
            MaterialButton appbarToolbar,
            MaterialButton fourthInput,
            TextInputLayout firstInput,
            SwipeRefreshLayout sixthInput,
            RecyclerView seventhInput,
            RecyclerView eighthInput,
            MaterialTextView titleText,
            TextInputEditText fifthInput
    ) {
        this.variant = 1;
        this.rootView = rootView;
        this.secondInput = secondInput;
        this.thirdInput = thirdInput;
        this.addButton = addButton;
        this.appbarToolbar = appbarToolbar;
        this.fourthInput = fourthInput;
        this.firstInput = firstInput;
        this.sixthInput = sixthInput;
        this.seventhInput = seventhInput;
        this.eighthInput = eighthInput;
        this.titleText = titleText;
        this.fifthInput = fifthInput;
    }
}
