/*
 * Handles two clicks on the user account screen: action 0 shows a fixed Persian snackbar notice on
 * the fragment's snackbar view, saying that changing the mobile number will come in a later
 * update, and any other action calls loadSessions on the fragment.
 */
package app.business.callbacks;

import android.view.View;

import app.ui.SnackbarUtils;

import com.garvatia.aino.ui.business.fragment.UserAccountFragment;
import com.google.android.material.snackbar.Snackbar;

public final class UserAccountSnackbarListener implements View.OnClickListener {
    public final int action;
    public final UserAccountFragment fragment;

    public UserAccountSnackbarListener(UserAccountFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        switch (action) {
            case 0:
                UserAccountFragment this$0 = fragment;
                Snackbar snackbar = SnackbarUtils.make(this$0.getSnackbarView(), "تغییر شماره همراه در بروزرسانی بعدی ارائه می شود", 0, 300);
                // show runs only when make returned a non-null snackbar.
                if (snackbar != null) {
                    snackbar.show();
                }
                break;
            default:
                UserAccountFragment this$02 = fragment;
                this$02.loadSessions();
        }
    }
}
