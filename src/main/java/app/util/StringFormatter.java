/*
 * Static helpers. Two map a state number from 1 to 4 to true or false and raise
 * NullPointerException for any other value. One stores a boxed long and then reads a warehouse id.
 * Others write an int preference, build a request or a config, format with a locale, or put a
 * formatted date into a text field.
 */
package app.util;

import androidx.activity.p_2;

import app.dao.SettingsRepository;
import app.ui.DateTimeJsonAdapter;
import app.ui.PrefsStore;
import app.ui.ViewUtils;

import bd.a0_2;
import bd.j_2;
import bd.n_2;

import com.garvatia.aino.ui.invoice.view.InvoicePrintFragment;
import com.google.android.material.textfield.TextInputEditText;

import hd.h_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

public final class StringFormatter {
    public static boolean isStateFour(int state) {
        return switch (state) {
            case 1 -> false;
            case 2 -> true;
            case 3 -> false;
            case 4 -> true;
            default -> throw null;
        };
    }

    /**
     * True for 3 and 4; with isStateFour, 4 is the only state for which both return true.
     */
    public static boolean isStateThree(int state) {
        return switch (state) {
            case 1, 2 -> false;
            case 3 -> true;
            case 4 -> true;
            default -> throw null;
        };
    }

    public static long bindLongAndGetLong(long longValue, gb.d_2 container, String key, SettingsRepository settingsRepository) {
        p_2.T(container, key, new Long(longValue));
        // Follows the same steps as HtmlTableHelper.putLongAndGetValue, but reads
        // defaultWarehouseId afterwards.
        return settingsRepository.defaultWarehouseId();
    }

    public static PrefsStore bindBooleanAndFragment(Boolean isWarehouse, Boolean defaultScanner, PrefsStore prefsStore,
                                                String key, InvoicePrintFragment fragment) {
        // Stores j_2.a's result on the two Booleans as 1 or 0 under key. The returned store comes
        // from the fragment, not from the argument that was written to.
        prefsStore.putInt2(j_2.a(isWarehouse, defaultScanner) ? 1 : 0, key);
        return fragment.getPrefsStore();
    }

    public static h_2 createRequest(Class cls, String str, String str2, a0_2 factory) {
        // Wraps the class and both strings in an n_2 and lets factory.d produce the h_2 result.
        return factory.d(new n_2(cls, str, str2));
    }

    public static i9.i_2 buildConfig(i9.j_2 builder) {
        // The adapter is registered on the builder before a() is called.
        builder.b(new DateTimeJsonAdapter());
        return builder.a();
    }

    public static String appendIntAndChar(StringBuilder sb, int index, char delimiter) {
        sb.append(index);
        sb.append(delimiter);
        return sb.toString();
    }

    public static String formatLocale(Object[] objArr, int length, Locale locale, String format, String tag) {
        // Only the first length arguments are used: copyOf drops extras and pads a short array
        // with nulls. Example: three objects with length 2 pass only the first two. The result
        // goes to j_2.e with tag before it is returned.
        var result = String.format(locale, format,
                Arrays.copyOf(objArr, length));
        j_2.e(result, tag);
        return result;
    }

    /**
     * Returns the builder itself, so callers can keep appending to it.
     */
    public static StringBuilder concatWithLong(String prefix, long value, String suffix) {
        var sb = new StringBuilder(prefix);
        var append = sb.append(value);
        append.append(suffix);
        return sb;
    }

    public static StringBuilder concatWithLongs(String str, long j, String str2, String str3) {
        var sb = new StringBuilder(str);
        var append = sb.append(j);
        var append2 = append.append(str2);
        append2.append(str3);
        return sb;
    }

    public static StringBuilder concatThreeStrings(String str, String str2, String str3) {
        var sb = new StringBuilder(str);
        sb.append(str2).append(str3);
        return sb;
    }

    /**
     * Puts value under key, then returns a new empty set sized by initialCapacity rather than
     * anything taken from the map.
     */
    public static HashSet putAndCreateSet(HashMap hashMap, String key, o1.a_2.a_3 value, int initialCapacity) {
        hashMap.put(key, value);
        return new HashSet(initialCapacity);
    }

    public static void setTextFromBytes(ViewUtils viewUtils, qh.b_2 date, TextInputEditText textInputEditText) {
        // getClass() throws NullPointerException for a null viewUtils before the static
        // formatDateFull runs.
        viewUtils.getClass();
        String formatted = ViewUtils.formatDateFull(date);
        textInputEditText.setText(formatted);
    }
}
