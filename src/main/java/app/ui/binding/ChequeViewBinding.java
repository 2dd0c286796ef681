/*
 * Inflates the layout fragment_cheque_view and gathers its views into final fields in a single
 * pass. inflate builds the tree without attaching it, then looks up each required child in
 * alphabetical order of its ID. It keeps the current ID in a variable, so the first missing view
 * ends the pass with an exception naming it. The constructor is called only when every lookup
 * succeeds, with arguments in the same order as the fields. getView then returns the
 * CoordinatorLayout root, which the caller must place on screen itself.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garvatia.aino.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import app.core.HasView;

/**
 * The two inflate overloads build instances through one lookup pass. The public constructor is
 * also open, but it stores whatever it is given, so the non-null guarantee described below holds
 * only for objects built by inflate.
 */
public final class ChequeViewBinding implements HasView {

    /**
     * The top view of the inflated layout. It is cast to CoordinatorLayout only after every child
     * has been found, and getView returns it. inflate never adds it to parent, so whoever calls
     * inflate has to attach it.
     */
    public final CoordinatorLayout root;

    /**
     * Each field from here on is filled by exactly one lookup in inflate and is non-null whenever
     * inflate returns, because a failed lookup throws before the constructor runs.
     */
    public final AppCompatImageButton btnDelete;

    /**
     * Same AppCompatImageButton type as btnDelete, so passing these two in each other's position
     * to the constructor would compile without complaint.
     */
    public final AppCompatImageButton btnEdit;

    /**
     * Typed MaterialButton, unlike the two AppCompatImageButton fields above. The cast in inflate
     * has to match the class that the layout uses for btn_navigate_back, or inflate throws
     * ClassCastException.
     */
    public final MaterialButton btnNavigateBack;

    public final MaterialButton btnNavigateMore;

    /**
     * The three image fields are all AppCompatImageView and are read consecutively in inflate,
     * from img_bank through img_status.
     */
    public final AppCompatImageView imgBank;

    public final AppCompatImageView imgPassedSourceTitle;

    public final AppCompatImageView imgStatus;

    /**
     * The LinearLayoutCompat fields from here to linearSpendContact are kept. In contrast, the
     * AppBarLayout checked first in inflate must exist but is not stored.
     */
    public final LinearLayoutCompat linearDate;

    public final LinearLayoutCompat linearPassed;

    public final LinearLayoutCompat linearPassedReference;

    public final LinearLayoutCompat linearPassedSource;

    public final LinearLayoutCompat linearPassedWagePrice;

    public final LinearLayoutCompat linearReceiving;

    public final LinearLayoutCompat linearReturned;

    public final LinearLayoutCompat linearSpend;

    public final LinearLayoutCompat linearSpendContact;

    /**
     * Found as a descendant of root rather than being root itself, because findChildViewById never
     * matches the view it starts from.
     */
    public final SwipeRefreshLayout pullRefresh;

    /**
     * Looked up from root like every other field, so it is found at whatever depth it sits in the
     * tree.
     */
    public final MaterialTextView toolbarTitle;

    /**
     * The text view fields run in alphabetical order of their IDs, which is also the order inflate
     * reads them and the constructor takes them.
     */
    public final MaterialTextView tvBank;

    public final MaterialTextView tvContact;

    public final MaterialTextView tvContactTitle;

    public final MaterialTextView tvDate;

    public final MaterialTextView tvDateSave;

    public final MaterialTextView tvDateTitle;

    /**
     * Like every text view here, a layout without tv_number makes inflate throw instead of leaving
     * this field null.
     */
    public final MaterialTextView tvNumber;

    public final MaterialTextView tvPassedDate;

    public final MaterialTextView tvPassedReference;

    public final MaterialTextView tvPassedSource;

    public final MaterialTextView tvPassedSourceTitle;

    public final MaterialTextView tvPassedWagePrice;

    public final MaterialTextView tvPrice;

