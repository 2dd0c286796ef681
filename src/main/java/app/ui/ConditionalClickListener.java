/*
 * Forwards a click to a clearable-input listener, passing the captured text field, but only when
 * the enabled flag given at construction is true.
 */
package app.ui;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.material.textfield.TextInputEditText;

public final class ConditionalClickListener implements View.OnClickListener {
    public final boolean enabled;
    public final ViewUtils.ClearableInputListener listener;
    public final TextInputEditText editText;

    public ConditionalClickListener(boolean enabled, ViewUtils.ClearableInputListener clearableInputListener, TextInputEditText textInputEditText) {
        this.enabled = enabled;
        this.listener = clearableInputListener;
        this.editText = textInputEditText;
    }

    @Override
    public final void onClick(View v) {
        ViewUtils.ClearableInputListener clearableInputListener = this.listener;

        // The null check runs before the enabled test, so a null listener throws even when the
        // click would otherwise be ignored.
        Intrinsics.checkNotNullParameter(clearableInputListener, "$myListener");

        if (enabled) {
            clearableInputListener.onClick(editText);
        }
    }
}
