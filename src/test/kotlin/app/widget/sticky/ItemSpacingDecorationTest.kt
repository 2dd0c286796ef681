/*
 * Tests the sticky date header that ItemSpacingDecoration draws over a RecyclerView. Rows is both
 * the adapter and the StickyHeader: it marks rows 0 and 4 as headers, maps each row to the nearest
 * header at or above it, and records every position bound into the header view. Recorder is a
 * Canvas that keeps only the first vertical translate, which places the header. The list is laid
 * out at 400 by 300 pixels and scrolled twice, once for the pinned case and once for the pushed
 * case.
 */
package app.widget.sticky

import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvatia.aino.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ItemSpacingDecorationTest {

    // Rows 0 and 4 are date headers 40px high, the others transactions 100px high
    private val headers = setOf(0, 4)

    private inner class Rows : RecyclerView.Adapter<RecyclerView.ViewHolder>(), StickyHeader {
        // Positions passed to bindHeader, in call order; they show which header was drawn, and how
        // often.
        val bound = mutableListOf<Int>()
        // 20 rows are far taller than the 300px list, so it can scroll.
        override fun getItemCount() = 20
        override fun getItemViewType(position: Int) = if (position in headers) 0 else 1
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(FrameLayout(parent.context).apply {
                // These heights set the offsets the scrolls below rely on.
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, if (viewType == 0) 40 else 100)
            }) {}
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        override fun bindHeader(view: View?, position: Int?) { bound += position!! }
        override fun isHeader(position: Int?) = position in headers
        override fun getHeaderLayoutId() = R.layout.item_header_date
        // The last header at or before the row: row 3 gives 0, row 5 gives 4. Row 0 is a header,
        // so every row has one.
        override fun getHeaderPosition(position: Int?) = headers.filter { it <= position!! }.max()
    }

    // Keeps the first shift, the one placing the header; drawing the header itself shifts more
    private class Recorder : Canvas() {
        var shift: Float? = null
        override fun translate(dx: Float, dy: Float) { if (shift == null) shift = dy }
    }

    @Test
    fun headerOfTheFirstRowStaysOnTopUntilTheNextHeaderPushesItUp() {
        val context = ContextThemeWrapper(
            RuntimeEnvironment.getApplication(),
            com.google.android.material.R.style.Theme_MaterialComponents_Light
        )
        val rows = Rows()
        val list = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = rows
            // Measured and laid out by hand, because no window does it here; without a layout the
            // list has no children to draw over.
            measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
            layout(0, 0, 400, 300)
        }
        // Given the adapter so it can ask which rows are headers and bind the header view.
        val decoration = ItemSpacingDecoration(rows)

        // Row 1 is first on screen and row 4 (the next header) is far below: pinned at the top
        list.scrollBy(0, 50)
        val pinned = Recorder()
        // Row 1 is the first visible row and its header is row 0, so row 0 is bound and drawn at
        // the top with no shift.
        decoration.onDrawOver(pinned, list)
        assertEquals(listOf(0), rows.bound)
        assertEquals(0f, pinned.shift)

        // Row 4 now starts 10px below the top, inside the pinned header: it pushes that one up
        list.scrollBy(0, 280)
        val pushed = Recorder()
        decoration.onDrawOver(pushed, list)
        // The header's height, measured while it was drawn.
        val height = decoration.stickyHeaderHeight!!
        // Only a header taller than 10px overlaps row 4's top, and only then is it pushed.
        assertTrue(height > 10)
        // The first visible row is row 3, so row 0's header is bound again.
        assertEquals(listOf(0, 0), rows.bound)
        // The header moves up until its bottom meets row 4's top, so the shift is 10 minus its
        // height.
        assertEquals(10f - height, pushed.shift)
    }
}
