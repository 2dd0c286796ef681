/*
 * Re-formats the text after every edit. The watcher strips everything but digits, lays them into
 * the mask and replaces the whole text when the result differs. The formatting flag stops that
 * replacement from re-entering the watcher.
 */
package com.garvatia.aino.utils.libs.maskededittext

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText

/**
 * Text field for masked input such as card and phone numbers. A mask (setMask) is a pattern whose
 * '#' stands for one digit and whose other characters are shown as they are: with "+## ### ####"
 * the digits 989121234 read "+98 912 1234". The screens read what was typed through
 * getUnMaskedText: the digits without the mask's characters, or the text as typed when no mask is
 * set.
 */
class MaskedEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextInputEditText(context, attrs) {

    private var mask: String? = null
    private var formatting = false

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Without a mask the watcher does nothing, so any character typed stays.
                if (formatting || mask == null || s == null) return
                // Non-digits typed by the user disappear here, since only digits reach applyMask.
                val masked = applyMask(s.filter { it.isDigit() }.toString())
                if (masked != s.toString()) {
                    formatting = true
                    s.replace(0, s.length, masked)
                    formatting = false
                }
            }
        })
    }

    fun setMask(mask: String) {
        this.mask = mask
        // Setting the current text again runs it through the watcher, so text typed before the
        // mask was set is formatted at once.
        setText(text?.toString().orEmpty())
    }

    fun getUnMaskedText(): String {
        val text = text?.toString().orEmpty()
        return if (mask == null) text else text.filter { it.isDigit() }
    }

    /** The digits laid into the mask's slots; the mask stops where the digits run out. */
    private fun applyMask(digits: String): String {
        val out = StringBuilder()
        var next = 0
        for (c in mask.orEmpty()) {
            // Stopping as soon as the digits run out drops trailing literals: with "+## ###" the
            // digits 989 give "+98 9", and no digits give an empty string.
            if (next == digits.length) break
            if (c == '#') out.append(digits[next++]) else out.append(c)
        }
        return out.toString()
    }
}
