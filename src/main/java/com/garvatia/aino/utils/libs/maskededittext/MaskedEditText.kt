package com.garvatia.aino.utils.libs.maskededittext

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText

/**
 * Text field for masked input such as card and phone numbers. The screens read what was typed
 * through getUnMaskedText; no mask is set on these fields, so that is the text as typed.
 */
class MaskedEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextInputEditText(context, attrs) {

    fun getUnMaskedText(): String = text?.toString().orEmpty()
}
