/*
 * Dismisses the given snackbar when the view is clicked. The case 0 branch and the default branch
 * do the same thing, so the mode value never changes the result.
 */
package app.ui;

import android.view.View;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

public final class SnackbarCloseClickListener implements View.OnClickListener {
    public final int mode;
    public final Snackbar snackbar;

    public SnackbarCloseClickListener(Snackbar snackbar, int mode) {
        this.mode = mode;
        this.snackbar = snackbar;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        BaseTransientBottomBar snackbar = this.snackbar;

        switch (mode) {
            case 0:
                // A null snackbar makes the click do nothing.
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
