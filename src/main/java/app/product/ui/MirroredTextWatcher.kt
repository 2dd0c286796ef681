/*
 * Keeps saleDescriptionView and quantityInput following the watched field while they still hold
 * its text: beforeTextChanged stores the old text in fragment.pendingText, and onTextChanged
 * copies the new text into either field that still equals it. For example, with both at "Pen",
 * typing "s" turns them into "Pens"; a field edited by hand no longer matches and stays unchanged.
 */
package app.product.ui

import android.text.Editable
import android.text.TextWatcher
import com.garvatia.aino.ui.product.fragment.OperationProductFragment

class MirroredTextWatcher(private val fragment: OperationProductFragment) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        fragment.pendingText = s.toString()
    }

    // Fields that still hold the previous text follow the new one
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (fragment.binding?.saleDescriptionView?.text.toString() == fragment.pendingText)
            fragment.binding?.saleDescriptionView?.setText(s)
        if (fragment.binding?.quantityInput?.text.toString() == fragment.pendingText)
            fragment.binding?.quantityInput?.setText(s)
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
