package compat

import android.os.Build
import android.os.ext.SdkExtensions
import androidx.annotation.DoNotInline
import java.util.Locale

/**
 * Platform and SDK extension level checks that can be read on any API level; the extension values
 * fall back to 0 before API 30.
 */
object BuildCompat {
  object ExtensionVersions {
    @DoNotInline
    fun extensionVersion(extension: Int): Int {
      // SdkExtensions exists only from API 30, so every caller below checks SDK_INT >= 30 before
      // reaching this call.
      return SdkExtensions.getExtensionVersion(extension)
    }
  }

  /**
   * Checks whether the device's Android version is equal to or "later" than the Tiramisu Android
   * release.
   *
   * Returns true on API 33 and later. On API 32, returns true only for a pre-release build whose
   * codename sorts at or after "Tiramisu".
   */
  @JvmStatic
  val isAtLeastTiramisu: Boolean
      get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || Build.VERSION.SDK_INT == Build.VERSION_CODES.S_V2 &&
          Build.VERSION.CODENAME != "REL" && Build.VERSION.CODENAME.uppercase(
          Locale.ROOT
      ).compareTo(
          "Tiramisu".uppercase(Locale.ROOT)
      ) >= 0

  // Extension versions, read once when this object is initialized.
  val r: Int = if (Build.VERSION.SDK_INT >= 30) ExtensionVersions.extensionVersion(30) else 0

  val s: Int = if (Build.VERSION.SDK_INT >= 30) ExtensionVersions.extensionVersion(31) else 0

  val t: Int = if (Build.VERSION.SDK_INT >= 30) ExtensionVersions.extensionVersion(33) else 0

  val adServices: Int = if (Build.VERSION.SDK_INT >= 30) ExtensionVersions.extensionVersion(1000000) else 0
}
