/*
 * Pads a view by the incoming insets. The bottom inset is added to the bottom padding, and the
 * left and right insets are added to the start and end padding. The result is applied as relative
 * padding, and the same insets are returned.
 */
package bottomnav;

import android.view.View;

import java.util.WeakHashMap;

import padding.PaddingUtils;

import views.InsetsSupport;
import views.PropertyAnimator;
import views.ViewSupport;

public final class InsetsListener implements PaddingUtils.InsetsCallback {
   @Override
   public final InsetsSupport onApplyInsets(View v, InsetsSupport insets, PaddingUtils.InitialPadding initialPadding) {
      initialPadding.bottom += insets.bottomInset();
      WeakHashMap<View, PropertyAnimator> animators = ViewSupport.viewAnimators;
      boolean isRtl = ViewSupport.Rtl.getLayoutDirection(v) == 1;
      int insetLeft = insets.leftInset();
      int insetRight = insets.rightInset();
      // In RTL the start edge is the right side, so the right inset goes to start and the left
      // inset goes to end.
      initialPadding.start += isRtl ? insetRight : insetLeft;
      initialPadding.end += isRtl ? insetLeft : insetRight;
      ViewSupport.Rtl.setPaddingRelative(v,
         initialPadding.start, initialPadding.top, initialPadding.end, initialPadding.bottom);
      return insets;
   }
}
