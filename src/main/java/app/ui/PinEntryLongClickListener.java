/*
 * On a long press, moves the PIN field's cursor to the end of its text and consumes the event.
 */
package app.ui;

import android.text.Editable;
import android.view.View;

import com.garvatia.aino.utils.PinEntryEditText;

public final class PinEntryLongClickListener implements View.OnLongClickListener {
    public final PinEntryEditText pinEntry;

    public PinEntryLongClickListener(PinEntryEditText pinEntryEditText) {
        this.pinEntry = pinEntryEditText;
    }

    @Override
    public final boolean onLongClick(View view) {
        PinEntryEditText pinEntryEditText = this.pinEntry;

        Editable text = pinEntryEditText.getText();
        pinEntryEditText.setSelection(text.length());

        // Returning true marks the long click as handled, so the view's default long-press
        // behaviour does not run.
        return true;
    }
}
