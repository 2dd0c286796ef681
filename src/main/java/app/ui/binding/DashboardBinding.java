/*
 * Groups the views of one screen into final fields: a barcode scanner, cards, buttons, a floating
 * action menu, rows, a horizontal scroll, tabs, text labels, dividers and two recycler lists.
 * Nothing here inflates or looks views up, so whoever builds it must find each view and pass all
 * thirty-two in the constructor's parameter order. getView then returns the outer root to HasView
 * users.
 */
package app.ui.binding;

import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.core.HasView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textview.MaterialTextView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public final class DashboardBinding implements HasView {

    /**
     * getView returns this root; scanRoot below is a second, separate CoordinatorLayout and is
     * never returned.
     */
    public final CoordinatorLayout root;
    /**
     * DecoratedBarcodeView from the ZXing Android Embedded library shows the camera preview with a
     * scanning overlay; it has resume and pause methods that nothing in this class calls.
     */
    public final DecoratedBarcodeView scannerView;
    public final CoordinatorLayout scanRoot;
    public final MaterialCardView cardOne;
    public final MaterialCardView cardTwo;
    public final MaterialButton buttonOne;
    public final MaterialButton buttonTwo;
    public final MaterialCardView cardFour;
    public final MaterialCardView cardFive;
    public final FloatingActionButton addButton;
    public final AppCompatImageView iconView;
    public final LinearLayoutCompat rowOne;
    public final HorizontalScrollView scrollView;
    public final LinearLayoutCompat rowTwo;
    public final LinearLayoutCompat rowThree;
    public final LinearLayoutCompat rowFour;
    public final TabLayout tabs;
    public final MaterialTextView titleText;
    /**
     * Dividers are typed as plain View so any view class in the layout fits; anything beyond View
     * methods needs a cast.
     */
    public final View dividerOne;
    public final MaterialTextView subtitleText;
    public final MaterialTextView valueText;
    public final View dividerTwo;
    public final MaterialTextView labelText;
    public final MaterialTextView totalText;
    public final View dividerThree;
    public final MaterialTextView statusText;
    public final MaterialTextView footerText;
    public final View dividerFour;
    /**
     * FloatingActionMenu and FloatingActionButton come from the clans fab library, not Material
     * Components, so their API differs from the Material floating action button.
     */
    public final FloatingActionMenu actionMenu;
    public final MaterialCardView cardThree;
    public final RecyclerView listOne;
    public final RecyclerView listTwo;

    public DashboardBinding(
        @NonNull CoordinatorLayout root,
        @NonNull DecoratedBarcodeView scannerView,
        @NonNull CoordinatorLayout scanRoot,
        @NonNull MaterialCardView cardOne,
        @NonNull MaterialCardView cardTwo,
        @NonNull MaterialCardView cardThree,
        @NonNull MaterialButton buttonOne,
        @NonNull MaterialButton buttonTwo,
        @NonNull MaterialCardView cardFour,
        @NonNull MaterialCardView cardFive,
        @NonNull FloatingActionMenu actionMenu,
        @NonNull FloatingActionButton addButton,
        @NonNull AppCompatImageView iconView,
        @NonNull LinearLayoutCompat rowOne,
        @NonNull HorizontalScrollView scrollView,
        @NonNull LinearLayoutCompat rowTwo,
        @NonNull LinearLayoutCompat rowThree,
        @NonNull LinearLayoutCompat rowFour,
        @NonNull RecyclerView listOne,
        @NonNull RecyclerView listTwo,
        @NonNull TabLayout tabs,
        @NonNull MaterialTextView titleText,
        @NonNull MaterialTextView subtitleText,
        @NonNull MaterialTextView valueText,
        @NonNull MaterialTextView labelText,
        @NonNull MaterialTextView totalText,
        @NonNull MaterialTextView statusText,
        @NonNull MaterialTextView footerText,
        @NonNull View dividerOne,
        @NonNull View dividerTwo,
        @NonNull View dividerThree,
        @NonNull View dividerFour) {
        this.root = root;
        this.scannerView = scannerView;
        this.scanRoot = scanRoot;
        this.cardOne = cardOne;
        this.cardTwo = cardTwo;
        this.cardThree = cardThree;
        this.buttonOne = buttonOne;
        this.buttonTwo = buttonTwo;
        this.cardFour = cardFour;
        this.cardFive = cardFive;
        this.actionMenu = actionMenu;
        this.addButton = addButton;
        this.iconView = iconView;
        this.rowOne = rowOne;
        this.scrollView = scrollView;
        this.rowTwo = rowTwo;
        this.rowThree = rowThree;
        this.rowFour = rowFour;
        this.listOne = listOne;
        this.listTwo = listTwo;
        this.tabs = tabs;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.valueText = valueText;
        this.labelText = labelText;
        this.totalText = totalText;
        this.statusText = statusText;
        this.footerText = footerText;
        this.dividerOne = dividerOne;
        this.dividerTwo = dividerTwo;
        this.dividerThree = dividerThree;
        this.dividerFour = dividerFour;
    }

    @Override
    @NonNull
    public final View getView() {
        // Returns the outer root, never scanRoot.
        return root;
    }
}
