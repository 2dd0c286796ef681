/*
 * Clears the sort chosen in the sort dialog when a row's clean button is tapped. It resets the
 * process-wide SortState name and selection and blanks the list's _name and _type preference
 * entries. It then redraws the affected rows and posts an empty fragment result so the list screen
 * can react. target must be the DialogSortFragment, or the cast throws on every child click.
 */
package app.ui.sort;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentKt;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.garvatia.aino.R;
import com.garvatia.aino.ui.sort.DialogSortFragment;

/**
 * The sort dialog's clean button on the chosen row (moved from RefreshTabSortListener): forgets the
 * list's stored sort and tells the list screen.
 */
public final class SortCleanClickListener implements OnItemChildClickListener {
    public final Object target;

    public SortCleanClickListener(Object target) {
        this.target = target;
    }

    /**
     * Reacts only to the clean button; clicks on any other child view of a row are ignored.
     */
    @Override
    public final void onItemChildClick(
        BaseQuickAdapter adapter,
        View view,
        int position
    ) {
        // The cast runs before the view id check, so it happens for every child click, not only on
        // the clean button.
        DialogSortFragment dialogSortFragment = (DialogSortFragment) this.target;
        if (view.getId() == R.id.btn_clean) {
            // clear the stored sort and move the selection back to none
            SortState.sortName = "";
            // Keys are the list name plus a suffix, so a list named docs uses docs_name and
            // docs_type, the same keys SortClickListener writes.
            dialogSortFragment.getPrefs().putString(dialogSortFragment.getListName() + "_name", "");
            // Both entries are set to empty strings rather than removed.
            dialogSortFragment.getPrefs().putString(dialogSortFragment.getListName() + "_type", "");
            // previousPosition is saved before selectedPosition is cleared, so the old row can
            // still be redrawn.
            SortState.previousPosition = SortState.selectedPosition;
            // -1 means no row is selected, the same value SortState starts with.
            SortState.selectedPosition = -1;
            RecyclerView.Adapter listAdapter = dialogSortFragment.getAdapter();
            // k(-1) is called first, then k with the old position, so both the cleared marker and
            // the previously chosen row get redrawn.
            if (listAdapter != null) {
                listAdapter.notifyItemChanged(-1);
            }
            // The adapter is fetched again for the second call, and each call is skipped when
            // getAdapter returns null.
            RecyclerView.Adapter listAdapter1 = dialogSortFragment.getAdapter();
            if (listAdapter1 != null) {
                listAdapter1.notifyItemChanged(SortState.previousPosition);
            }
            // An empty Bundle is sent under requestKey so the caller learns the sort was cleared.
            FragmentKt.setFragmentResult(dialogSortFragment, dialogSortFragment.getRequestKey(), new Bundle());
        }
    }
}
