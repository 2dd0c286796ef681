/*
 * Cancels a bottom sheet dialog when its outside area is clicked. This happens only if the dialog
 * is cancelable, is showing, and is allowed to close on outside touch. That permission is read
 * once from the theme's windowCloseOnTouchOutside and then cached on the dialog.
 */
package bottomsheet;

import android.content.res.TypedArray;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class BottomSheetOutsideTouchListener implements View.OnClickListener {
    public final BottomSheetDialog dialog;

    public BottomSheetOutsideTouchListener(BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        BottomSheetDialog dialog = this.dialog;
        if (dialog.cancelable && dialog.isShowing()) {
            // Read the theme's windowCloseOnTouchOutside once and cache it
            if (!dialog.canceledOnTouchOutsideSet) {
                TypedArray array = dialog.getContext()
                        .obtainStyledAttributes(new int[]{android.R.attr.windowCloseOnTouchOutside});
                // When the theme does not define the attribute, getBoolean falls back to true, so
                // outside clicks cancel by default.
                dialog.canceledOnTouchOutside = array.getBoolean(0, true);
                array.recycle();
                dialog.canceledOnTouchOutsideSet = true;
            }
            if (dialog.canceledOnTouchOutside) {
                dialog.cancel();
            }
        }
    }
}
