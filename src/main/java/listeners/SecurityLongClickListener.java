/*
 * Clears the entire passcode entry on a long press, reading the fragment's binding at press time
 * so a destroyed view is skipped.
 */
package listeners;

import android.text.Editable;
import android.view.View;

import com.garvatia.aino.ui.choose.SecurityLockChooseFragment;

import app.ui.binding.SecurityLockFragmentBinding;

/**
 * A long press on the passcode chooser's backspace clears the whole entry (kind 0, the only one).
 */
public final class SecurityLongClickListener implements View.OnLongClickListener {
    public final int kind;
    public final SecurityLockChooseFragment fragment;

    public SecurityLongClickListener(SecurityLockChooseFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final boolean onLongClick(View v) {
        SecurityLockFragmentBinding binding = fragment.binding;
        // With no binding or input, nothing is cleared, yet the press is still consumed below.
        Editable text = binding == null || binding.passcodeInput == null ? null : binding.passcodeInput.getText();
        if (text != null) {
            text.clear();
        }
        // Returning true consumes the long press, so no ordinary click follows it on the same key.
        return true;
    }
}
