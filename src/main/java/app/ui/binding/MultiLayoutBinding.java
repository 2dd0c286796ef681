/*
 * Wraps the views of several screen layouts in one holder whose fixed field names are reused for
 * whichever widgets each layout has. Five constructors each take a different set of widget types
 * and record a variant number. The two static factories inflate a layout, look up each required
 * child by id, and reach the matching constructor through Java overload resolution on the argument
 * types. A caller reads a field and casts it to the type its variant stored there. getRoot and
 * getView both yield the coordinator root for every variant the constructors set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import app.core.HasView;
import com.garvatia.aino.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.kyleduo.switchbutton.SwitchButton;

public final class MultiLayoutBinding implements HasView {
    // Selects the layout this binding wraps; the same fields hold different views per layout.
    public final int variant;
    /**
     * Declared as ViewGroup, yet every constructor takes a CoordinatorLayout for it, which is what
     * lets getRoot cast it back without failing.
     */
    public final ViewGroup rootView;
    /**
     * This and the following fields are typed View because the widget they hold changes by
     * variant. For example, fieldFour is a TextInputEditText in variant 0, a RecyclerView in
     * variant 1, a TabLayout in variant 2 and a MaterialTextView in variant 4, so check variant
     * before casting.
     */
    public final View buttonTwo;
    public final View buttonOne;
    public final View inputOne;
    public final View inputTwo;
    public final View inputThree;
    public final View inputFour;
    public final View inputFive;
    public final View scrollView;
    public final View fieldOne;
    public final View fieldTwo;
    /**
     * The only field that takes a MaterialTextView in all five constructors, so it can be used as
     * one whatever the variant.
     */
    public final MaterialTextView titleText;
    public final View fieldThree;
    public final View fieldFour;
    public final View fieldFive;

    /**
     * Variant 0 is a form with two buttons, five text input layouts, their five edit fields, a
     * scroll view and a title. Unlike the other constructors, each argument here goes to the field
     * whose name it carries.
     */
    public MultiLayoutBinding(CoordinatorLayout rootView
            , MaterialButton buttonOne
            , MaterialButton buttonTwo
            , TextInputLayout inputOne
            , TextInputLayout inputTwo
            , TextInputLayout inputThree
            , TextInputLayout inputFour
            , TextInputLayout inputFive
            , NestedScrollView scrollView
            , MaterialTextView titleText
            , TextInputEditText fieldOne
            , TextInputEditText fieldTwo
            , TextInputEditText fieldThree
            , TextInputEditText fieldFour
            , TextInputEditText fieldFive
    ) {
        // Set first so that getRoot and getView can branch on it, and final so a binding never
        // changes shape after construction.
        this.variant = 0;
        this.rootView = rootView;
        this.buttonOne = buttonOne;
        this.buttonTwo = buttonTwo;
        this.inputOne = inputOne;
        this.inputTwo = inputTwo;
        this.inputThree = inputThree;
        this.inputFour = inputFour;
        this.inputFive = inputFive;
        this.scrollView = scrollView;
        this.titleText = titleText;
        this.fieldOne = fieldOne;
        this.fieldTwo = fieldTwo;
        this.fieldThree = fieldThree;
        this.fieldFour = fieldFour;
        this.fieldFive = fieldFive;
    }

    /**
     * Variant 1 is the shape inflateProduct builds, and its field names do not describe the
     * widgets. The app bar lands in inputTwo, the barcode view in inputThree, the extended button
     * in inputFour, the image button in scrollView and the search edit text in fieldOne.
     */
    public MultiLayoutBinding(CoordinatorLayout rootView
            , AppBarLayout inputTwo
            , DecoratedBarcodeView inputThree
            , ExtendedFloatingActionButton inputFour
            , MaterialButton buttonOne
            , MaterialButton buttonTwo
            , MaterialButton inputFive
            , AppCompatImageButton scrollView
            , TextInputLayout inputOne
            , LinearLayoutCompat fieldTwo
            , SwipeRefreshLayout fieldThree
            , RecyclerView fieldFour
            , RecyclerView fieldFive
            , MaterialTextView titleText
            , TextInputEditText fieldOne
    ) {
        // Written before the views so the tag is in place even though the constructor assigns
        // fields in a different order from the other overloads.
        this.variant = 1;
        this.rootView = rootView;
        this.inputTwo = inputTwo;
        this.inputThree = inputThree;
        this.inputFour = inputFour;
        this.buttonOne = buttonOne;
        this.buttonTwo = buttonTwo;
        this.inputFive = inputFive;
        this.scrollView = scrollView;
        this.inputOne = inputOne;
        this.fieldTwo = fieldTwo;
        this.fieldThree = fieldThree;
        this.fieldFour = fieldFour;
        this.fieldFive = fieldFive;
        this.titleText = titleText;
        this.fieldOne = fieldOne;
    }

    /**
     * Variant 2, reached from inflateReceivePayment. The app bar goes to inputOne, and the seven
     * buttons fill buttonOne, buttonTwo and inputTwo through scrollView in argument order. The
     * three LinearLayoutCompat rows fill fieldOne to fieldThree, the tabs fieldFour and the pager
     * fieldFive.
     */
    public MultiLayoutBinding(CoordinatorLayout rootView
            , AppBarLayout inputOne
            , MaterialButton buttonOne
            , MaterialButton buttonTwo
            , MaterialButton inputTwo
            , MaterialButton inputThree
            , MaterialButton inputFour
            , MaterialButton inputFive
            , MaterialButton scrollView
            , LinearLayoutCompat fieldOne
            , LinearLayoutCompat fieldTwo
            , LinearLayoutCompat fieldThree
            , TabLayout fieldFour
            , MaterialTextView titleText
            , ViewPager2 fieldFive
    ) {
        this.variant = 2;
        this.rootView = rootView;
        this.inputOne = inputOne;
        this.buttonOne = buttonOne;
        this.buttonTwo = buttonTwo;
        this.inputTwo = inputTwo;
        this.inputThree = inputThree;
        this.inputFour = inputFour;
        this.inputFive = inputFive;
        this.scrollView = scrollView;
        this.fieldOne = fieldOne;
        this.fieldTwo = fieldTwo;
        this.fieldThree = fieldThree;
        this.fieldFour = fieldFour;
        this.titleText = titleText;
        this.fieldFive = fieldFive;
    }

    /**
     * This constructor records 4, not 3. It differs from the variant 2 signature by taking
     * MaterialCardViews for inputThree and inputFour, a LinearLayoutCompat for inputFive, a
     * TabLayout for scrollView and four text views for fieldOne to fieldFour, so only calls with
     * exactly those types resolve here.
     */
    public MultiLayoutBinding(CoordinatorLayout rootView
            , AppBarLayout inputOne
            , MaterialButton buttonOne
            , MaterialButton buttonTwo
            , MaterialButton inputTwo
            , MaterialCardView inputThree
            , MaterialCardView inputFour
            , LinearLayoutCompat inputFive
            , TabLayout scrollView
            , MaterialTextView titleText
            , MaterialTextView fieldOne
            , MaterialTextView fieldTwo
            , MaterialTextView fieldThree
            , MaterialTextView fieldFour
            , ViewPager2 fieldFive
    ) {
        this.variant = 4;
        this.rootView = rootView;
        this.inputOne = inputOne;
        this.buttonOne = buttonOne;
        this.buttonTwo = buttonTwo;
        this.inputTwo = inputTwo;
        this.inputThree = inputThree;
        this.inputFour = inputFour;
        this.inputFive = inputFive;
        this.scrollView = scrollView;
        this.titleText = titleText;
        this.fieldOne = fieldOne;
        this.fieldTwo = fieldTwo;
        this.fieldThree = fieldThree;
        this.fieldFour = fieldFour;
        this.fieldFive = fieldFive;
    }

    /**
     * Records variant 3. It is the only shape with an AppBarLayout in buttonTwo and SwitchButtons
     * in fieldOne and fieldTwo, and fieldFive accepts any View at all.
     */
    public MultiLayoutBinding(CoordinatorLayout rootView
            , AppBarLayout buttonTwo
            , MaterialButton buttonOne
            , LinearLayoutCompat inputOne
            , LinearLayoutCompat inputTwo
            , LinearLayoutCompat inputThree
            , LinearLayoutCompat inputFour
            , LinearLayoutCompat inputFive
            , NestedScrollView scrollView
            , SwitchButton fieldOne
            , SwitchButton fieldTwo
            , MaterialTextView titleText
            , MaterialTextView fieldThree
            , MaterialTextView fieldFour
            , View fieldFive
    ) {
        this.variant = 3;
        this.rootView = rootView;
        this.buttonTwo = buttonTwo;
        this.buttonOne = buttonOne;
        this.inputOne = inputOne;
        this.inputTwo = inputTwo;
        this.inputThree = inputThree;
        this.inputFour = inputFour;
        this.inputFive = inputFive;
        this.scrollView = scrollView;
        this.fieldOne = fieldOne;
        this.fieldTwo = fieldTwo;
        this.titleText = titleText;
        this.fieldThree = fieldThree;
        this.fieldFour = fieldFour;
        this.fieldFive = fieldFive;
    }

    /**
     * Inflates fragment_receive_payment and binds its fourteen required children in a fixed order,
     * giving up at the first one that cannot be found. Passing false leaves the new view
     * unattached to root, which only supplies layout parameters and may be null. The root is cast
     * to CoordinatorLayout only after every child is found.
     */
    public static MultiLayoutBinding inflateReceivePayment(LayoutInflater inflater
            , ViewGroup root
    ) {
        View v = inflater.inflate(R.layout.fragment_receive_payment, root, false);
        // The variable id always names the view about to be looked up. When a lookup fails and
        // control drops out of the nesting, id still holds the missing view's id for the error
        // message.
        int id = R.id.appbar_toolbar;
        AppBarLayout appBar;
        // Each level runs only if the level before found its view. For example, if
        // btn_navigate_filter_other is absent, the four lookups before it succeed, id is left at
        // that id, and every later lookup is skipped.
        if ((appBar = (AppBarLayout) androidx.viewbinding.ViewBindings.findChildViewById(v, R.id.appbar_toolbar)) != null) {
            id = R.id.btn_navigate_back;
            MaterialButton btnNavigateBack;
            if ((btnNavigateBack = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(v, R.id.btn_navigate_back)) != null) {
                id = R.id.btn_navigate_filter_contact;
                MaterialButton btnFilterContact;
                if ((btnFilterContact = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(v, R.id.btn_navigate_filter_contact)) != null) {
                    id = R.id.btn_navigate_filter_cost_income;
                    MaterialButton btnFilterCostIncome;
                    if ((btnFilterCostIncome = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(v, R.id.btn_navigate_filter_cost_income)) != null) {
                        id = R.id.btn_navigate_filter_other;
                        MaterialButton btnFilterOther;
                        if ((btnFilterOther = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(v, R.id.btn_navigate_filter_other)) != null) {
                            id = R.id.btn_navigate_more_contact;
                            MaterialButton btnMoreContact;
                            if ((btnMoreContact = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(v, R.id.btn_navigate_more_contact)) != null) {
                                id = R.id.btn_navigate_more_cost_income;
                                MaterialButton btnMoreCostIncome;
                                if ((btnMoreCostIncome = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(v, R.id.btn_navigate_more_cost_income)) != null) {
                                    id = R.id.btn_navigate_more_other;
                                    MaterialButton btnMoreOther;
                                    if ((btnMoreOther = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(v, R.id.btn_navigate_more_other)) != null) {
                                        id = R.id.linear_navigation_contact;
                                        LinearLayoutCompat linearNavContact;
                                        if ((linearNavContact = (LinearLayoutCompat) androidx.viewbinding.ViewBindings.findChildViewById(v, R.id.linear_navigation_contact)) != null) {
                                            id = R.id.linear_navigation_cost_income;
                                            LinearLayoutCompat linearNavCostIncome;
                                            if ((linearNavCostIncome = (LinearLayoutCompat) androidx.viewbinding.ViewBindings.findChildViewById(v, R.id.linear_navigation_cost_income)) != null) {
                                                id = R.id.linear_navigation_other;
                                                LinearLayoutCompat linearNavOther;
                                                if ((linearNavOther = (LinearLayoutCompat) androidx.viewbinding.ViewBindings.findChildViewById(v, R.id.linear_navigation_other)) != null) {
                                                    id = R.id.tabs;
                                                    TabLayout tabs;
                                                    if ((tabs = (TabLayout) androidx.viewbinding.ViewBindings.findChildViewById(v, R.id.tabs)) != null) {
                                                        id = R.id.toolbar_title;
                                                        MaterialTextView toolbarTitle;
                                                        if ((toolbarTitle = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(v, R.id.toolbar_title)) != null) {
                                                            id = R.id.viewpager;
                                                            ViewPager2 viewPager;
                                                            if ((viewPager = (ViewPager2) androidx.viewbinding.ViewBindings.findChildViewById(v, R.id.viewpager)) != null) {
                                                                // These argument types match the variant 2
                                                                // constructor exactly, which is how Java selects it.
                                                                // Reordering the arguments or changing a local's
                                                                // declared type could select another overload or
                                                                // stop the call from compiling.
                                                                return new MultiLayoutBinding((CoordinatorLayout) v,
                                                                        appBar, btnNavigateBack, btnFilterContact,
                                                                        btnFilterCostIncome, btnFilterOther,
                                                                        btnMoreContact, btnMoreCostIncome,
                                                                        btnMoreOther, linearNavContact,
                                                                        linearNavCostIncome, linearNavOther, tabs,
                                                                        toolbarTitle, viewPager);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. getResourceName turns id into its full
        // resource name, so the message points at the first missing view in lookup order.
        String name = v.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    /**
     * Uses the same lookup chain as inflateReceivePayment, here for the fourteen required children
     * of fragment_product, and ends in the variant 1 constructor.
     */
    public static MultiLayoutBinding inflateProduct(LayoutInflater inflater
            , ViewGroup root
    ) {
        View v = inflater.inflate(R.layout.fragment_product, root, false);
        // Lookups run in the same order as the variant 1 constructor's parameters, from the app
        // bar through to txt_search. The view reported on failure is therefore the earliest
        // missing one in that order.
        int id = R.id.appbar_toolbar;
        AppBarLayout appBar;
        if ((appBar = (AppBarLayout) androidx.viewbinding.ViewBindings.findChildViewById(v, R.id.appbar_toolbar)) != null) {
            id = R.id.barcode_scanner;
            DecoratedBarcodeView barcodeScanner;
            if ((barcodeScanner = (DecoratedBarcodeView) androidx.viewbinding.ViewBindings.findChildViewById(v, R.id.barcode_scanner)) != null) {
                id = R.id.btn_add;
                ExtendedFloatingActionButton btnAdd;
                if ((btnAdd = (ExtendedFloatingActionButton) androidx.viewbinding.ViewBindings.findChildViewById(v, R.id.btn_add)) != null) {
                    id = R.id.btn_navigate_back;
                    MaterialButton btnNavigateBack;
                    if ((btnNavigateBack = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(v, R.id.btn_navigate_back)) != null) {
                        id = R.id.btn_navigate_filter;
                        MaterialButton btnNavigateFilter;
                        if ((btnNavigateFilter = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(v, R.id.btn_navigate_filter)) != null) {
                            id = R.id.btn_navigate_more;
                            MaterialButton btnNavigateMore;
                            if ((btnNavigateMore = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(v, R.id.btn_navigate_more)) != null) {
                                id = R.id.btn_scanner;
                                AppCompatImageButton btnScanner;
                                if ((btnScanner = (AppCompatImageButton) androidx.viewbinding.ViewBindings.findChildViewById(v, R.id.btn_scanner)) != null) {
                                    id = R.id.input_search;
                                    TextInputLayout inputSearch;
                                    if ((inputSearch = (TextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(v, R.id.input_search)) != null) {
                                        id = R.id.linear_navigation;
                                        LinearLayoutCompat linearNavigation;
                                        if ((linearNavigation = (LinearLayoutCompat) androidx.viewbinding.ViewBindings.findChildViewById(v, R.id.linear_navigation)) != null) {
                                            id = R.id.pull_refresh;
                                            SwipeRefreshLayout pullRefresh;
                                            if ((pullRefresh = (SwipeRefreshLayout) androidx.viewbinding.ViewBindings.findChildViewById(v, R.id.pull_refresh)) != null) {
                                                id = R.id.recycler_view;
                                                RecyclerView recyclerView;
                                                if ((recyclerView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(v, R.id.recycler_view)) != null) {
                                                    id = R.id.recycler_view_group;
                                                    RecyclerView recyclerViewGroup;
                                                    if ((recyclerViewGroup = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(v, R.id.recycler_view_group)) != null) {
                                                        id = R.id.toolbar_title;
                                                        MaterialTextView toolbarTitle;
                                                        if ((toolbarTitle = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(v, R.id.toolbar_title)) != null) {
                                                            id = R.id.txt_search;
                                                            TextInputEditText txtSearch;
                                                            if ((txtSearch = (TextInputEditText) androidx.viewbinding.ViewBindings.findChildViewById(v, R.id.txt_search)) != null) {
                                                                // The argument types line up with the variant 1
                                                                // signature only, so this call builds variant 1.
                                                                // Here txtSearch ends up in fieldOne, inputSearch in
                                                                // inputOne and the two recycler views in fieldFour
                                                                // and fieldFive.
                                                                return new MultiLayoutBinding((CoordinatorLayout) v,
                                                                        appBar, barcodeScanner, btnAdd,
                                                                        btnNavigateBack, btnNavigateFilter,
                                                                        btnNavigateMore, btnScanner,
                                                                        inputSearch, linearNavigation,
                                                                        pullRefresh, recyclerView,
                                                                        recyclerViewGroup, toolbarTitle,
                                                                        txtSearch);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String name = v.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    /**
     * Every case and the fall-through perform the same cast, so the result does not depend on
     * variant. The cast holds because each constructor accepts the root only as a
     * CoordinatorLayout.
     */
    public final CoordinatorLayout getRoot() {
        switch (variant) {
            case 0:
                return ((CoordinatorLayout) rootView);
            case 1:
                return ((CoordinatorLayout) rootView);
            case 2:
                return ((CoordinatorLayout) rootView);
            case 3:
                return ((CoordinatorLayout) rootView);
        }
        return ((CoordinatorLayout) rootView);
    }

    /**
     * Each constructor sets variant to 0, 1, 2, 3 or 4, and each of those cases returns getRoot().
     * HasView callers therefore always receive the coordinator root.
     */
    @Override
    public final View getView() {
        switch (variant) {
            case 0:
                return getRoot();
            case 1:
                return getRoot();
            case 2:
                return getRoot();
            case 3:
                return getRoot();
            case 4:
                return getRoot();
        }
        return ((MaterialCardView) rootView);
    }

}
