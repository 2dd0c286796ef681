package app.ui.base;

import android.text.Editable;
import android.view.View;

import com.garvatia.aino.ui.fragment.SecurityLockFragment;

import app.ui.binding.SecurityLockFragmentBinding;

/**
 * Listener برای دکمه‌های PIN (کلیدهای عددی و حذف).
 * وظیفه: اضافه کردن رقم مربوطه به ورودی PIN یا حذف آخرین رقم.
 */
public final class PinKeyListener implements View.OnClickListener {

  /**
   * شناسه دکمه؛ تعیین می‌کند کدام رقم اضافه شود یا آخرین رقم حذف شود.
   */
  public final int key;

  /**
   * ارجاع به SecurityLockFragment برای دسترسی به binding و عملیات PIN.
   */
  public final SecurityLockFragment fragment;

  /**
   * سازنده کلاس PinKeyListener.
   *
   * @param fragment ارجاع به SecurityLockFragment که این listener را استفاده می‌کند
   * @param key      شناسه دکمه PIN
   */
  public PinKeyListener(SecurityLockFragment fragment, int key) {
    this.key = key;
    this.fragment = fragment;
  }

  /**
   * هنگام کلیک روی دکمه، رقم مربوطه را به PIN اضافه می‌کند یا آخرین رقم را حذف می‌کند.
   *
   * @param v View دکمه کلیک شده
   */
  @Override
  public final void onClick(View v) {
    SecurityLockFragmentBinding binding = fragment.binding;
    // Returns quietly when the view is gone, so a click after the binding is cleared does nothing.
    if (binding == null || binding.passcodeInput == null) return;

    // Key codes map to digits out of order: 0 gives 8, 2 gives 1, 3 gives 3, 4 gives 5, and any
    // other code gives 7.
    switch (key) {
      case 0: binding.passcodeInput.append("8"); break;
      case 1: {
        // حذف آخرین رقم
        String s = String.valueOf(binding.passcodeInput.getText());
        // Text longer than one character loses its last character, so "1234" becomes "123".
        if (s.length() > 1) {
          binding.passcodeInput.setText(s.substring(0, s.length() - 1));
        } else {
          // With one character or none, the editable is cleared in place instead of taking a
          // substring.
          Editable text = binding.passcodeInput.getText();
          if (text != null) {
            text.clear();
          }
        }
        break;
      }
      case 2: binding.passcodeInput.append("1"); break;
      case 3: binding.passcodeInput.append("3"); break;
      case 4: binding.passcodeInput.append("5"); break;
      default: binding.passcodeInput.append("7"); break;
    }
  }
}
