/*
 * Lets a RecyclerView list reorder items by dragging and remove them by swiping, through
 * ItemTouchHelper callbacks. Movement flags and thresholds come from public fields. Item views of
 * four fixed view types get no flags, and most hooks skip them. Two view tags carry state between
 * hooks: onSelectedChanged sets the dragging or swiping tag to TRUE, and clearView resets it and
 * reports the drag end. onMoved reorders the adapter's data list with adjacent swaps and notifies
 * the listener, while o removes a swiped item; both go through dragConfig and do nothing to the
 * list when it is null.
 */
package app.drag;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.swipe.SwipeTouchHelper;

import com.garvatia.aino.R;

import java.util.Collections;
import java.util.List;

import adapter.BaseListAdapter;

import listener.ItemDragListener;

public final class ItemDragCallback extends ItemTouchHelper.Callback {
    /**
     * Supplies the adapter, the drag listener, position lookups and the swipe switch; when it is
     * null, list changes and listener calls are skipped, but tags are still set.
     */
    public SwipeTouchHelper dragConfig;
    public float swipeThreshold;
    public float moveThreshold;
    /**
     * Direction bits in ItemTouchHelper's layout; e packs these two fields into the combined
     * movement flags.
     */
    public int dragFlags;
    public int swipeFlags;

    // Special item view types are never dragged or swiped
    public static boolean isHeaderOrFooter(RecyclerView.ViewHolder viewHolder) {
        int itemViewType = viewHolder.getItemViewType();
        // Only these four view types match; every other type takes part in drag and swipe.
        return itemViewType == 268435729 || itemViewType == 268436002 || itemViewType == 268436275 || itemViewType == 268436821;
    }

