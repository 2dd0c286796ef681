/*
 * Bottom-navigation flavour of the navigation item view; it only supplies the item layout and
 * default margin resources to the base class.
 */
package bottomnav;

import android.content.Context;

import com.garvatia.aino.R;

import navbar.NavItemView;

public final class BottomNavItemView extends NavItemView {
   @Override
   public int getItemLayoutResId() {
      return R.layout.design_bottom_navigation_item;
   }

   @Override
   public int getItemDefaultMarginResId() {
      return R.dimen.design_bottom_navigation_margin;
   }

   public BottomNavItemView(Context context) {
      super(context);
   }
}
