/*
 * Appends one fixed digit to the passcode chooser's input for each key. The fragment's binding is
 * read at click time, so the listener keeps no state besides its key and fragment.
 */
package listeners;

import android.view.View;

import com.garvatia.aino.ui.choose.SecurityLockChooseFragment;

import app.ui.binding.SecurityLockFragmentBinding;

/**
 * The passcode chooser's odd digit keys: key 0 types 9, 1 types 1, 2 types 3, 3 types 5 and any
 * other key 7.
 */
public final class SecurityActionClickListener implements View.OnClickListener {
    public final int key;
    public final SecurityLockChooseFragment fragment;

    public SecurityActionClickListener(SecurityLockChooseFragment fragment, int key) {
        this.key = key;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        SecurityLockFragmentBinding binding = fragment.binding;
        // Once the view is gone the binding or its input is null, and the press is dropped without
        // typing anything.
        if (binding == null || binding.passcodeInput == null) return;
        switch (key) {
            case 0: binding.passcodeInput.append("9"); break;
            case 1: binding.passcodeInput.append("1"); break;
            case 2: binding.passcodeInput.append("3"); break;
            case 3: binding.passcodeInput.append("5"); break;
            // Every key outside 0 to 3, negatives included, types 7.
            default: binding.passcodeInput.append("7"); break;
        }
    }
}
