/*
 * Click handler for the received cheque view's toolbar. Action 0 sends a back press to the host
 * activity, and any other action opens a delete confirmation once the cheque's state passes the
 * same check used for editing.
 */
package app.cheque.dialog;

import android.view.View;

import androidx.activity.ComponentActivity;

import app.ui.SnackbarUtils;
import app.ui.click.ConfirmationDialog;

import com.garvatia.aino.R;
import com.garvatia.aino.model.ChequeStateType;
import com.garvatia.aino.ui.cheque.fragment.ReceivedChequeViewFragment;
import com.google.android.material.snackbar.Snackbar;

public final class ReceivedChequeToolbarListener implements View.OnClickListener {
    // Selects which click action this listener runs: 0 goes back, anything else deletes.
    public final int action;
    public final ReceivedChequeViewFragment fragment;

    public ReceivedChequeToolbarListener(ReceivedChequeViewFragment receivedChequeViewFragment, int i) {
        this.action = i;
        this.fragment = receivedChequeViewFragment;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        ReceivedChequeViewFragment receivedChequeViewFragment = this.fragment;
        switch (i) {
            case 0:
                int i2 = ReceivedChequeViewFragment.DEFAULT_CODE;
                ComponentActivity activity = receivedChequeViewFragment.getActivity();
                // A detached fragment has no activity, and the back click is then ignored.
                if (activity != null) {
                    activity.onBackPressed();
                    return;
                }
                return;
            default:
                int i3 = ReceivedChequeViewFragment.DEFAULT_CODE;
                ChequeStateType chequeStateType = receivedChequeViewFragment.chequeState;
                ChequeStateType chequeStateType2 = receivedChequeViewFragment.selectedChequeState;
                // Deletion is refused unless chequeState equals selectedChequeState, with a null
                // selection counted as NORMAL. In that case a snackbar is shown if
                // SnackbarUtils.make returns one.
                if (chequeStateType != (chequeStateType2 == null ? ChequeStateType.NORMAL : chequeStateType2)) {
                    Snackbar makeSnackbar = SnackbarUtils.make(receivedChequeViewFragment.getSnackbarView(), "حذف این چک به دلیل تغییر وضعیت امکان پذیر نیست", 0, 500);
                    if (makeSnackbar != null) {
                        makeSnackbar.show();
                        return;
                    }
                    return;
                }
                String string = receivedChequeViewFragment.getString(R.string.delete);
                String string2 = receivedChequeViewFragment.getString(R.string.cancel);
                // The deletion itself is left to the ReceivedChequeDeleteListener handed to the
                // dialog, which is shown on the parent fragment manager under the tag CustomDialog
                // with the delete and cancel labels.
                new ConfirmationDialog("", "آیا از حذف این چک مطمئن هستید؟", string, string2, 2, true, new ReceivedChequeDeleteListener(receivedChequeViewFragment)).show(receivedChequeViewFragment.getParentFragmentManager(), "CustomDialog");
                return;
        }
    }

}
