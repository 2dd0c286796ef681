/*
 * Builds an Android Bundle from key/value pairs. It picks the typed put method from each value's
 * runtime type and throws on any type a Bundle cannot hold.
 */
package compat

import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.util.Size
import android.util.SizeF
import java.io.Serializable

object BundleFactory {
  /**
   * Returns a new [Bundle] with the given key/value pairs as elements.
   *
   * Supported value types are the same as those supported by the [Bundle] class.
   */
  @JvmStatic
  fun bundleOf(vararg pairs: Pair<String, Any?>): Bundle {
    // The bundle is sized to the pair count. A repeated key keeps only the later value, because
    // each put overwrites the earlier one.
    val bundle = Bundle(pairs.size)
    for ((key, value) in pairs) {
      // Branch order matters here. Bundle is tested before Parcelable. Arrays are tested before
      // Serializable, because Kotlin arrays are Serializable and would otherwise skip the typed
      // array puts.
      when (value) {
        // A null value is stored as a null String entry, so the key is present but reads back
        // null.
        null -> bundle.putString(key, null)
        is Boolean -> bundle.putBoolean(key, value)
        is Byte -> bundle.putByte(key, value)
        is Char -> bundle.putChar(key, value)
        is Double -> bundle.putDouble(key, value)
        is Float -> bundle.putFloat(key, value)
        is Int -> bundle.putInt(key, value)
        is Long -> bundle.putLong(key, value)
        is Short -> bundle.putShort(key, value)
        is Bundle -> bundle.putBundle(key, value)
        is CharSequence -> bundle.putCharSequence(key, value)
        is Parcelable -> bundle.putParcelable(key, value)
        is BooleanArray -> bundle.putBooleanArray(key, value)
        is ByteArray -> bundle.putByteArray(key, value)
        is CharArray -> bundle.putCharArray(key, value)
        is DoubleArray -> bundle.putDoubleArray(key, value)
        is FloatArray -> bundle.putFloatArray(key, value)
        is IntArray -> bundle.putIntArray(key, value)
        is LongArray -> bundle.putLongArray(key, value)
        is ShortArray -> bundle.putShortArray(key, value)
        is Array<*> -> {
          // The element type decides which array put is used. Parcelable is tested first, then
          // String before CharSequence. So arrayOf("a") is stored as a String array, while
          // arrayOf(1, 2) falls through to Serializable because Integer is Serializable.
          val valueType = value.javaClass.componentType!!
          when {
            Parcelable::class.java.isAssignableFrom(valueType) -> {
              @Suppress("UNCHECKED_CAST") // Checked by reflection.
              bundle.putParcelableArray(key, value as Array<Parcelable?>)
            }

            String::class.java.isAssignableFrom(valueType) -> {
              @Suppress("UNCHECKED_CAST") // Checked by reflection.
              bundle.putStringArray(key, value as Array<String?>)
            }

            CharSequence::class.java.isAssignableFrom(valueType) -> {
              @Suppress("UNCHECKED_CAST") // Checked by reflection.
              bundle.putCharSequenceArray(key, value as Array<CharSequence?>)
            }

            Serializable::class.java.isAssignableFrom(valueType) -> {
              bundle.putSerializable(key, value)
            }

            else -> {
              val valueTypeCanonicalName = valueType.canonicalName
              // Arrays of elements that match none of these checks are rejected. An Array<Any> is
              // one case, since Object is not Serializable.
              throw IllegalArgumentException(
                  "Illegal value array type $valueTypeCanonicalName for key \"$key\""
              )
            }
          }
        }

        is Serializable -> bundle.putSerializable(key, value)
        is IBinder -> bundle.putBinder(key, value)
        is Size -> bundle.putSize(key, value)
        is SizeF -> bundle.putSizeF(key, value)

        else -> {
          val valueType = value.javaClass
          val valueTypeCanonicalName = valueType.canonicalName
          // Reaching this point means no branch matched. The exception names both the value's
          // class and the key.
          throw IllegalArgumentException(
              "Illegal value type $valueTypeCanonicalName for key \"$key\""
          )
        }
      }
    }
    return bundle
  }
}
