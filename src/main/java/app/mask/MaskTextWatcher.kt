/*
 * Reformats an edit field's text through MaskedText after every change and then puts the cursor
 * back in a sensible place. beforeTextChanged saves the selection start first; afterTextChanged
 * then caps growth at the mask length, formats the text, writes it back without re-triggering
 * itself and moves the cursor by the change in length. previousValue carries the last formatted
 * text from one call to the next. Both the field and the holder are held weakly, so nothing is
 * written once either is gone.
 */
package app.mask

import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.textfield.TextInputEditText
import java.lang.ref.WeakReference

class MaskTextWatcher(
    mask: MaskHolder?,
    editText: TextInputEditText
) : TextWatcher {
    private val preference = WeakReference(editText)
    private var previousValue = ""
    private val mask = WeakReference(mask)
    private var cursorPosition = 0

    override fun afterTextChanged(s: Editable?) {
        if (s != null) {
            var value = s.toString()
            val maxLength = mask.get()?.mask?.maskLength() ?: 0

            // Only growth is checked: an insertion that would exceed the mask length is undone by
            // reverting to the previous text, while deletions always go through.
            if (value.length > previousValue.length) {
                if (maxLength < value.length) {
                    value = previousValue
                }
            }

            val masked = mask.get()?.mask?.let { mask ->
                MaskedText(mask, value)
            }
            if (masked != null) {
                preference.get()?.let { preference ->
                    val cursorDelta = masked.length - previousValue.length
                    // The listener is detached around setText, otherwise writing the text would
                    // call afterTextChanged again and recurse.
                    preference.removeTextChangedListener(this)
                    preference.setText(masked)
                    preference.addTextChangedListener((this as TextWatcher))
                    var newSelection = this.cursorPosition
                    // Growth moves the cursor forward by the number of characters added, inserted
                    // literals included; for example, cursor 2 with '12' becoming '12-3' gives 4.
                    if (cursorDelta > 0) {
                        newSelection += cursorDelta
                    } else if (cursorDelta >= 0) {
                        val currentMask = this.mask.get()?.mask
                        val currentMaxLength = this.mask.get()?.mask?.maskLength() ?: 0
                        var chosenIndex = currentMaxLength

                        if (newSelection <= currentMaxLength) {
                            chosenIndex = newSelection
                        }

                        if (chosenIndex < 1) {
                            chosenIndex = 1
                        }
                        // Step back over a fixed literal so the cursor stays before it
                        currentMask?.let {
                            val currentSymbol =
                                it.symbols[chosenIndex - 1]
                            if (currentSymbol.isOptional()) {
                                chosenIndex -= 1
                            }
                        }
                        newSelection = chosenIndex
                    } else {
                        // Any shrink moves the cursor back by exactly one, however many characters
                        // were removed.
                        newSelection -= 1
                    }

                    // Clamps the cursor into the text, so setSelection always receives a value
                    // from 0 to length.
                    if (newSelection > masked.length) {
                        newSelection = masked.length
                    }
                    if (newSelection > 0) {
                        preference.setSelection(newSelection)
                    } else {
                        preference.setSelection(0)
                    }
                }
            }

            // Kept in masked form, so the next length comparison is made against what the field
            // actually shows.
            previousValue = masked.toString()
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        preference.get()?.let {
            // Captured before the edit is applied; afterTextChanged offsets this saved position.
            this.cursorPosition = it.selectionStart
        }
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }
}
