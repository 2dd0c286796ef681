/*
 * Lays out bottom-navigation items in a single row. In onMeasure it picks a width for each child
 * and caches the widths in itemWidths. In shifting mode with horizontal translation on, the
 * selected item gets a wider slot than the others. Otherwise every visible item gets an equal
 * share. onLayout then places the measured children edge to edge, from the right in RTL. The bar's
 * own measured width is the sum of its children, not the full width offered.
 */
package bottomnav;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.view.menu.MenuBuilder;

import com.garvatia.aino.R;

import java.util.ArrayList;
import java.util.WeakHashMap;

import navbar.NavMenuView;

import views.PropertyAnimator;
import views.ViewSupport;

public final class BottomNavigationBar extends NavMenuView {
   /**
    * These four pixel limits are read once from dimension resources and bound the active and
    * inactive item widths.
    */
   public final int maxActiveItemWidth;
   public final int maxItemWidth;
   public final int minActiveItemWidth;
   public final int minItemWidth;
   /**
    * The widths are rebuilt on every measure pass, with one entry per child and gone children at
    * 0, so index i matches getChildAt(i).
    */
   public final ArrayList<Integer> itemWidths = new ArrayList<Integer>();
   /**
    * This is read only in onMeasure, so a change applies on the next measure pass.
    */
   public boolean horizontalTranslationEnabled;

   @Override
   public final BottomNavItemView createItemView(Context context) {
      return new BottomNavItemView(context);
   }

   public BottomNavigationBar(Context context) {
      super(context);
      // The layout params use WRAP_CONTENT in both directions, and gravity 17 is Gravity.CENTER,
      // so the bar sits centred in its parent.
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
      params.gravity = 17;
      this.setLayoutParams(params);
      Resources res = this.getResources();
      this.maxItemWidth = res.getDimensionPixelSize(R.dimen.design_bottom_navigation_item_max_width);
      this.minItemWidth = res.getDimensionPixelSize(R.dimen.design_bottom_navigation_item_min_width);
      this.maxActiveItemWidth = res.getDimensionPixelSize(R.dimen.design_bottom_navigation_active_item_max_width);
      this.minActiveItemWidth = res.getDimensionPixelSize(R.dimen.design_bottom_navigation_active_item_min_width);
   }

   @Override
   public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
      int count = this.getChildCount();
      int width = right - left;
      int height = bottom - top;
      int used = 0;

      for(int i = 0; i < count; ++i) {
         View child = this.getChildAt(i);
         // 8 is View.GONE; gone children take no space and do not advance the running offset.
         if (child.getVisibility() != 8) {
            WeakHashMap<View, PropertyAnimator> animators = ViewSupport.viewAnimators;
            // A layout direction of 1 is RTL. There the running offset is measured from the right
            // edge, so the first child sits rightmost.
            if (ViewSupport.Rtl.getLayoutDirection(this) == 1) {
               int r = width - used;
               child.layout(r - child.getMeasuredWidth(), 0, r, height);
            } else {
               child.layout(used, 0, child.getMeasuredWidth() + used, height);
            }

            used += child.getMeasuredWidth();
         }
      }

   }

   @Override
   public final void onMeasure(int widthSpec, int heightSpec) {
      MenuBuilder menu = this.getMenu();
      int width = MeasureSpec.getSize(widthSpec);
      int visibleCount = menu.l().size();
      int totalCount = this.getChildCount();
      int heightSize = MeasureSpec.getSize(heightSpec);
      ArrayList<Integer> widths = this.itemWidths;
      widths.clear();
      // 1073741824 is MeasureSpec.EXACTLY, so every item fills the full height.
      int activeItemHeightSpec = MeasureSpec.makeMeasureSpec(heightSize, 1073741824);
      int visibilityMode = this.getLabelVisibilityMode();
      boolean shifting;
      // Mode -1 means automatic: items shift only when there are more than 3. Otherwise only mode
      // 0 shifts.
      if (visibilityMode == -1) {
         shifting = visibleCount > 3;
      } else {
         shifting = visibilityMode == 0;
      }

      int totalWidth = 0;
      int i;
      if (shifting && this.horizontalTranslationEnabled) {
         View activeItem = this.getChildAt(this.getSelectedItemPosition());
         int activeItemWidth = this.minActiveItemWidth;
         if (activeItem
            .getVisibility()
            != 8) {
            // Integer.MIN_VALUE is MeasureSpec.AT_MOST, so the active item measures its natural
            // width, capped at maxActiveItemWidth.
            activeItem
                  .measure(
                     MeasureSpec.makeMeasureSpec(this.maxActiveItemWidth, Integer.MIN_VALUE), activeItemHeightSpec);
            activeItemWidth = Math.max(activeItemWidth, activeItem.getMeasuredWidth());
         }

         int visibleGalleryCount =
            visibleCount - (activeItem
                    .getVisibility()
                    != 8
               ? 1
               : 0);
         // The active width is also capped so every other visible item can still get minItemWidth.
         int activeItemPreferredWidth = Math.min(width - this.minItemWidth * visibleGalleryCount,
            Math.min(activeItemWidth, this.maxActiveItemWidth));
         int remainingWidth =
            width - activeItemPreferredWidth;
         int itemPreferredWidth = Math.min(remainingWidth / (visibleGalleryCount == 0 ? 1 : visibleGalleryCount),
            this.maxItemWidth);
         // Example: with width 361, three inactive items and an active width of 120,
         // remainingWidth is 241, each item gets 80, and 1 pixel is left over.
         int extra =
            remainingWidth - visibleGalleryCount * itemPreferredWidth;

         for(i = 0; i < totalCount; ++i) {
            int viewWidth = 0;
            if (this.getChildAt(i)
                  .getVisibility()
               != 8) {
               viewWidth =
                  i == this.getSelectedItemPosition() ? activeItemPreferredWidth
                     : itemPreferredWidth;
               // Leftover pixels go one each to the first visible children in child order, whether
               // or not the child is the active one.
               if (extra > 0) {
                  ++viewWidth;
                  --extra;
               }
            }

            widths.add(viewWidth);
         }
      } else {
         // Example: with width 362 and 3 visible items, preferredWidth is 120 and 2 pixels are
         // left, giving widths 121, 121 and 120.
         int preferredWidth =
            Math.min(width / (visibleCount == 0 ? 1 : visibleCount), this.maxActiveItemWidth);
         int allItemsWidth =
            width - preferredWidth * visibleCount;

         for(i = 0; i < totalCount; ++i) {
            int viewWidth = 0;
            View view = this.getChildAt(i);
            if (view.getVisibility()
               != 8) {
               if (allItemsWidth > 0) {
                  viewWidth = preferredWidth + 1;
                  --allItemsWidth;
               } else {
                  viewWidth = preferredWidth;
               }
            }

            widths.add(viewWidth);
         }
      }

      for(i = 0; i < totalCount; ++i) {
         View view = this.getChildAt(i);
         if (view.getVisibility() != 8) {
            // Each width from the list is applied exactly and copied into the layout params so
            // later layouts keep it.
            view.measure(MeasureSpec.makeMeasureSpec(widths.get(i), 1073741824),
               activeItemHeightSpec);
            view
                  .getLayoutParams()
                  .width = view.getMeasuredWidth();
            totalWidth += view.getMeasuredWidth();
         }
      }

      this.setMeasuredDimension(totalWidth, heightSize);
   }

   public void setItemHorizontalTranslationEnabled(boolean itemHorizontalTranslationEnabled) {
      this.horizontalTranslationEnabled = itemHorizontalTranslationEnabled;
   }
}
