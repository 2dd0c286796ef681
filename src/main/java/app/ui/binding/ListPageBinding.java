/*
 * Carries the views of a list page as public final fields under a CoordinatorLayout root that
 * getView returns: buttons, a summary card, a nested TitleDescriptionBinding, a refreshable
 * RecyclerView and several text views. It looks nothing up itself; one of two constructors stores
 * views the caller already found. Most fields are concretely typed, but the three separators and
 * searchField are plain View, so each constructor can store its own widget there. Both
 * constructors take 22 arguments, in different orders.
 */
package app.ui.binding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garvatia.aino.utils.VerticalDiagonalRV;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;

import app.core.HasView;

public final class ListPageBinding implements HasView {
    public final CoordinatorLayout rootView;

    public final MaterialButton backButton;

    public final MaterialButton addButton;

    public final MaterialButton filterButton;

    public final MaterialCardView summaryCard;

    public final VerticalDiagonalRV diagonalList;

    public final TitleDescriptionBinding contentBinding;

    public final LinearLayout leftPanel;

    public final LinearLayout rightPanel;

    public final LinearLayoutCompat navigationBar;

    public final SwipeRefreshLayout pullRefresh;

    public final RecyclerView recyclerView;

    public final MaterialTextView labelText;

    public final HorizontalScrollView scrollView;

    public final MaterialTextView valueText;

    public final MaterialTextView countText;

    public final MaterialTextView emptyText;

    /**
     * The first constructor accepts any View here, while the second stores a HorizontalScrollView.
     * A cast to that type is therefore valid only for bindings built by the second.
     */
    public final View separatorOne;

    public final MaterialTextView titleText;

    public final View separatorTwo;

    /**
     * A MaterialTextView from the second constructor, any View from the first. separatorTwo
     * follows the same split, and separatorThree holds a TextInputEditText from the second.
     */
    public final View searchField;

    public final View separatorThree;

    /**
     * First overload. The compiler tells it apart from the second by its second argument: here a
     * MaterialTextView (the title), there the back MaterialButton. The four trailing slots take
     * any View.
     */
    public ListPageBinding(
            CoordinatorLayout rootView,
            MaterialTextView titleText,
            MaterialButton backButton,
            MaterialButton addButton,
            MaterialButton filterButton,
            MaterialCardView summaryCard,
            VerticalDiagonalRV diagonalList,
            TitleDescriptionBinding contentBinding,
            LinearLayout leftPanel,
            LinearLayout rightPanel,
            LinearLayoutCompat navigationBar,
            SwipeRefreshLayout pullRefresh,
            RecyclerView recyclerView,
            MaterialTextView labelText,
            HorizontalScrollView scrollView,
            MaterialTextView valueText,
            MaterialTextView countText,
            MaterialTextView emptyText,
            View separatorOne,
            View separatorTwo,
            View searchField,
            View separatorThree
    ) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.backButton = backButton;
        this.addButton = addButton;
        this.filterButton = filterButton;
        this.summaryCard = summaryCard;
        this.diagonalList = diagonalList;
        this.contentBinding = contentBinding;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.navigationBar = navigationBar;
        this.pullRefresh = pullRefresh;
        this.recyclerView = recyclerView;
        this.labelText = labelText;
        this.scrollView = scrollView;
        this.valueText = valueText;
        this.countText = countText;
        this.emptyText = emptyText;
        this.separatorOne = separatorOne;
        this.separatorTwo = separatorTwo;
        this.searchField = searchField;
        this.separatorThree = separatorThree;
    }

    @Override
    public View getView() {
        return rootView;
    }

    /**
     * Second overload. The title comes after the scroll views, and seven MaterialTextView
     * parameters in a row (titleText through searchField) are interchangeable to the compiler, so
     * only the argument order keeps each text view in its intended field.
     */
    public ListPageBinding(
            CoordinatorLayout rootView,
            MaterialButton backButton,
            MaterialButton addButton,
            MaterialButton filterButton,
            MaterialCardView summaryCard,
            VerticalDiagonalRV diagonalList,
            TitleDescriptionBinding contentBinding,
            LinearLayout leftPanel,
            LinearLayout rightPanel,
            LinearLayoutCompat navigationBar,
            SwipeRefreshLayout pullRefresh,
            RecyclerView recyclerView,
            HorizontalScrollView scrollView,
            HorizontalScrollView separatorOne,
            MaterialTextView titleText,
            MaterialTextView labelText,
            MaterialTextView valueText,
            MaterialTextView countText,
            MaterialTextView emptyText,
            MaterialTextView separatorTwo,
            MaterialTextView searchField,
            TextInputEditText separatorThree
    ) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.addButton = addButton;
        this.filterButton = filterButton;
        this.summaryCard = summaryCard;
        this.diagonalList = diagonalList;
        this.contentBinding = contentBinding;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.navigationBar = navigationBar;
        this.pullRefresh = pullRefresh;
        this.recyclerView = recyclerView;
        this.scrollView = scrollView;
        this.separatorOne = separatorOne;
        this.titleText = titleText;
        this.labelText = labelText;
        this.valueText = valueText;
        this.countText = countText;
        this.emptyText = emptyText;
        this.separatorTwo = separatorTwo;
        this.searchField = searchField;
        this.separatorThree = separatorThree;
    }
}
