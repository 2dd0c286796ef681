/*
 * Draws a PIN field by hand. onDraw skips the EditText's own drawing and paints one underline per
 * slot plus the typed characters. The slot count comes from the first length filter, and
 * charOffsets keeps one text baseline per slot. onTextChanged starts three animators whose
 * listeners update animatedCharPaint and the newest slot's offset. The internal click handler is
 * installed once, and any listener set later is only stored.
 */
package com.garvatia.aino.utils

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.InputFilter
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import app.ui.PinEntryAlphaListener
import app.ui.PinEntryCharColorListener
import app.ui.PinEntryClickListener
import app.ui.PinEntryLongClickListener
import app.ui.PinEntryTextSizeListener

/**
 * A code field drawn as one slot a character (as many slots as android:maxLength, 4 by default),
 * each slot underlined. A new character rises into its slot, growing and fading in; once every
 * slot is filled the OnPinEnteredListener gets the code. The cursor stays at the end: taps and long
 * presses only move it there.
 */
class PinEntryEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    interface OnPinEnteredListener {
        fun onPinEntered(str: CharSequence?)
    }

    /** The paint of the character being animated into its slot. */
    @JvmField
    val animatedCharPaint = Paint(paint)

    /** Each slot's text baseline; a new character's rises from the bottom to it. */
    @JvmField
    var charOffsets = FloatArray(slotCount())

    /** The click listener the screen sets; taps first move the cursor to the end. */
    @JvmField
    var clickListener: View.OnClickListener? = null

    private var pinEnteredListener: OnPinEnteredListener? = null
    private val linePaint = Paint(paint)
    // false while the EditText's own constructor runs (it may set text before these fields exist)
    private var ready = false

    init {
        background = null
        isCursorVisible = false
        linePaint.strokeWidth = resources.displayMetrics.density * 2
        // Calls super directly because this class's override only stores the listener; without
        // this the internal handler would never be installed.
        super.setOnClickListener(PinEntryClickListener(this))
        setOnLongClickListener(PinEntryLongClickListener(this))
        ready = true
    }

    fun setOnPinEnteredListener(listener: OnPinEnteredListener?) {
        pinEnteredListener = listener
    }

    override fun setOnClickListener(l: View.OnClickListener?) {
        clickListener = l
    }

    /**
     * Example: android:maxLength=6 gives 6 slots; with no length filter there are 4.
     */
    private fun slotCount(): Int =
        filters.filterIsInstance<InputFilter.LengthFilter>().firstOrNull()?.max ?: 4

    /**
     * Example: height 100 px, no bottom padding and density 2 (stroke 4 px) give 100 − 16 = 84.
     */
    private fun baseline(): Float = (height - paddingBottom - linePaint.strokeWidth * 4)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Until the first size change every offset is 0; this fills them all with the baseline for
        // the new height.
        charOffsets.fill(baseline())
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        if (!ready) return
        val length = text?.length ?: 0
        // Rebuilds the offsets when the length filter changed after construction, so drawing and
        // the completion check stay in step with it.
        if (charOffsets.size != slotCount()) charOffsets = FloatArray(slotCount()) { baseline() }
        // Only growing text animates, and only its last character: pasting "12" into an empty
        // field animates slot 1 alone.
        if (lengthAfter > lengthBefore && length in 1..charOffsets.size) {
            animateChar(length - 1)
        }
        if (length == charOffsets.size) {
            pinEnteredListener?.onPinEntered(text)
        }
    }

    private fun animateChar(index: Int) {
        // Reset from the base paint first, so the previous character's size and alpha don't carry
        // over.
        animatedCharPaint.set(paint)
        ValueAnimator.ofFloat(textSize / 2, textSize).apply {
            addUpdateListener(PinEntryTextSizeListener(this@PinEntryEditText))
            start()
        }
        ValueAnimator.ofInt(0, 255).apply {
            addUpdateListener(PinEntryAlphaListener(this@PinEntryEditText))
            start()
        }
        ValueAnimator.ofFloat(height.toFloat(), baseline()).apply {
            addUpdateListener(PinEntryCharColorListener(this@PinEntryEditText, index))
            start()
        }
    }

    /**
     * super.onDraw is not called, so the platform's text and cursor never appear; the slots are
     * all that is drawn.
     */
    override fun onDraw(canvas: Canvas) {
        val slots = charOffsets.size
        val text = text ?: ""
        val slotWidth = (width - paddingLeft - paddingRight).toFloat() / slots
        // Example: 400 px of content and 4 slots give 100 px slots, a 20 px gap and underlines
        // from 10 to 90 inside each slot.
        val gap = slotWidth / 5
        val lineY = height - paddingBottom - linePaint.strokeWidth
        for (i in 0 until slots) {
            val left = paddingLeft + i * slotWidth + gap / 2
            linePaint.color = if (i < text.length) currentTextColor else currentHintTextColor
            canvas.drawLine(left, lineY, left + slotWidth - gap, lineY, linePaint)
            if (i < text.length) {
                val charPaint = if (i == text.length - 1) animatedCharPaint else paint
                val char = text.subSequence(i, i + 1).toString()
                val x = left + (slotWidth - gap - charPaint.measureText(char)) / 2
                canvas.drawText(char, x, charOffsets[i], charPaint)
            }
        }
    }
}
