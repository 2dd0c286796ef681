/*
 * Exposes a bottom sheet's dismissal to accessibility services, following the dialog's cancelable
 * flag. When the node info is built, the dismiss action and a dismissable state are added only for
 * a cancelable dialog. When that action arrives, the dialog is cancelled. Other actions, and the
 * dismiss action on a non-cancelable dialog, go to the base delegate.
 */
package bottomsheet;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import viewcompat.AccessibilityDelegateBase;

import accessibility.NodeInfoWrapper;

public final class BottomSheetAccessibilityDelegate extends AccessibilityDelegateBase {
    public final BottomSheetDialog dialog;

    public BottomSheetAccessibilityDelegate(BottomSheetDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, NodeInfoWrapper nodeInfo) {
        View.AccessibilityDelegate originalDelegate = this.originalDelegate;
        AccessibilityNodeInfo info = nodeInfo.info;
        // The wrapped delegate fills in the standard node info first, so the dismiss settings
        // below are layered on top of it.
        originalDelegate.onInitializeAccessibilityNodeInfo(view, info);
        if (dialog.cancelable) {
            // 1048576 is the dismiss action
            nodeInfo.addAction(1048576);
            info.setDismissable(true);
        } else {
            // For a non-cancelable dialog, dismissable is explicitly cleared rather than left at
            // whatever the base set.
            info.setDismissable(false);
        }
    }

    @Override
    public final boolean performAccessibilityAction(View view, int action, Bundle args) {
        if (action == 1048576) {
            BottomSheetDialog dialog = this.dialog;
            // The cancelable flag is checked again at action time, since it may have changed after
            // the node info was built.
            if (dialog.cancelable) {
                dialog.cancel();
                return true;
            }
        }
        return super.performAccessibilityAction(view, action, args);
    }
}
