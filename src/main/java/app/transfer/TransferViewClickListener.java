/*
 * Handles clicks on the transfer view. actionId 0 runs the activity's back handling, and any other
 * id opens a confirmation dialog for deleting this transfer.
 */
package app.transfer;

import android.view.View;

import androidx.activity.ComponentActivity;

import com.garvatia.aino.R;
import com.garvatia.aino.ui.transfer.TransferViewFragment;

import app.ui.click.ConfirmationDialog;

/** Click handler of the transfer view; actionId selects the action that runs. */
public final class TransferViewClickListener implements View.OnClickListener {
    public final int actionId;
    public final TransferViewFragment fragment;

    public TransferViewClickListener(TransferViewFragment transferViewFragment, int actionId) {
        this.actionId = actionId;
        this.fragment = transferViewFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.actionId;
        TransferViewFragment transferViewFragment = this.fragment;
        switch (i) {
            case 0: {
                int defaultInt = TransferViewFragment.DEFAULT_INT;
                // The click is ignored when the fragment has no activity.
                ComponentActivity activity = transferViewFragment.getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                    return;
                }
                return;
            }
            default: {
                int defaultInt = TransferViewFragment.DEFAULT_INT;
                // The buttons use the delete and cancel strings. The deletion is not run here: a
                // DeleteDialogListener built on this fragment is handed to the dialog instead.
                new ConfirmationDialog("", "آیا از حذف این انتقال مطمئن هستید؟", transferViewFragment.getString(R.string.delete), transferViewFragment.getString(R.string.cancel), 2, true, new TransferViewFragment.DeleteDialogListener(transferViewFragment)).e0(transferViewFragment.g(), "CustomDialog");
                return;
            }
        }
    }
}
