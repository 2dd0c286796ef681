/*
 * Pins a header over a RecyclerView as an item decoration. On each draw pass it asks the
 * StickyHeader callback which header belongs to the first visible item, then inflates, binds and
 * measures a new header view against the list. It then scans the children for the first one that
 * overlaps the header's bottom edge, and uses that child to decide where the header is drawn. The
 * measured height is also kept in a field.
 */
package app.widget.sticky;

import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    public final StickyHeader callback;
    /**
     * Null until the first draw pass; after that it holds the height of the most recently measured
     * header, which is used to size header rows during the scan.
     */
    public Integer stickyHeaderHeight;

    public ItemSpacingDecoration(StickyHeader stickyHeader) {
        this.callback = stickyHeader;
    }

    // Draws the header of the first visible item on top, pushed up when the next header reaches it
    @Override
    public final void onDrawOver(Canvas canvas, RecyclerView recyclerView) {
        int offset;
        View firstChild = recyclerView.getChildAt(0);
        // An empty list has nothing to pin, so nothing is drawn.
        if (firstChild == null) {
            return;
        }
        RecyclerView.ViewHolder firstChildHolder = recyclerView.getChildViewHolder(firstChild);
        int firstChildPosition = firstChildHolder != null ? firstChildHolder.getAbsoluteAdapterPosition() : -1;
        // -1 is RecyclerView.NO_POSITION; without an adapter position there is no header to look
        // up, so nothing is drawn.
        if (firstChildPosition == -1) {
            return;
        }
        int headerPosition = this.callback.getHeaderPosition(firstChildPosition);
        int headerLayoutId = this.callback.getHeaderLayoutId();
        // A new header view is inflated and bound on every call. Passing the RecyclerView as root
        // with attachToRoot false gives the view layout params without adding it to the list.
        View view = LayoutInflater.from(recyclerView.getContext()).inflate(headerLayoutId, recyclerView, false);
        StickyHeader stickyHeader = this.callback;
        stickyHeader.bindHeader(view, headerPosition);
        // Width uses MeasureSpec.EXACTLY at the list width and height uses UNSPECIFIED.
        // getChildMeasureSpec then subtracts the padding and lets the header's own layout params
        // set its size.
        int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), 1073741824);
        int makeMeasureSpec2 = View.MeasureSpec.makeMeasureSpec(recyclerView.getHeight(), 0);
        int paddingLeft = recyclerView.getPaddingLeft();
        int paddingRight = recyclerView.getPaddingRight();
        ViewGroup.LayoutParams widthParams = view.getLayoutParams();
        int childMeasureSpec = ViewGroup.getChildMeasureSpec(makeMeasureSpec, paddingLeft + paddingRight, widthParams.width);
        int paddingTop = recyclerView.getPaddingTop();
        int paddingBottom = recyclerView.getPaddingBottom();
        ViewGroup.LayoutParams heightParams = view.getLayoutParams();
        int childMeasureSpec2 = ViewGroup.getChildMeasureSpec(makeMeasureSpec2, paddingTop + paddingBottom, heightParams.height);
        view.measure(childMeasureSpec, childMeasureSpec2);
        // The header is laid out at the origin, so headerBottom below equals its measured height:
        // a 100px header gives headerBottom 100.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        this.stickyHeaderHeight = Integer.valueOf(view.getMeasuredHeight());
        int headerBottom = view.getBottom();
        int childCount = recyclerView.getChildCount();
        View view2 = null;
        int i = 0;
        while (true) {
            if (i >= childCount) {
                break;
            }
            View childAt = recyclerView.getChildAt(i);
            // headerPosition is compared with the child index here, so the child whose index
            // equals it gets no offset.
            if (headerPosition == i) {
                offset = 0;
            } else {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(childAt);
                Integer position = holder != null ? Integer.valueOf(holder.getAbsoluteAdapterPosition()) : null;
                Integer childPosition = Integer.valueOf(position == null ? -1 : position.intValue());
                Boolean isHeader = stickyHeader.isHeader(childPosition);
                // A header row is treated as if it were as tall as the pinned header. With a 100px
                // pinned header and a 60px header row, the offset is 40.
                if (isHeader) {
                    offset = this.stickyHeaderHeight.intValue() - childAt.getHeight();
                }
                else {
                    offset = 0;
                }
            }
            int childBottom = childAt.getBottom();
            boolean belowTop = childAt.getTop() > 0;
            // The offset only moves a child whose top is below the list top; a child at or above
            // the top keeps its real bottom.
            if (belowTop) {
                childBottom = childBottom + offset;
            }
            boolean crossesHeaderBottom = childBottom > headerBottom;
            boolean startsAboveHeaderBottom = childAt.getTop() <= headerBottom;
            // The first child whose bottom is past headerBottom while its top is at or above it
            // overlaps the pinned header. With headerBottom 100, a child spanning 60..160 matches
            // and the scan stops.
            if (crossesHeaderBottom && startsAboveHeaderBottom) {
                view2 = childAt;
                break;
            }
            i++;
        }
        if (view2 != null) {
            RecyclerView.ViewHolder nextHolder = recyclerView.getChildViewHolder(view2);
            Integer nextPosition = nextHolder != null ? Integer.valueOf(nextHolder.getAbsoluteAdapterPosition()) : null;
            Integer nextChildPosition = Integer.valueOf(nextPosition == null ? -1 : nextPosition.intValue());
            StickyHeader stickyHeader2 = this.callback;
            // When the overlapping child is a header, the pinned copy is drawn so that it ends at
            // that child's top. A top of 60 minus a height of 100 translates by -40, sliding the
            // copy partly off the top.
            if (stickyHeader2.isHeader(nextChildPosition)) {
                canvas.save();
                canvas.translate(0.0f, view2.getTop() - view.getHeight());
                view.draw(canvas);
                canvas.restore();
                return;
            }
        }

        // With no overlapping child, or one that is not a header, the header is drawn at the top.
        // save and restore keep the translation from affecting later drawing.
        canvas.save();
        canvas.translate(0.0f, 0.0f);
        view.draw(canvas);
        canvas.restore();
    }
}
