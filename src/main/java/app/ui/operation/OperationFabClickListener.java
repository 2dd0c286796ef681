/*
 * Handles clicks on the floating buttons of the operation document screen, with the action code
 * picking the branch. Code 0 goes back, code 1 opens the add-item dialog in mode 0 and closes the
 * menu, and any other code saves with true.
 */
package app.ui.operation;

import android.view.View;

import androidx.activity.ComponentActivity;

import com.garvatia.aino.ui.document.fragment.OperationDocumentFragment;
import com.github.clans.fab.FloatingActionMenu;

import app.ui.binding.ModeViewBinding;

public final class OperationFabClickListener implements View.OnClickListener {
    public final int action;
    public final OperationDocumentFragment fragment;

    public OperationFabClickListener(OperationDocumentFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int exitSwipeAction = this.action;
        OperationDocumentFragment fragment = this.fragment;
        switch (exitSwipeAction){
            case 0:
                // A detached fragment has no activity, so the back request is skipped.
                ComponentActivity exitSwipeAction4 = fragment.getActivity();
                if (exitSwipeAction4 != null) {
                    exitSwipeAction4.onBackPressed();
                    break;
                }
                break;
            case 1:
                // The menu lives in the binding's tabView field. The dialog opens even when the
                // binding or the menu is null, and only the closing step is skipped.
                fragment.openAddItemDialog(0);
                ModeViewBinding exitSwipeAction3 = fragment.binding;
                if (exitSwipeAction3 != null) {
                    FloatingActionMenu exitSwipeAction2 = (FloatingActionMenu) exitSwipeAction3.tabView;
                    if(exitSwipeAction2 != null){
                        exitSwipeAction2.close(true);
                        break;
                    }
                    break;
                }
                break;
            default:
                // Saves with true, while OperationClickListener's default branch saves with false.
                fragment.saveDocument(true);
                break;
        }
    }
}
