/*
 * Appends a fixed digit to the passcode chooser's input, or removes the last one, on each press.
 * The fragment's binding is read at click time, so a press that arrives after the view is
 * destroyed is skipped.
 */
package listeners;

import android.text.Editable;
import android.view.View;

import com.garvatia.aino.ui.choose.SecurityLockChooseFragment;

import app.ui.binding.SecurityLockFragmentBinding;

/**
 * The passcode chooser's even digit keys and its backspace: key 0 types 8, 1 removes the last
 * digit, 2 types 0, 3 types 2, 4 types 4 and any other key 6.
 */
public final class SecurityDigitClickListener implements View.OnClickListener {
    public final int key;
    public final SecurityLockChooseFragment fragment;

    public SecurityDigitClickListener(SecurityLockChooseFragment fragment, int key) {
        this.key = key;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        SecurityLockFragmentBinding binding = fragment.binding;
        if (binding == null || binding.passcodeInput == null) return;
        switch (key) {
            case 0: binding.passcodeInput.append("8"); break;
            case 1: {
                Editable text = binding.passcodeInput.getText();
                // An empty entry is left alone. Otherwise exactly one character is removed from
                // the end, e.g. 1234 becomes 123. The Editable is edited in place, so watchers on
                // the field see a single one-character deletion.
                if (text != null && text.length() > 0) {
                    text.delete(text.length() - 1, text.length());
                }
                break;
            }
            case 2: binding.passcodeInput.append("0"); break;
            case 3: binding.passcodeInput.append("2"); break;
            case 4: binding.passcodeInput.append("4"); break;
            // Every key outside 0 to 4, negatives included, types 6.
            default: binding.passcodeInput.append("6"); break;
        }
    }
}
