/*
 * Reserves space after each item of a RecyclerView and paints the theme's list divider into that
 * space. getItemOffsets adds a strip below each item (or to its right when horizontal) sized by
 * the drawable's intrinsic height or width. onDraw then paints the drawable inside that strip,
 * just before each child's decorated edge. Both methods skip their work while divider is null, and
 * the last item gets no strip.
 */
package app.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

/**
 * Custom divider will draw between items when using a [RecyclerView].
 */
class DividerItemDecoration : RecyclerView.ItemDecoration {
    companion object {
        /**
         * Read at index 0 in the constructor to get the theme's listDivider drawable.
         */
        private val ATTRS = intArrayOf(android.R.attr.listDivider)
    }

    /**
     * Stays null when the theme sets no listDivider; every later method then reserves and draws
     * nothing.
     */
    var  divider: Drawable? = null
    /**
     * Fixed to vertical, so only the first branch in each method runs.
     */
    private val orientation = RecyclerView.VERTICAL
    /**
     * Fixed to false, so the last item never gets a divider.
     */
    private val showLastDivider = false

    /**
     * Default divider will be used
     */
    constructor(context: Context?) {
        // Requires a non-null context.
        val styledAttributes = context!!.obtainStyledAttributes(ATTRS)
        divider = styledAttributes.getDrawable(0)
        if (divider == null) {
            Log.w(
                "DividerItem", "@android:attr/listDivider was not set in the theme " +
                        "used for this DividerItemDecoration. Please set that attribute all call setDrawable()"
            )
        }
        // The drawable has already been read, so the typed array can be returned here.
        styledAttributes.recycle()
    }

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView,
        state: RecyclerView.State
    ) {
        if (divider == null) {
            outRect.setEmpty()
            return
        }
        // Layout position, matched against state.itemCount to find the last item.
        val position = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
        val itemCount = state.itemCount
        if (orientation == RecyclerView.VERTICAL) {
            // Kotlin's indexed set calls Rect.set(left, top, right, bottom), so this reserves
            // intrinsicHeight pixels below the item; with 5 items, position 4 gets an empty rect
            // instead.
            if (showLastDivider) outRect[0, 0, 0] = divider!!.intrinsicHeight
            else if (position == itemCount - 1) outRect.setEmpty()
            else outRect[0, 0, 0] = divider!!.intrinsicHeight
        } else {
            // Reserves intrinsicWidth pixels on the item's right side.
            if (showLastDivider) outRect[0, 0, divider!!.intrinsicWidth] = 0
            else if (position == itemCount - 1) outRect.setEmpty()
            else outRect[0, 0, divider!!.intrinsicWidth] = 0
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.layoutManager == null || divider == null) return
        val orientation = orientation
        val showLastDivider = showLastDivider
        if (orientation == RecyclerView.VERTICAL) {
            // Saved so the padding clip below is undone by restore.
            c.save()
            val dividerLeft: Int
            val dividerRight: Int
            if (parent.clipToPadding) {
                dividerLeft = parent.paddingLeft
                dividerRight = parent.width - parent.paddingRight
                c.clipRect(dividerLeft, parent.paddingTop, dividerRight, parent.height - parent.paddingBottom)
            } else {
                dividerLeft = 0
                dividerRight = parent.width
            }
            // Skips the last attached child, which is the last visible one, not necessarily the
            // adapter's last item.
            val childCount = if (showLastDivider) parent.childCount else parent.childCount - 1
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                // The decorated bottom includes the strip reserved in getItemOffsets, and adding
                // translationY keeps the divider with an animating child.
                val dividerTop = parent.layoutManager!!.getDecoratedBottom(child) +
                    child.translationY.roundToInt()
                // Drawn upward from the decorated bottom, for example bottom 300 and height 2 give
                // bounds 298 to 300.
                val dividerBottom = dividerTop - divider!!.intrinsicHeight
                divider!!.setBounds(dividerLeft, dividerBottom, dividerRight, dividerTop)
                divider!!.draw(c)
            }
            c.restore()
        } else {
            c.save()
            val dividerTop: Int
            val dividerBottom: Int
            if (parent.clipToPadding) {
                dividerTop = parent.paddingTop
                dividerBottom = parent.height - parent.paddingBottom
                c.clipRect(parent.paddingLeft, dividerTop, parent.width - parent.paddingRight, dividerBottom)
            } else {
                dividerTop = 0
                dividerBottom = parent.height
            }
            val childCount = if (showLastDivider) parent.childCount else parent.childCount - 1
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                val dividerLeft = parent.layoutManager!!.getDecoratedRight(child) +
                    child.translationX.roundToInt()
                // Drawn leftward from the decorated right edge, so right 500 and width 2 give 498
                // to 500.
                val dividerRight = dividerLeft - divider!!.intrinsicWidth
                divider!!.setBounds(dividerRight, dividerTop, dividerLeft, dividerBottom)
                divider!!.draw(c)
            }
            c.restore()
        }
    }
}
