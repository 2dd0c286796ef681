package app.ui.base;

import android.content.Context;
import android.view.View;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;

import com.garvatia.aino.ui.fragment.SecurityLockFragment;

import app.ui.binding.SecurityLockFragmentBinding;

/**
 * Listener برای دکمه‌های PIN و دکمه بیومتریک.
 * این کلاس کلیک روی کلیدهای PIN یا دکمه بیومتریک را مدیریت می‌کند.
 */
public final class PinKeyBiometricListener implements View.OnClickListener {

  /**
   * شناسه دکمه؛ تعیین می‌کند کدام رقم اضافه شود یا بیومتریک نمایش داده شود.
   */
  public final int key;

  /**
   * ارجاع به SecurityLockFragment برای دسترسی به binding و BiometricPrompt
   */
  public final SecurityLockFragment fragment;

  /**
   * سازنده کلاس.
   *
   * @param fragment ارجاع به SecurityLockFragment
   * @param key شناسه دکمه PIN یا بیومتریک
   */
  public PinKeyBiometricListener(SecurityLockFragment fragment, int key) {
    this.key = key;
    this.fragment = fragment;
  }

  /**
   * هنگام کلیک روی دکمه:
   * - اگر PIN باشد: رقم مربوطه به TextView PIN اضافه می‌شود.
   * - اگر بیومتریک باشد: BiometricPrompt ظاهر می‌شود.
   *
   * @param v View دکمه کلیک شده
   */
  @Override
  public final void onClick(View v) {
    SecurityLockFragmentBinding binding = fragment.binding;

    // Key codes 0, 2, 3, 4 and any other code append 9, 0, 2, 4 and 6; code 1 is the biometric
    // button.
    switch (key) {
      case 0:
        if (binding != null && binding.passcodeInput != null) binding.passcodeInput.append("9");
        break;
      case 1: {
        // بررسی امکان استفاده از بیومتریک
        Context context = fragment.getContext();
        // Without an attached context the biometric click is ignored.
        if (context != null) {
          BiometricManager biometricManager = BiometricManager.from(context);
          int canAuth = biometricManager.canAuthenticate();

          // The prompt opens only when the device reports it can authenticate; every other result
          // leaves the click silent.
          if (canAuth == BiometricManager.BIOMETRIC_SUCCESS) {
            // نمایش BiometricPrompt
            BiometricPrompt.PromptInfo promptInfo = fragment.promptInfo;
            // Both the prompt info and the prompt must already be set on the fragment, otherwise
            // nothing is shown.
            if (promptInfo != null) {
              BiometricPrompt biometricPrompt = fragment.biometricPrompt;
              if (biometricPrompt != null) {
                biometricPrompt.authenticate(promptInfo);
              }
            }
          }
        }
        break;
      }
      case 2:
        if (binding != null && binding.passcodeInput != null) binding.passcodeInput.append("0");
        break;
      case 3:
        if (binding != null && binding.passcodeInput != null) binding.passcodeInput.append("2");
        break;
      case 4:
        if (binding != null && binding.passcodeInput != null) binding.passcodeInput.append("4");
        break;
      default:
        if (binding != null && binding.passcodeInput != null) binding.passcodeInput.append("6");
        break;
    }
  }
}