    public final MaterialTextView tvReceivingBank;

    public final MaterialTextView tvReceivingDate;

    public final MaterialTextView tvReceivingReference;

    /**
     * The two returned fields and the linearReturned container are separate lookups, and each must
     * be present on its own.
     */
    public final MaterialTextView tvReturnedDate;

    public final MaterialTextView tvReturnedDescription;

    public final MaterialTextView tvSpendContact;

    public final MaterialTextView tvSpendDate;

    public final MaterialTextView tvStatus;

    public final MaterialTextView tvStatusTitle;

    /**
     * The five fields typed View need no cast in inflate, so any view class under those IDs
     * satisfies them; only their presence is checked.
     */
    public final View viewDate;

    public final View viewPassedDate;

    public final View viewPassedSource;

    public final View viewPassedWagePrice;

    public final View viewSpendContact;

    /**
     * Parameters come in the same order as the fields: root first, then alphabetical by ID. Many
     * share the type MaterialTextView, so two swapped arguments still compile and leave each field
     * pointing at the other view. A new view needs a field, a parameter, an assignment, a lookup
     * and an argument in inflate's single call, all in matching slots.
     */
    public ChequeViewBinding(CoordinatorLayout root, AppCompatImageButton btnDelete,
            AppCompatImageButton btnEdit, MaterialButton btnNavigateBack,
            MaterialButton btnNavigateMore, AppCompatImageView imgBank,
            AppCompatImageView imgPassedSourceTitle, AppCompatImageView imgStatus,
            LinearLayoutCompat linearDate, LinearLayoutCompat linearPassed,
            LinearLayoutCompat linearPassedReference, LinearLayoutCompat linearPassedSource,
            LinearLayoutCompat linearPassedWagePrice, LinearLayoutCompat linearReceiving,
            LinearLayoutCompat linearReturned, LinearLayoutCompat linearSpend,
            LinearLayoutCompat linearSpendContact, SwipeRefreshLayout pullRefresh,
            MaterialTextView toolbarTitle, MaterialTextView tvBank, MaterialTextView tvContact,
            MaterialTextView tvContactTitle, MaterialTextView tvDate, MaterialTextView tvDateSave,
            MaterialTextView tvDateTitle, MaterialTextView tvNumber, MaterialTextView tvPassedDate,
            MaterialTextView tvPassedReference, MaterialTextView tvPassedSource,
            MaterialTextView tvPassedSourceTitle, MaterialTextView tvPassedWagePrice,
            MaterialTextView tvPrice, MaterialTextView tvReceivingBank,
            MaterialTextView tvReceivingDate, MaterialTextView tvReceivingReference,
            MaterialTextView tvReturnedDate, MaterialTextView tvReturnedDescription,
            MaterialTextView tvSpendContact, MaterialTextView tvSpendDate, MaterialTextView tvStatus,
            MaterialTextView tvStatusTitle, View viewDate, View viewPassedDate,
            View viewPassedSource, View viewPassedWagePrice, View viewSpendContact) {
        // Each argument is stored as given. The fields refer to the same view objects that sit in
        // the inflated tree, and nothing is copied or validated.
        this.root = root;
        this.btnDelete = btnDelete;
        this.btnEdit = btnEdit;
        this.btnNavigateBack = btnNavigateBack;
        this.btnNavigateMore = btnNavigateMore;
        this.imgBank = imgBank;
        this.imgPassedSourceTitle = imgPassedSourceTitle;
        this.imgStatus = imgStatus;
        this.linearDate = linearDate;
        this.linearPassed = linearPassed;
        this.linearPassedReference = linearPassedReference;
        this.linearPassedSource = linearPassedSource;
        this.linearPassedWagePrice = linearPassedWagePrice;
        this.linearReceiving = linearReceiving;
        this.linearReturned = linearReturned;
        this.linearSpend = linearSpend;
        this.linearSpendContact = linearSpendContact;
        this.pullRefresh = pullRefresh;
        this.toolbarTitle = toolbarTitle;
        this.tvBank = tvBank;
        this.tvContact = tvContact;
        this.tvContactTitle = tvContactTitle;
        this.tvDate = tvDate;
        this.tvDateSave = tvDateSave;
        this.tvDateTitle = tvDateTitle;
        this.tvNumber = tvNumber;
        this.tvPassedDate = tvPassedDate;
        this.tvPassedReference = tvPassedReference;
        this.tvPassedSource = tvPassedSource;
        this.tvPassedSourceTitle = tvPassedSourceTitle;
        this.tvPassedWagePrice = tvPassedWagePrice;
        this.tvPrice = tvPrice;
        this.tvReceivingBank = tvReceivingBank;
        this.tvReceivingDate = tvReceivingDate;
        this.tvReceivingReference = tvReceivingReference;
        this.tvReturnedDate = tvReturnedDate;
        this.tvReturnedDescription = tvReturnedDescription;
        this.tvSpendContact = tvSpendContact;
        this.tvSpendDate = tvSpendDate;
        this.tvStatus = tvStatus;
        this.tvStatusTitle = tvStatusTitle;
        this.viewDate = viewDate;
        this.viewPassedDate = viewPassedDate;
        this.viewPassedSource = viewPassedSource;
        this.viewPassedWagePrice = viewPassedWagePrice;
        this.viewSpendContact = viewSpendContact;
    }

