/*
 * Handles the main button clicks on the screen where a document's operation items are edited. The
 * action code picks the branch. Code 0 checks that the entered items balance and then opens the
 * fragment's bottom sheet. Code 1 opens the add-item dialog in mode 1 and closes the floating
 * action menu. Any other code saves the document with false. The listener reads and drives only
 * the fragment's own fields and methods (items, dialogBinding, bottomSheet, binding), so those
 * fields must already be set up before a click arrives.
 */
package app.ui.operation;

import android.app.Dialog;
import android.view.View;

import app.ui.SnackbarUtils;

import com.garvatia.aino.model.DocumentItemsList;
import com.garvatia.aino.ui.document.fragment.OperationDocumentFragment;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.ui.binding.ModeViewBinding;
import app.ui.binding.SignupViewBinding;

import java.util.ArrayList;

public final class OperationClickListener implements View.OnClickListener {
    public final int action;
    public final OperationDocumentFragment fragment;

    public OperationClickListener(OperationDocumentFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int exitSwipeAction1 = this.action;
        OperationDocumentFragment fragment = this.fragment;
        switch (exitSwipeAction1){
            case 0:
                // With no items at all the balance check is skipped, and the second message below
                // is shown instead.
                ArrayList<DocumentItemsList> exitSwipeAction = fragment.items;
                if (!exitSwipeAction.isEmpty()) {
                    // Each sum treats a null amount as 0. For example, item A has debtor 500 and
                    // creditor null, and item B has debtor null and creditor 500. Both totals come
                    // to 500, so the sheet opens. If B's creditor were 400, the totals would be
                    // 500 and 400, and the mismatch message would appear.
                    long exitSwipeAction9 = 0L;
                    for (DocumentItemsList item : exitSwipeAction) {
                        Long debtor = item.getDebtor();
                        exitSwipeAction9 += debtor != null ? debtor.longValue() : (long) 0;
                    }
                    long exitSwipeAction8 = 0L;
                    for (DocumentItemsList exitSwipeAction10 : exitSwipeAction) {
                        Long exitSwipeAction7 = exitSwipeAction10.getCreditor();
                        exitSwipeAction8 += exitSwipeAction7 != null ? exitSwipeAction7.longValue() : (long) 0;
                    }
                    if(exitSwipeAction9 == exitSwipeAction8) {
                        SignupViewBinding exitSwipeAction6 = fragment.dialogBinding;
                        TextInputLayout exitSwipeAction5 = null;
                        if (exitSwipeAction6 != null) {
                            // Before the sheet opens, any error left from earlier is cleared on
                            // the layout held in the dialog binding's bottomDivider field.
                            exitSwipeAction5 = (TextInputLayout) exitSwipeAction6.bottomDivider;
                        }
                        if (exitSwipeAction5 != null) {
                            exitSwipeAction5.setErrorEnabled(false);
                        }
                        SignupViewBinding exitSwipeAction4 = fragment.dialogBinding;
                        if (exitSwipeAction4 != null) {
                            // This focuses the input held in dividerMiddle, so typing goes there
                            // once the sheet shows.
                            TextInputEditText exitSwipeAction3 = (TextInputEditText) exitSwipeAction4.dividerMiddle;
                            if (exitSwipeAction3 != null) {
                                exitSwipeAction3.requestFocus();
                            }
                        }
                        Dialog exitSwipeAction2 = fragment.bottomSheet;
                        if (exitSwipeAction2 != null) {
                            exitSwipeAction2.show();
                        }
                    }else{
                        // When the totals differ, a snackbar on the fragment's snackbar view
                        // reports it and the sheet stays closed. The snackbar is shown only if
                        // make returned one.
                        Snackbar exitSwipeAction12 = SnackbarUtils.make(fragment.getSnackbarView(), "جمع بدهکار و جمع بستانکار برابر نیست", 0, 500);
                        if (exitSwipeAction12 != null) {
                            exitSwipeAction12.show();
                        }
                    }
                }else{
                    Snackbar exitSwipeAction11 = SnackbarUtils.make(fragment.getSnackbarView(), "هیچ بدهکاری / بستانکاری یافت نشد", 0, 500);
                    if (exitSwipeAction11 != null) {
                        exitSwipeAction11.show();
                    }
                }
                break;
            case 1:
                // Mode 1 here differs from the mode 0 used by OperationFabClickListener. The menu
                // is closed with animation after the dialog is asked to open.
                fragment.openAddItemDialog(1);
                ModeViewBinding exitSwipeAction0 = fragment.binding;
                if (exitSwipeAction0 != null) {
                    FloatingActionMenu modifiedTouchYLimit1 = (FloatingActionMenu) exitSwipeAction0.tabView;
                    if (modifiedTouchYLimit1 != null) {
                        modifiedTouchYLimit1.close(true);
                        break;
                    }
                    break;
                }
                break;
            default:
                // Saves with false, while OperationFabClickListener's default saves with true.
                fragment.saveDocument(false);
                break;
        }
    }
}
