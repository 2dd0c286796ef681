/*
 * Wraps a fixed target state as an accessibility command that, when performed, passes that state
 * to the behavior's C() and reports the action as handled.
 */
package bottomsheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import accessibility.ViewCommand;

public final class BottomSheetStateListener implements ViewCommand {
    public final int state;
    public final BottomSheetBehavior behavior;

    public BottomSheetStateListener(BottomSheetBehavior behavior, int state) {
        this.behavior = behavior;
        this.state = state;
    }

    @Override
    public final boolean perform(View view) {
        behavior.C(state);
        // True is returned unconditionally, so the command is always reported as handled; the view
        // argument is not used.
        return true;
    }
}
