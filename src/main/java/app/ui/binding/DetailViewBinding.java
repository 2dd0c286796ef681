/*
 * Stores fixed references to the widgets of a detail screen and exposes its CoordinatorLayout root
 * through getView. The constructor is the single place where references are set; after it returns,
 * every field is final and public, so callers read widgets directly without lookups. The class
 * neither inflates nor finds views, so the caller supplies an already built hierarchy.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import app.core.HasView;

/**
 * View binding for a detail layout whose root is a
 * {@link CoordinatorLayout}.
 */
public final class DetailViewBinding implements HasView {

    /**
     * Root of the layout and the value getView returns.
     */
    public final CoordinatorLayout coordinator;

    public final AppCompatImageButton backIcon;
    /**
     * The letter-named labels are declared out of alphabetical order. Only the names tie each
     * field to its constructor parameter, so declaration order has no effect on which widget a
     * field holds.
     */
    public final MaterialTextView labelA;
    public final MaterialTextView labelB;
    public final MaterialTextView labelL;
    public final MaterialTextView labelM;
    public final AppCompatImageButton menuIcon;
    public final MaterialTextView labelK;
    public final MaterialTextView labelC;
    public final MaterialTextView labelD;
    public final MaterialTextView labelE;
    public final MaterialTextView labelF;
    public final MaterialTextView labelG;
    public final MaterialTextView labelH;
    public final MaterialTextView labelI;
    public final MaterialTextView labelJ;
    public final AppCompatImageView imageOne;
    public final AppCompatImageView imageTwo;
    public final LinearLayoutCompat rowTwo;
    public final LinearLayoutCompat rowThree;
    public final LinearLayoutCompat rowFour;
    public final LinearLayoutCompat rowOne;
    /**
     * Dividers are typed as plain View, so any kind of view may be passed; nothing here relies on
     * a divider-specific API.
     */
    public final View dividerOne;
    public final View dividerTwo;
    public final View dividerThree;
    public final View dividerFour;
    /**
     * An inner SwipeRefreshLayout held only as a field; getView returns the coordinator, not this.
     */
    public final SwipeRefreshLayout refreshLayout;
    public final MaterialButton actionButton;

    public DetailViewBinding(@NonNull CoordinatorLayout coordinator,
                             @NonNull AppCompatImageButton backIcon,
                             @NonNull AppCompatImageButton menuIcon,
                             @NonNull MaterialButton actionButton,
                             @NonNull AppCompatImageView imageOne,
                             @NonNull AppCompatImageView imageTwo,
                             @NonNull LinearLayoutCompat rowOne,
                             @NonNull LinearLayoutCompat rowTwo,
                             @NonNull LinearLayoutCompat rowThree,
                             @NonNull LinearLayoutCompat rowFour,
                             @NonNull SwipeRefreshLayout refreshLayout,
                             @NonNull MaterialTextView labelA,
                             @NonNull MaterialTextView labelB,
                             @NonNull MaterialTextView labelC,
                             @NonNull MaterialTextView labelD,
                             @NonNull MaterialTextView labelE,
                             @NonNull MaterialTextView labelF,
                             @NonNull MaterialTextView labelG,
                             @NonNull MaterialTextView labelH,
                             @NonNull MaterialTextView labelI,
                             @NonNull MaterialTextView labelJ,
                             @NonNull MaterialTextView labelK,
                             @NonNull MaterialTextView labelL,
                             @NonNull MaterialTextView labelM,
                             @NonNull View dividerOne,
                             @NonNull View dividerTwo,
                             @NonNull View dividerThree,
                             @NonNull View dividerFour) {
        // One assignment per final field; a new field needs a parameter and an assignment here or
        // compilation fails.
        this.coordinator = coordinator;
        this.backIcon = backIcon;
        this.menuIcon = menuIcon;
        this.actionButton = actionButton;
        this.imageOne = imageOne;
        this.imageTwo = imageTwo;
        this.rowOne = rowOne;
        this.rowTwo = rowTwo;
        this.rowThree = rowThree;
        this.rowFour = rowFour;
        this.refreshLayout = refreshLayout;
        this.labelA = labelA;
        this.labelB = labelB;
        this.labelC = labelC;
        this.labelD = labelD;
        this.labelE = labelE;
        this.labelF = labelF;
        this.labelG = labelG;
        this.labelH = labelH;
        this.labelI = labelI;
        this.labelJ = labelJ;
        this.labelK = labelK;
        this.labelL = labelL;
        this.labelM = labelM;
        this.dividerOne = dividerOne;
        this.dividerTwo = dividerTwo;
        this.dividerThree = dividerThree;
        this.dividerFour = dividerFour;
    }

    /**
     * Returns the coordinator root to HasView callers.
     */
    @Override
    public final View getView() {
        return coordinator;
    }
}
