/*
 * Static one-call helpers for string building, for storing a boxed long into a gb.d_2 container,
 * and for driving three t0_2 consumers in order.
 */
package app.util;

import androidx.activity.p_2;

import app.dao.SettingsRepository;
import cg.k0_2;
import cg.n0_2;
import cg.t0_2;

public final class HtmlTableHelper {
    public static long putLongAndGetValue(long value, gb.d_2 container, String key, SettingsRepository settingsRepository) {
        // The value is boxed before p_2.T stores it under key; the returned lastSyncId is read
        // separately and does not depend on value.
        p_2.T(container, key, new Long(value));
        return settingsRepository.lastSyncId();
    }

    public static String concatThree(String a, String b, String c) {
        return a + b + c;
    }

    public static String concatWithObjects(String str, o1.a_2 first, String str2, o1.a_2 second) {
        var builder = new StringBuilder(str);
        builder.append(first).append(str2).append(second);
        return builder.toString();
    }

    public static String appendIntAndString(StringBuilder sb, int i, String str) {
        var append = sb.append(i);
        // Returns the whole builder contents, not only the part appended here.
        append.append(str);
        return sb.toString();
    }

    public static void bindAndSet(t0_2 consumer, n0_2 firstTag, t0_2 consumer2, k0_2 secondTag,
                                  t0_2 consumer3) {
        // Calls e with each tag on its own consumer, then a on the third, in that order.
        consumer.e(firstTag);
        consumer2.e(secondTag);
        consumer3.a();
    }

    public static void appendLongAndStrings(StringBuilder sb, String first, long value, String second) {
        sb.append(first);
        sb.append(value);
        sb.append(second);
    }
}
