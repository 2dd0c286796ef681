/*
 * Holds typed references to the views of one of three layouts that share this class, with variant
 * recording which constructor filled it. Each constructor takes its views in its own order and
 * stores them straight into the fields, so one field name can hold quite different widgets
 * depending on the variant. Fields the layouts disagree on are typed as plain View, so callers
 * must cast to whatever type their variant supplies. No field changes after construction, and
 * getView hands back the same root whatever the variant.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;

import app.core.HasView;

public final class FabListBinding implements HasView {
    public final CoordinatorLayout root;
    /**
     * Declared as View because the variant 2 constructor stores an AppBarLayout here, while
     * variants 0 and 1 store a MaterialTextView.
     */
    public final View appBar;
    public final MaterialButton firstButton;
    public final MaterialButton secondButton;
    /**
     * Only variant 2 puts a FloatingActionMenu here; variants 0 and 1 store a MaterialTextView, so
     * a cast to the menu type is valid only when variant is 2.
     */
    public final View menu;
    public final View fabAdd;
    public final View fabEdit;
    public final View fabDelete;
    public final View fabShare;
    public final View fabExport;
    public final View fabPrint;
    /**
     * Holds a RecyclerView in variants 1 and 2, but variant 0 accepts any View, so adapter code
     * must check variant before casting.
     */
    public final View list;
    public final MaterialTextView titleText;
    public final MaterialTextView subtitleText;
    // Tells which of the layouts sharing this class was bound
    public final int variant;

    /**
     * Variant 2 constructor: the only one in which each of the six fab fields holds a
     * FloatingActionButton and menu holds the FloatingActionMenu.
     */
    public FabListBinding(CoordinatorLayout root, AppBarLayout appBar,
            MaterialButton firstButton, MaterialButton secondButton, FloatingActionMenu menu,
            FloatingActionButton fabAdd, FloatingActionButton fabEdit, FloatingActionButton fabDelete,
            FloatingActionButton fabShare, FloatingActionButton fabExport, FloatingActionButton fabPrint,
            RecyclerView list, MaterialTextView titleText, MaterialTextView subtitleText) {
        this.variant = 2;
        this.root = root;
        this.appBar = appBar;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.menu = menu;
        this.fabAdd = fabAdd;
        this.fabEdit = fabEdit;
        this.fabDelete = fabDelete;
        this.fabShare = fabShare;
        this.fabExport = fabExport;
        this.fabPrint = fabPrint;
        this.list = list;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    /**
     * No cast is needed because root is a CoordinatorLayout in all three constructors.
     */
    public final CoordinatorLayout getRootLayout() {
        return this.root;
    }

    @Override
    public final View getView() {
        // Both branches return root, so the variant check does not change the result.
        if (variant==2) return root;
        return root;
    }

    /**
     * Variant 0 constructor: fabAdd and fabEdit carry text views, fabDelete a card, fabShare a
     * FrameLayout, fabExport a NestedScrollView and fabPrint an input field.
     */
    public FabListBinding(CoordinatorLayout root, MaterialTextView titleText, MaterialButton firstButton,
            MaterialButton secondButton, MaterialCardView fabDelete, FrameLayout fabShare,
            NestedScrollView fabExport, MaterialTextView subtitleText, MaterialTextView appBar,
            MaterialTextView menu, MaterialTextView fabAdd, MaterialTextView fabEdit,
            TextInputEditText fabPrint, View list) {
        this.variant = 0;
        this.root = root;
        this.titleText = titleText;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.fabDelete = fabDelete;
        this.fabShare = fabShare;
        this.fabExport = fabExport;
        this.subtitleText = subtitleText;
        this.appBar = appBar;
        this.menu = menu;
        this.fabAdd = fabAdd;
        this.fabEdit = fabEdit;
        this.fabPrint = fabPrint;
        this.list = list;
    }

    /**
     * Variant 1 constructor: fabEdit holds the AppBarLayout, fabPrint a SwipeRefreshLayout and
     * fabShare and fabExport linear layouts, while appBar, menu and fabAdd hold text views.
     */
    public FabListBinding(CoordinatorLayout root, AppBarLayout fabEdit, MaterialButton firstButton,
            MaterialButton secondButton, MaterialCardView fabDelete, LinearLayoutCompat fabShare,
            LinearLayoutCompat fabExport, SwipeRefreshLayout fabPrint, RecyclerView list,
            MaterialTextView titleText, MaterialTextView subtitleText, MaterialTextView appBar,
            MaterialTextView menu, MaterialTextView fabAdd) {
        this.variant = 1;
        this.root = root;
        this.fabEdit = fabEdit;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.fabDelete = fabDelete;
        this.fabShare = fabShare;
        this.fabExport = fabExport;
        this.fabPrint = fabPrint;
        this.list = list;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.appBar = appBar;
        this.menu = menu;
        this.fabAdd = fabAdd;
    }

}
