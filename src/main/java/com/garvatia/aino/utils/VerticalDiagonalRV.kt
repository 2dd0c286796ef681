/*
 * Nests a RecyclerView in a vertical LinearLayout inside this HorizontalScrollView. The layout's
 * width wraps its content, so raising its minimumWidth past the screen's width is what makes
 * sideways scrolling possible.
 */
package com.garvatia.aino.utils

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * Body of a wide report table: a vertical list inside a LinearLayout inside a sideways scroller,
 * so rows scroll up and down while the whole table scrolls sideways. The screens widen
 * linearLayout (minimumWidth), give recyclerView its adapter and keep the header row at the same
 * scrollX.
 */
class VerticalDiagonalRV @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalScrollView(context, attrs) {

    val linearLayout = LinearLayout(context)

    val recyclerView = RecyclerView(context)

    init {
        // Stretches the layout to at least the scroller's width when the table is narrower, so
        // rows never stop short of the right edge.
        isFillViewport = true
        linearLayout.orientation = LinearLayout.VERTICAL
        linearLayout.addView(
            recyclerView,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        addView(linearLayout, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }
}
