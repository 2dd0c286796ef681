/*
 * Handles the clicks on a document screen's controls. The action code picks what a click does.
 * Code 0 closes the screen as if Back were pressed. Any other code opens a popup menu anchored to
 * a button in the fragment's binding and passes the chosen items to a DocumentItemClickListener.
 */
package app.ui.operation;

import android.content.Context;
import android.view.View;

import androidx.activity.ComponentActivity;

import com.garvatia.aino.R;
import com.garvatia.aino.ui.document.fragment.DocumentFragment;
import com.google.android.material.button.MaterialButton;

import app.ui.binding.ScreenBinding;

import androidx.appcompat.widget.PopupMenu;

public final class DocumentClickListener implements View.OnClickListener {
    /**
     * Only 0 is singled out. Every other value, including negative ones, takes the popup branch.
     */
    public final int action;
    public final DocumentFragment fragment;

    public DocumentClickListener(DocumentFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int exitSwipeAction = this.action;
        DocumentFragment fragment = this.fragment;
        switch (exitSwipeAction){
            case 0:
                // If the fragment is detached, getActivity() returns null and the click is
                // ignored.
                ComponentActivity exitSwipeAction2 = fragment.getActivity();
                if (exitSwipeAction2 != null) {
                    exitSwipeAction2.onBackPressed();
                    break;
                }
                break;
            default:
                // The popup needs a context and an anchor view. If the context, the binding or the
                // view is missing, the click does nothing, with no error shown.
                Context exitSwipeAction1 = fragment.getContext();
                if (exitSwipeAction1 != null) {
                    ScreenBinding exitSwipeAction3 = fragment.binding;
                    if (exitSwipeAction3 != null) {
                        // The binding's inputLayout field serves as the anchor, and it must really
                        // be a MaterialButton for this cast to succeed.
                        MaterialButton exitSwipeAction4 = (MaterialButton) exitSwipeAction3.inputLayout;
                        if (exitSwipeAction4 != null) {
                            PopupMenu exitSwipeAction6 = new PopupMenu(exitSwipeAction1, exitSwipeAction4);
                            // The menu must be inflated before show, or the popup
                            // opens empty.
                            exitSwipeAction6.getMenuInflater().inflate(R.menu.popup_menu_print_sort, exitSwipeAction6.getMenu());
                            exitSwipeAction6.setOnMenuItemClickListener(new DocumentItemClickListener(fragment));
                            exitSwipeAction6.show();
                            break;
                        }
                    }
                    break;
                }
                break;
        }
    }
}