    @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        ItemDragListener callbacks;
        // The super call comes first, so ItemTouchHelper's own view reset also runs for the
        // special holders that return just below.
        super.clearView(recyclerView, viewHolder);
        if (isHeaderOrFooter(viewHolder)) {
            return;
        }
        // onDragEnd fires only when onSelectedChanged tagged this view as dragging. Resetting the
        // tag to FALSE stops a later clearView on the same recycled view from reporting a second
        // end.
        if (viewHolder.itemView.getTag(R.id.BaseQuickAdapter_dragging_support) != null && ((Boolean) viewHolder.itemView.getTag(R.id.BaseQuickAdapter_dragging_support)).booleanValue()) {
            SwipeTouchHelper swipeTouchHelper = this.dragConfig;
            if (swipeTouchHelper != null && (callbacks = swipeTouchHelper.callbacks) != null) {
                callbacks.onDragEnd(swipeTouchHelper.getViewHolderPosition(viewHolder));
            }
            viewHolder.itemView.setTag(R.id.BaseQuickAdapter_dragging_support, Boolean.FALSE);
        }
        // The swiping tag is only reset; no listener is told that a swipe ended.
        if (viewHolder.itemView.getTag(R.id.BaseQuickAdapter_swiping_support) == null || !((Boolean) viewHolder.itemView.getTag(R.id.BaseQuickAdapter_swiping_support)).booleanValue()) {
            return;
        }
        viewHolder.itemView.setTag(R.id.BaseQuickAdapter_swiping_support, Boolean.FALSE);
    }

    /**
     * Returns swipeThreshold as stored, with no default or clamping.
     */
    @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
    public float d() {
        return this.swipeThreshold;
    }

    /**
     * Uses the same packing as ItemTouchHelper's makeMovementFlags: bits 0-7 hold swipe|drag, 8-15
     * swipe and 16-23 drag. For example, drag=3 (UP|DOWN) and swipe=12 (LEFT|RIGHT) give 196608 +
     * 3072 + 15 = 199695. Special holders get 0, so they can't move.
     */
    @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
    public int e(RecyclerView.ViewHolder viewHolder) {
        if (isHeaderOrFooter(viewHolder)) {
            return 0;
        }
        int drag = this.dragFlags;
        int swipe = this.swipeFlags;
        return (swipe << 8) | (drag << 16) | swipe | drag;
    }

    /**
     * Returns moveThreshold as stored, with no default or clamping.
     */
    @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
    public float f() {
        return this.moveThreshold;
    }

    /**
     * Returns false whether or not dragConfig is set.
     */
    @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
    public boolean h() {
        SwipeTouchHelper swipeTouchHelper = this.dragConfig;
        if (swipeTouchHelper != null) {
            swipeTouchHelper.getClass();
        }
        return false;
    }

    /**
     * Returns true only when dragConfig exists and its swipeEnabled flag is on.
     */
    @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
    public boolean i() {
        SwipeTouchHelper swipeTouchHelper = this.dragConfig;
        if (swipeTouchHelper == null || !swipeTouchHelper.swipeEnabled) {
            return false;
        }
        swipeTouchHelper.getClass();
        return true;
    }

    @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
    public void k(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, int actionState) {
        View itemView = viewHolder.itemView;
        // Action state 1 is ItemTouchHelper's swipe state. The clip covers the strip the item has
        // uncovered: with left=0 and dX=120, it covers x 0..120; with dX negative, it covers from
        // right+dX to the right edge.
        if (actionState == 1 && !isHeaderOrFooter(viewHolder)) {
            View view = viewHolder.itemView;
            canvas.save();
            if (dX > 0.0f) {
                canvas.clipRect(view.getLeft(), view.getTop(), view.getLeft() + dX, view.getBottom());
                canvas.translate(view.getLeft(), view.getTop());
            } else {
                canvas.clipRect(view.getRight() + dX, view.getTop(), view.getRight(), view.getBottom());
                canvas.translate(view.getRight() + dX, view.getTop());
            }
            canvas.restore();
        }
    }

    /**
     * A move is accepted only between holders of the same view type, so items never cross into
     * another type's section.
     */
    @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
    public boolean l(RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        return current.getItemViewType() == target.getItemViewType();
    }

    @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder source, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
        ItemDragListener callbacks;
        // The super call runs first so ItemTouchHelper's default handling of the move still
        // happens.
        super.onMoved(recyclerView, source, fromPos, target, toPos, x, y);
        SwipeTouchHelper swipeTouchHelper = this.dragConfig;
        if (swipeTouchHelper != null) {
            int from = swipeTouchHelper.getViewHolderPosition(source);
            int to = swipeTouchHelper.getViewHolderPosition(target);
            // If either position is invalid, the list is left alone, but onDragMoving below still
            // fires.
            if (swipeTouchHelper.isValidPosition(from) && swipeTouchHelper.isValidPosition(to)) {
                BaseListAdapter baseListAdapter = swipeTouchHelper.adapter;
                // Moving forward bubbles the item up one slot at a time. With from=2 and to=5, it
                // swaps (2,3), (3,4), (4,5), so the item ends at 5 and the others shift back by
                // one.
                if (from < to) {
                    int next;
                    for (; from < to; from = next) {
                        List data = baseListAdapter.data;
                        next = from + 1;
                        Collections.swap(data, from, next);
                    }
                } else if (++to <= from) {
                    while (true) {
                        Collections.swap(baseListAdapter.data, from, from - 1);
                        if (from == to) {
                            break;
                        }
                        from--;
                    }
                }
                // The list was reordered at helper-computed positions, while a_5.c receives the
                // holders' adapter positions.
                int sourcePosition = source.getAdapterPosition();
                int targetPosition = target.getAdapterPosition();
                baseListAdapter.a_5.c(sourcePosition, targetPosition);
            }
            callbacks = swipeTouchHelper.callbacks;
            if (callbacks != null) {
                callbacks.onDragMoving();
            }
        }
    }

    @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        ItemDragListener callbacks;
        SwipeTouchHelper swipeTouchHelper = this.dragConfig;
        // Action state 2 is drag and 1 is swipe. For the idle state, the short-circuit skips both
        // isHeaderOrFooter calls, so a null holder is not touched.
        if (actionState != 2 || isHeaderOrFooter(viewHolder)) {
            if (actionState == 1 && !isHeaderOrFooter(viewHolder)) {
                viewHolder.itemView.setTag(R.id.BaseQuickAdapter_swiping_support, Boolean.TRUE);
            }
        } else {
            if (swipeTouchHelper != null && (callbacks = swipeTouchHelper.callbacks) != null) {
                // onDragStart gets the helper-computed position; setting the tag below makes
                // clearView later report the drag end.
                callbacks.onDragStart(swipeTouchHelper.getViewHolderPosition(viewHolder));
            }
            viewHolder.itemView.setTag(R.id.BaseQuickAdapter_dragging_support, Boolean.TRUE);
        }
    }

    @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
    public void o(RecyclerView.ViewHolder viewHolder) {
        // The swiped item leaves the backing list at its helper-computed position, then the
        // holder's adapter position goes to the adapter's m; nothing happens if that position is
        // invalid or dragConfig is null.
        if (!isHeaderOrFooter(viewHolder)) {
            SwipeTouchHelper swipeTouchHelper = this.dragConfig;
            if (swipeTouchHelper != null) {
                int viewHolderPosition = swipeTouchHelper.getViewHolderPosition(viewHolder);
                if (swipeTouchHelper.isValidPosition(viewHolderPosition)) {
                    BaseListAdapter baseListAdapter = swipeTouchHelper.adapter;
                    baseListAdapter.data.remove(viewHolderPosition);
                    baseListAdapter.m(viewHolder.getAdapterPosition());
                }
            }
        }
    }
}