    /**
     * Returns the root field, which is final, so every call gives the same CoordinatorLayout.
     */
    @Override
    public final View getView() {
        return root;
    }

    /** inflate in the form the cheque views call it, as a generated binding's; the tree is never attached. */
    public static ChequeViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent is dropped. parent is still passed on, so when it is non-null
        // LayoutInflater uses it to build the root's layout parameters without adding the root to
        // it.
        return inflate(inflater, parent);
    }

    /**
     * Returns a binding only if every lookup succeeds. The first failure ends the method with a
     * NullPointerException naming its ID, and the views read up to that point are dropped along
     * with the unattached tree.
     */
    public static ChequeViewBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // With attachToRoot false, the returned View is the layout's own root, not parent. With a
        // null parent, LayoutInflater also skips the root's layout_ attributes, because it has
        // nothing to generate parameters from.
        View root = inflater.inflate(R.layout.fragment_cheque_view, parent, false);
        // viewId starts at the first ID checked and is reassigned before each lookup, never after
        // it. At any failure it therefore holds exactly the ID whose lookup returned null.
        int viewId = R.id.appbar_toolbar;
        // The app bar only has to exist; the result is compared with null and then discarded. If
        // root is not a ViewGroup, findChildViewById returns null, so a layout root of the wrong
        // kind fails here and is reported as appbar_toolbar.
        if ((AppBarLayout) androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.appbar_toolbar) != null) {
            // Worked case: a layout that has appbar_toolbar but lacks btn_delete leaves viewId on
            // btn_delete when the next check fails, and the message names btn_delete.
            viewId = R.id.btn_delete;
            // The cast runs before the null check, and casting null succeeds, so a missing view
            // still reaches the null test. A present view of another class throws
            // ClassCastException here instead.
            AppCompatImageButton btnDelete = (AppCompatImageButton) androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.btn_delete);
            if (btnDelete != null) {
                viewId = R.id.btn_edit;
                // Lookups run in alphabetical order of ID, so when several views are missing only
                // the alphabetically first is reported. If btn_edit and tv_status are both absent,
                // the message names btn_edit.
                AppCompatImageButton btnEdit = (AppCompatImageButton) androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.btn_edit);
                if (btnEdit != null) {
                    viewId = R.id.btn_navigate_back;
                    // Both navigation buttons are cast to MaterialButton. If either is declared as
                    // a different button class in the layout, the pass fails at this cast, not at
                    // the null check.
                    MaterialButton btnNavigateBack = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.btn_navigate_back);
                    if (btnNavigateBack != null) {
                        viewId = R.id.btn_navigate_more;
                        // The if bodies nest, so each later lookup runs only when all earlier ones
                        // found their view. Falling out of any level goes straight to the throw at
                        // the end.
                        MaterialButton btnNavigateMore = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.btn_navigate_more);
                        if (btnNavigateMore != null) {
                            viewId = R.id.img_bank;
                            // From here to img_status the results are cast to AppCompatImageView,
                            // and a view of another class under these IDs throws
                            // ClassCastException.
                            AppCompatImageView imgBank = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.img_bank);
                            if (imgBank != null) {
                                viewId = R.id.img_passed_source_title;
                                AppCompatImageView imgPassedSourceTitle = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.img_passed_source_title);
                                if (imgPassedSourceTitle != null) {
                                    viewId = R.id.img_status;
                                    // img_status comes before linear_date because "img" sorts
                                    // before "linear", which keeps this code in step with the
                                    // field and parameter order.
                                    AppCompatImageView imgStatus = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.img_status);
                                    if (imgStatus != null) {
                                        viewId = R.id.linear_date;
                                        // From linear_date on, the LinearLayoutCompat results are
                                        // stored. appbar_toolbar above, and the containers in
                                        // ChequeItemBinding, are only checked.
                                        LinearLayoutCompat linearDate = (LinearLayoutCompat) androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.linear_date);
                                        if (linearDate != null) {
                                            viewId = R.id.linear_passed;
                                            // linear_passed sorts before linear_passed_reference
                                            // because a name that is a prefix of another comes
                                            // first. The same rule orders the other passed and
                                            // spend IDs.
                                            LinearLayoutCompat linearPassed = (LinearLayoutCompat) androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.linear_passed);
                                            if (linearPassed != null) {
                                                viewId = R.id.linear_passed_reference;
                                                LinearLayoutCompat linearPassedReference = (LinearLayoutCompat) androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.linear_passed_reference);
                                                if (linearPassedReference != null) {
                                                    viewId = R.id.linear_passed_source;
                                                    // Like every lookup, this searches only inside the
                                                    // freshly inflated tree, so views outside it with
                                                    // the same ID cannot satisfy it.
                                                    LinearLayoutCompat linearPassedSource = (LinearLayoutCompat) androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.linear_passed_source);
                                                    if (linearPassedSource != null) {
                                                        viewId = R.id.linear_passed_wage_price;
                                                        LinearLayoutCompat linearPassedWagePrice = (LinearLayoutCompat) androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.linear_passed_wage_price);
                                                        if (linearPassedWagePrice != null) {
                                                            viewId = R.id.linear_receiving;
                                                            // The receiving and returned containers are checked
                                                            // after every passed one, which follows from the
                                                            // alphabetical order of their IDs.
                                                            LinearLayoutCompat linearReceiving = (LinearLayoutCompat) androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.linear_receiving);
                                                            if (linearReceiving != null) {
                                                                viewId = R.id.linear_returned;
                                                                LinearLayoutCompat linearReturned = (LinearLayoutCompat) androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.linear_returned);
                                                                if (linearReturned != null) {
                                                                    viewId = R.id.linear_spend;
                                                                    LinearLayoutCompat linearSpend = (LinearLayoutCompat) androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.linear_spend);
                                                                    if (linearSpend != null) {
                                                                        viewId = R.id.linear_spend_contact;
                                                                        // linear_spend_contact is a separate lookup from
                                                                        // linear_spend, so finding one says nothing about
                                                                        // the other.
                                                                        LinearLayoutCompat linearSpendContact = (LinearLayoutCompat) androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.linear_spend_contact);
                                                                        if (linearSpendContact != null) {
                                                                            viewId = R.id.pull_refresh;
                                                                            // pull_refresh is searched from root like the rest.
                                                                            // Its depth does not matter, because each child's
                                                                            // own findViewById walks that child's whole subtree.
                                                                            SwipeRefreshLayout pullRefresh = (SwipeRefreshLayout) androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.pull_refresh);
                                                                            if (pullRefresh != null) {
                                                                                viewId = R.id.toolbar_title;
                                                                                // If two views in the tree carried the same ID, the
                                                                                // first match in child order would be bound;
                                                                                // duplicates are not detected.
                                                                                MaterialTextView toolbarTitle = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.toolbar_title);
                                                                                if (toolbarTitle != null) {
                                                                                    viewId = R.id.tv_bank;
                                                                                    // The text view lookups run from tv_bank to
                                                                                    // tv_status_title, each cast to MaterialTextView and
                                                                                    // each required.
                                                                                    MaterialTextView tvBank = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.tv_bank);
                                                                                    if (tvBank != null) {
                                                                                        viewId = R.id.tv_contact;
                                                                                        MaterialTextView tvContact = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.tv_contact);
                                                                                        if (tvContact != null) {
                                                                                            viewId = R.id.tv_contact_title;
                                                                                            MaterialTextView tvContactTitle = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.tv_contact_title);
                                                                                            if (tvContactTitle != null) {
                                                                                                viewId = R.id.tv_date;
                                                                                                // A tv_date inside a card bound by ChequeItemBinding
                                                                                                // cannot satisfy this check, because only views
                                                                                                // inside this inflated root count.
                                                                                                MaterialTextView tvDate = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.tv_date);
                                                                                                if (tvDate != null) {
                                                                                                    viewId = R.id.tv_date_save;
                                                                                                    MaterialTextView tvDateSave = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.tv_date_save);
                                                                                                    if (tvDateSave != null) {
                                                                                                        viewId = R.id.tv_date_title;
                                                                                                        // tv_date, tv_date_save and tv_date_title are read
                                                                                                        // in that order because tv_date is a prefix of the
                                                                                                        // other two and sorts first.
                                                                                                        MaterialTextView tvDateTitle = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.tv_date_title);
                                                                                                        if (tvDateTitle != null) {
                                                                                                            viewId = R.id.tv_number;
                                                                                                            MaterialTextView tvNumber = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.tv_number);
                                                                                                            if (tvNumber != null) {
                                                                                                                viewId = R.id.tv_passed_date;
                                                                                                                MaterialTextView tvPassedDate = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.tv_passed_date);
                                                                                                                if (tvPassedDate != null) {
                                                                                                                    viewId = R.id.tv_passed_reference;
                                                                                                                    // The passed text views from tv_passed_date to
                                                                                                                    // tv_passed_wage_price are each required, so a
                                                                                                                    // layout needs every one of them for the pass to
                                                                                                                    // continue.
                                                                                                                    MaterialTextView tvPassedReference = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.tv_passed_reference);
                                                                                                                    if (tvPassedReference != null) {
                                                                                                                        viewId = R.id.tv_passed_source;
                                                                                                                        MaterialTextView tvPassedSource = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.tv_passed_source);
                                                                                                                        if (tvPassedSource != null) {
                                                                                                                            viewId = R.id.tv_passed_source_title;
                                                                                                                            MaterialTextView tvPassedSourceTitle = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.tv_passed_source_title);
                                                                                                                            if (tvPassedSourceTitle != null) {
                                                                                                                                viewId = R.id.tv_passed_wage_price;
                                                                                                                                // The wage price text view and its container,
                                                                                                                                // linear_passed_wage_price, are both required and
                                                                                                                                // are checked at different points of the
                                                                                                                                // alphabetical sequence.
                                                                                                                                MaterialTextView tvPassedWagePrice = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.tv_passed_wage_price);
                                                                                                                                if (tvPassedWagePrice != null) {
                                                                                                                                    viewId = R.id.tv_price;
                                                                                                                                    // tv_price is also an ID in both ChequeItemBinding
                                                                                                                                    // layouts. The search is confined to this root, so
                                                                                                                                    // the IDs do not interfere.
                                                                                                                                    MaterialTextView tvPrice = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.tv_price);
                                                                                                                                    if (tvPrice != null) {
                                                                                                                                        viewId = R.id.tv_receiving_bank;
                                                                                                                                        MaterialTextView tvReceivingBank = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.tv_receiving_bank);
                                                                                                                                        if (tvReceivingBank != null) {
                                                                                                                                            viewId = R.id.tv_receiving_date;
                                                                                                                                            // The three receiving text views are required
                                                                                                                                            // independently of linear_receiving, which was
                                                                                                                                            // checked earlier.
                                                                                                                                            MaterialTextView tvReceivingDate = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.tv_receiving_date);
                                                                                                                                            if (tvReceivingDate != null) {
                                                                                                                                                viewId = R.id.tv_receiving_reference;
                                                                                                                                                MaterialTextView tvReceivingReference = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.tv_receiving_reference);
                                                                                                                                                if (tvReceivingReference != null) {
                                                                                                                                                    viewId = R.id.tv_returned_date;
                                                                                                                                                    // tv_returned_date sorts before
                                                                                                                                                    // tv_returned_description, matching the
                                                                                                                                                    // constructor's parameter order.
                                                                                                                                                    MaterialTextView tvReturnedDate = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.tv_returned_date);
                                                                                                                                                    if (tvReturnedDate != null) {
                                                                                                                                                        viewId = R.id.tv_returned_description;
                                                                                                                                                        MaterialTextView tvReturnedDescription = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.tv_returned_description);
                                                                                                                                                        if (tvReturnedDescription != null) {
                                                                                                                                                            viewId = R.id.tv_spend_contact;
                                                                                                                                                            MaterialTextView tvSpendContact = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.tv_spend_contact);
                                                                                                                                                            if (tvSpendContact != null) {
                                                                                                                                                                viewId = R.id.tv_spend_date;
                                                                                                                                                                // tv_spend_date comes after tv_spend_contact because
                                                                                                                                                                // "c" sorts before "d".
                                                                                                                                                                MaterialTextView tvSpendDate = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.tv_spend_date);
                                                                                                                                                                if (tvSpendDate != null) {
                                                                                                                                                                    viewId = R.id.tv_status;
                                                                                                                                                                    // tv_status comes before tv_status_title because a
                                                                                                                                                                    // name that is a prefix of another sorts first.
                                                                                                                                                                    MaterialTextView tvStatus = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.tv_status);
                                                                                                                                                                    if (tvStatus != null) {
                                                                                                                                                                        viewId = R.id.tv_status_title;
                                                                                                                                                                        // tv_status_title is the last MaterialTextView
                                                                                                                                                                        // lookup; the remaining IDs start with "view".
                                                                                                                                                                        MaterialTextView tvStatusTitle = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.tv_status_title);
                                                                                                                                                                        if (tvStatusTitle != null) {
                                                                                                                                                                            viewId = R.id.view_date;
                                                                                                                                                                            // viewDate stays a plain View with no cast, so it
                                                                                                                                                                            // cannot raise ClassCastException; only a missing
                                                                                                                                                                            // view_date stops the pass here.
                                                                                                                                                                            View viewDate = androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.view_date);
                                                                                                                                                                            if (viewDate != null) {
                                                                                                                                                                                viewId = R.id.view_passed_date;
                                                                                                                                                                                View viewPassedDate = androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.view_passed_date);
                                                                                                                                                                                if (viewPassedDate != null) {
                                                                                                                                                                                    viewId = R.id.view_passed_source;
                                                                                                                                                                                    // view_passed_source is a separate ID from
                                                                                                                                                                                    // linear_passed_source and tv_passed_source, and all
                                                                                                                                                                                    // three must be present.
                                                                                                                                                                                    View viewPassedSource = androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.view_passed_source);
                                                                                                                                                                                    if (viewPassedSource != null) {
                                                                                                                                                                                        viewId = R.id.view_passed_wage_price;
                                                                                                                                                                                        View viewPassedWagePrice = androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.view_passed_wage_price);
                                                                                                                                                                                        if (viewPassedWagePrice != null) {
                                                                                                                                                                                            viewId = R.id.view_spend_contact;
                                                                                                                                                                                            // view_spend_contact is the last lookup, and getting
                                                                                                                                                                                            // past it is the only way to reach the constructor.
                                                                                                                                                                                            View viewSpendContact = androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.view_spend_contact);
                                                                                                                                                                                            if (viewSpendContact != null) {
                                                                                                                                                                                                // Arguments follow the constructor's parameter
                                                                                                                                                                                                // order, which matches the lookup order above, so a
                                                                                                                                                                                                // new view slots into the same position in all three
                                                                                                                                                                                                // places.
                                                                                                                                                                                                return new ChequeViewBinding(
                                                                                                                                                                                                        (CoordinatorLayout) root,
                                                                                                                                                                                                        btnDelete,
                                                                                                                                                                                                        btnEdit,
                                                                                                                                                                                                        btnNavigateBack,
                                                                                                                                                                                                        btnNavigateMore,
                                                                                                                                                                                                        imgBank,
                                                                                                                                                                                                        imgPassedSourceTitle,
                                                                                                                                                                                                        imgStatus,
                                                                                                                                                                                                        linearDate,
                                                                                                                                                                                                        linearPassed,
                                                                                                                                                                                                        linearPassedReference,
                                                                                                                                                                                                        linearPassedSource,
                                                                                                                                                                                                        linearPassedWagePrice,
                                                                                                                                                                                                        linearReceiving,
                                                                                                                                                                                                        linearReturned,
                                                                                                                                                                                                        linearSpend,
                                                                                                                                                                                                        linearSpendContact,
                                                                                                                                                                                                        pullRefresh,
                                                                                                                                                                                                        toolbarTitle,
                                                                                                                                                                                                        tvBank,
                                                                                                                                                                                                        tvContact,
                                                                                                                                                                                                        tvContactTitle,
                                                                                                                                                                                                        tvDate,
                                                                                                                                                                                                        tvDateSave,
                                                                                                                                                                                                        tvDateTitle,
                                                                                                                                                                                                        tvNumber,
                                                                                                                                                                                                        tvPassedDate,
                                                                                                                                                                                                        tvPassedReference,
                                                                                                                                                                                                        tvPassedSource,
                                                                                                                                                                                                        tvPassedSourceTitle,
                                                                                                                                                                                                        tvPassedWagePrice,
                                                                                                                                                                                                        tvPrice,
                                                                                                                                                                                                        tvReceivingBank,
                                                                                                                                                                                                        tvReceivingDate,
                                                                                                                                                                                                        tvReceivingReference,
                                                                                                                                                                                                        tvReturnedDate,
                                                                                                                                                                                                        tvReturnedDescription,
                                                                                                                                                                                                        tvSpendContact,
                                                                                                                                                                                                        tvSpendDate,
                                                                                                                                                                                                        tvStatus,
                                                                                                                                                                                                        tvStatusTitle,
                                                                                                                                                                                                        viewDate,
                                                                                                                                                                                                        viewPassedDate,
                                                                                                                                                                                                        viewPassedSource,
                                                                                                                                                                                                        viewPassedWagePrice,
                                                                                                                                                                                                        viewSpendContact
                                                                                                                                                                                                        );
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
                    }
                }
            }
        }
        // Reached from any failed check. getResourceName turns the integer ID into its full name,
        // such as <package>:id/tv_bank, using root's resources, which are usable even though root
        // was never attached.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(viewId)));
    }
}
