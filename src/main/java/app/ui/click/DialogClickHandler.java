/*
 * Forwards a click on a ConfirmationDialog to its listener: action 0 reports done, and any other
 * value reports cancel.
 */
package app.ui.click;

import android.view.View;

public final class DialogClickHandler implements View.OnClickListener {

    public final int action;
    public final ConfirmationDialog fragment;

    public DialogClickHandler(ConfirmationDialog fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        ConfirmationDialog fragment = this.fragment;
        switch (action) {
            case 0:
                {
                    // The listener is fetched at click time and may be null, in which case the
                    // click is ignored; the dialog itself is passed along as the argument.
                    ConfirmationDialog.ConfirmationListener listener = fragment.getListener();
                    if (listener != null) {
                        listener.onDialogDoneClick(fragment);
                    }
                    return;
                }
            default:
                {
                    ConfirmationDialog.ConfirmationListener listener = fragment.getListener();
                    if (listener != null) {
                        listener.onDialogCancelClick(fragment);
                    }
                    return;
                }
        }
    }
}
