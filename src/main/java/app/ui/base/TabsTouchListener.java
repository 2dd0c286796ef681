package app.ui.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentContainerView;

import com.garvatia.aino.R;
import com.garvatia.aino.ui.fragment.TabsFragment;

import gesture.TapGestureDetector;

/**
 * Listener برای مدیریت لمس روی TabsFragment و TapGestureDetector.
 * این کلاس برای نمایش یا مخفی کردن پنل افزودن سند و انیمیشن‌های مرتبط استفاده می‌شود.
 */
public final class TabsTouchListener implements View.OnTouchListener {

  /**
   * نوع عملکرد این listener:
   * 0 = نمایش پنل افزودن سند
   * غیر از 0 = مدیریت تپ برای TapGestureDetector
   */
  public final int kind;

  /**
   * شیء هدف برای این listener (مثلاً TabsFragment یا TapGestureDetector)
   */
  public final Object target;

  /**
   * سازنده کلاس TabsTouchListener.
   *
   * @param kind   نوع عملکرد listener (0 = پنل افزودن سند, غیر از 0 = TapGestureDetector)
   * @param target شیء هدف برای مدیریت لمس (TabsFragment یا TapGestureDetector)
   */
  public TabsTouchListener(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  /**
   * پیاده‌سازی onTouch از OnTouchListener.
   * رفتار بسته به نوع listener متفاوت است:
   * - kind == 0 : نمایش پنل افزودن سند با انیمیشن
   * - غیر 0 : مدیریت TapGestureDetector
   *
   * @param v     View لمس شده
   * @param event اطلاعات رویداد لمسی
   * @return برای kind == 0 همیشه true و در غیر این صورت false
   */
  @Override
  public final boolean onTouch(View v, MotionEvent event) {
    // Kind 0 expects a TabsFragment target and any other kind a TapGestureDetector; a wrong target
    // type throws ClassCastException.
    switch (kind) {
      case 0:
        TabsFragment fragment = (TabsFragment) target;

        // Only action 0 (ACTION_DOWN) is handled, and the event is always consumed.
        if (event.getAction() == 0) {
          // A visibility of 8 (GONE) means the panel is closed, so the touch opens it; otherwise
          // the touch closes it.
          if (fragment.binding != null && fragment.binding.discountText != null &&
                  ((LinearLayoutCompat) fragment.binding.discountText).getVisibility() == 8) {

            // ایجاد پس‌زمینه با ترنزیشن
            ColorDrawable[] colors = {
                    new ColorDrawable(Color.parseColor("#00000000")),
                    new ColorDrawable(Color.parseColor("#70000000"))
            };
            // The overlay fades from transparent to 0x70 alpha black over 150 ms.
            TransitionDrawable transitionDrawable = new TransitionDrawable(colors);

            if (fragment.binding != null) {
              FragmentContainerView container = (FragmentContainerView) fragment.binding.nameText;
              if (container != null) {
                container.setForeground(transitionDrawable);
              }
            }
            transitionDrawable.startTransition(150);

            // نمایش انیمیشن پنل افزودن سند
            Animation slideIn = AnimationUtils.loadAnimation(fragment.getContext(), R.anim.abc_slide_in_bottom);
            if (fragment.binding != null && fragment.binding.discountText != null) {
              ((LinearLayoutCompat) fragment.binding.discountText).startAnimation(slideIn);
            }
            // The panel is made visible (0) after its slide-in animation starts.
            if (fragment.binding != null && fragment.binding.discountText != null) {
              ((LinearLayoutCompat) fragment.binding.discountText).setVisibility(0);
            }
          } else {
            // مخفی کردن پنل اگر قبلاً باز بوده
            fragment.hideAddPanel();
          }
        }
        return true;

      default:
        // هنگام رها کردن لمس، تپ دوم با فاصله حداکثر ۳۰۰ میلی‌ثانیه از تپ قبلی علامت‌گذاری می‌شود
        TapGestureDetector tapGesture = (TapGestureDetector) target;
        // Only action 1 (ACTION_UP) is handled, and false is returned so the view still gets the
        // event.
        if (event.getAction() == 1) {
          long currentTime = System.currentTimeMillis();
          long lastTime = tapGesture.lastTapTime;
          // A gap above 300 ms, or a negative gap from a clock change, resets doubleTap before
          // onTap runs; taps at 0 and 250 ms leave it true.
          if (currentTime - lastTime < 0 || currentTime - lastTime > 300) {
            tapGesture.doubleTap = false;
          }
          tapGesture.onTap();
          // doubleTap is set true after each tap so that the next tap inside the window sees it.
          tapGesture.doubleTap = true;
          tapGesture.lastTapTime = System.currentTimeMillis();
        }
        return false;
    }
  }
}
