/*
 * Sets a given Typeface on the paint for both drawing and measuring, and synthesizes bold and
 * italic when the paint's previous typeface had those styles but the new one does not.
 */
package app.ui

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

class CustomTypefaceSpan(private val typeface: Typeface) : TypefaceSpan("") {

    override fun updateDrawState(ds: TextPaint) {
        applyTypeface(ds, typeface)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyTypeface(paint, typeface)
    }

    companion object {
        private fun applyTypeface(paint: Paint, typeface: Typeface) {
            val oldTypeface = paint.typeface
            val oldStyle = oldTypeface?.style ?: 0
            val newStyle = typeface.style
            // These are the style bits the old face had and the new one lacks. For example, old
            // BOLD_ITALIC (3) with new NORMAL (0) gives 3, so both bold and italic are faked.
            val style = oldStyle and newStyle.inv()

            if ((style and Typeface.BOLD) != 0) {
                paint.isFakeBoldText = true
            }
            if ((style and Typeface.ITALIC) != 0) {
                paint.textSkewX = -0.25f
            }
            paint.typeface = typeface
        }
    }
}
