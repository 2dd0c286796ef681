/*
 * Sets up the document form's bottom-sheet dialog when it opens and undoes part of that setup when
 * it closes. On show with type 0, it publishes the sheet through MainActivity.activityLauncher and
 * moves the fragment's snackbars into the sheet's coordinator layout. It also forces the sheet
 * fully expanded with no peek and no dragging, and styles the navigation bar. On dismiss it clears
 * the static reference and asks the fragment to restore its root view. Both callbacks share the
 * fragment and type given at construction; with type 0 the fragment must be an
 * OperationDocumentFragment or the cast throws.
 */
package app.ui.operation;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.FrameLayout;

import app.ui.ViewUtils;
import app.ui.base.BaseNetworkFragment;
import app.ui.binding.SignupViewBinding;
import com.garvatia.aino.ui.MainActivity;
import com.garvatia.aino.ui.document.fragment.OperationDocumentFragment;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * The document form's save sheet opening and closing: kind 0 of OperationShowListener and of
 * OperationDismissListener, moved here with that screen.
 */
public final class DocumentSheetListener implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener {
    /**
     * type selects the branch in both callbacks, and only 0 is handled, so any other value makes
     * both callbacks do nothing.
     */
    public final int type;
    public final BaseNetworkFragment fragment;

    public DocumentSheetListener(BaseNetworkFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        int dialogBehavior = this.type;
        BottomSheetBehavior<FrameLayout> swipeDismissCallback = null;
        BaseNetworkFragment baseController = this.fragment;
        switch (dialogBehavior){
            case 0:
                OperationDocumentFragment baseNetworkFragment0 = (OperationDocumentFragment) baseController;
                // The open sheet is published through this static field so the activity can reach
                // it; the dismiss listener clears it again.
                MainActivity.activityLauncher = baseNetworkFragment0.bottomSheet;
                // A null dialogBinding passes null to setSnackbarView.
                SignupViewBinding signupViewBinding = baseNetworkFragment0.dialogBinding;
                // Snackbars for this screen are redirected into the sheet while it is open, so
                // they appear above it rather than behind it.
                baseNetworkFragment0.setSnackbarView(signupViewBinding != null ? signupViewBinding.getCoordinatorLayout() : null);
                BottomSheetDialog payTypeDialog = baseNetworkFragment0.bottomSheet;
                // The behavior is fetched again before each step and each step is skipped on null,
                // so a missing dialog just leaves the sheet unchanged.
                swipeDismissCallback = payTypeDialog != null ? payTypeDialog.getBehavior() : null;
                if (swipeDismissCallback != null) {
                    // State 3 is the expanded state of BottomSheetBehavior, so the sheet opens
                    // fully.
                    swipeDismissCallback.setState(3);
                }
                BottomSheetDialog payTypeDialog2 = baseNetworkFragment0.bottomSheet;
                swipeDismissCallback = payTypeDialog2 != null ? payTypeDialog2.getBehavior() : null;
                if (swipeDismissCallback != null) {
                    // With collapsing skipped and a zero peek height, a swipe down goes straight
                    // to hidden instead of stopping part way.
                    swipeDismissCallback.setSkipCollapsed(true);
                }
                // The peek height of 0 set below works together with setSkipCollapsed above, so
                // the sheet has no partly visible resting state.
                BottomSheetDialog payTypeDialog3 = baseNetworkFragment0.bottomSheet;
                swipeDismissCallback = payTypeDialog3 != null ? payTypeDialog3.getBehavior() : null;
                if (swipeDismissCallback != null) {
                    swipeDismissCallback.setPeekHeight(0);
                }
                BottomSheetDialog payTypeDialog4 = baseNetworkFragment0.bottomSheet;
                swipeDismissCallback = payTypeDialog4 != null ? payTypeDialog4.getBehavior() : null;
                if (swipeDismissCallback != null) {
                    // Dragging is turned off, so the sheet can only be closed by the dialog's own
                    // controls or dismissal.
                    swipeDismissCallback.setDraggable(false);
                }
                // getContext returns null once the fragment is detached, and that null is passed
                // on as well.
                Context baseAppCompatActivity1 = baseNetworkFragment0.getContext();
                Dialog window = baseNetworkFragment0.bottomSheet;
                // The window may be null when the dialog is missing; that null is passed through
                // to the helper.
                ViewUtils.applyWhiteNavigationBar(baseAppCompatActivity1, window != null ? window.getWindow() : null);
                break;
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // Only type 0 acts here too, matching the show branch.
        int dialogBehavior = this.type;
        BaseNetworkFragment baseController = this.fragment;
        switch (dialogBehavior){
            case 0:
                OperationDocumentFragment baseNetworkFragment0 = (OperationDocumentFragment) baseController;
                // Clears the static sheet reference set on show, so the activity no longer holds a
                // closed dialog.
                MainActivity.activityLauncher = null;
                // Lets the fragment restore its root view, which also affects where its snackbars
                // appear after the sheet closes.
                baseNetworkFragment0.updateRootView();
                break;
        }
    }
}
