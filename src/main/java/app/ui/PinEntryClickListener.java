package app.ui;

import android.text.Editable;
import android.view.View;

import com.garvatia.aino.utils.PinEntryEditText;

/**
 * The on click listener in case a custom on click listener wants to be set for pinEntry.
 * This listener wraps pinEntries on click listener and moves the cursor at the last position.
 */
public final class PinEntryClickListener implements View.OnClickListener {
    public final PinEntryEditText pinEntry;

    public PinEntryClickListener(PinEntryEditText pinEntryEditText) {
        this.pinEntry = pinEntryEditText;
    }

    @Override
    public final void onClick(View v) {
        PinEntryEditText pinEntryEditText = this.pinEntry;

        Editable text = pinEntryEditText.getText();
        // The cursor is moved to the end first so a tap never leaves it mid-PIN, then the optional
        // custom listener gets the same view.
        pinEntryEditText.setSelection(text.length());

        View.OnClickListener onClickListener = pinEntryEditText.clickListener;

        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }
}
