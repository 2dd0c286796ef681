/*
 * Dismisses the given snackbar when the view is clicked. All three branches of the mode switch do
 * the same thing, so any mode value, including values other than 0 and 1, gives the same result.
 */
package app.ui;

import android.view.View;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

public final class SnackbarDismissClickListener implements View.OnClickListener {
    public final int mode;
    public final Snackbar snackbar;

    public SnackbarDismissClickListener(Snackbar snackbar, int mode) {
        this.mode = mode;
        this.snackbar = snackbar;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        // The field is read through its base type, which provides the dismiss call used in each
        // branch.
        BaseTransientBottomBar snackbar = this.snackbar;

        switch (mode) {
            case 0:
                // A null snackbar makes the click do nothing in every branch.
                if (snackbar != null) {
                    snackbar.dismiss();
                }
                break;
            case 1:
                if (snackbar != null) {
                    snackbar.dismiss();
                }
                break;
            default:
                if (snackbar != null) {
                    snackbar.dismiss();
                }
                break;
        }
    }
}
