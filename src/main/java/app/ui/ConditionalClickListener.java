package app.ui;

import android.view.View;

import bd.j_2;

import com.google.android.material.textfield.TextInputEditText;

/**
 * Forwards clicks to the stored listener only when enabled was true at construction; the flag is
 * fixed for this instance.
 */
public final class ConditionalClickListener implements View.OnClickListener {
    public final boolean enabled;
    public final TextInputHelper.ClearableInputListener listener;
    public final TextInputEditText editText;

    public ConditionalClickListener(boolean enabled, TextInputHelper.ClearableInputListener clearableInputListener, TextInputEditText textInputEditText) {
        this.enabled = enabled;
        this.listener = clearableInputListener;
        this.editText = textInputEditText;
    }

    @Override
    public final void onClick(View v) {
        TextInputHelper.ClearableInputListener clearableInputListener = this.listener;

        j_2.f(clearableInputListener, "$myListener");

        if (enabled) {
            // The listener gets the edit text, not the clicked view v.
            clearableInputListener.onClick(editText);
        }
    }
}
