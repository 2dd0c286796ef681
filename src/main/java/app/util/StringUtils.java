/*
 * Static helpers that map state numbers to booleans, combine hashes, build strings, bind a long
 * into a Room query and return a new CancellationSignal, list a main-dispatcher factory, and end
 * tags on kotlinx.html consumers. The five one-line methods at the end all delegate to
 * bindLongAndCreateSignal.
 */
package app.util;

import android.os.CancellationSignal;

import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.internal.MainDispatcherFactory;
import kotlinx.html.Tag;
import kotlinx.html.TagConsumer;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import androidx.room.RoomSQLiteQuery;

public final class StringUtils {
    public static boolean isOpenState(int token) {
        // Any value outside 1 to 4 reaches throw null, which raises NullPointerException.
        return switch (token) {
            case 1, 2 -> true;
            case 3, 4 -> false;
            default -> throw null;
        };
    }

    /**
     * True for the odd states 1 and 3.
     */
    public static boolean isClosedState(int token) {
        return switch (token) {
            case 1 -> true;
            case 2 -> false;
            case 3 -> true;
            case 4 -> false;
            default -> throw null;
        };
    }

    /**
     * Example: a=5, b=1, b2=0.5, n=2 gives (5-1)*0.5+2 = 4.
     */
    public static float lerp(final float a, final float b, final float b2, final float n) {
        return (a - b) * b2 + n;
    }

    /**
     * Example: a string whose hash is 10, with i=1 and i2=31, gives 341; overflow wraps without
     * error.
     */
    public static int hashCombine(String str, int i, int i2) {
        return (str.hashCode() + i) * i2;
    }

    public static CancellationSignal bindLongAndCreateSignal(RoomSQLiteQuery statement, int index, long value) {
        // bindLong uses Room's 1-based argument index. The returned signal is new and has no link
        // to the statement.
        statement.bindLong(index, value);
        return new CancellationSignal();
    }

    public static String concatWithInt(String str, int i) {
        var sb = new StringBuilder(str);
        var number = sb.append(i);
        return number.toString();
    }

    public static String concat(String str, String str2) {
        return str + str2;
    }

    /**
     * Returns the full builder contents, including whatever sb already held.
     */
    public static String appendLongAndString(StringBuilder sb, long j, String str) {
        var append = sb.append(j);
        append.append(str);
        return sb.toString();
    }

    public static String appendStringAndChar(StringBuilder sb, String str, char delimiter) {
        sb.append(str);
        sb.append(delimiter);
        return sb.toString();
    }

    public static String appendTwoStrings(StringBuilder sb, String first, String second) {
        sb.append(first);
        sb.append(second);
        return sb.toString();
    }

    // The single known implementation of the service, listed directly.
    public static Iterator loadServices() {
        try {
            // The one-element list supplies the Iterator a service lookup would return; any
            // failure while creating the factory becomes a ServiceConfigurationError that carries
            // the cause.
            return Arrays.asList(new MainDispatcherFactory[]{new AndroidDispatcherFactory()}).iterator();
        } catch (Throwable throwable) {
            throw new ServiceConfigurationError(throwable.getMessage(), throwable);
        }
    }

    public static void fail(int i, int i2, Class cls) {
        // Ignores its arguments and always throws NullPointerException, so it never returns
        // normally.
        throw null;
    }

    /**
     * Runs in this fixed order: both onTagEnd calls, then finalize.
     */
    public static void bindAndClose(TagConsumer consumer, Tag firstTag, TagConsumer consumer2, Tag secondTag,
                                    TagConsumer consumer3) {
        consumer.onTagEnd(firstTag);
        consumer2.onTagEnd(secondTag);
        // The value returned by finalize is discarded.
        consumer3.finalize();
    }

    public static void checkNull(Object obj) {
        // Passes only for null; any non-null object throws ClassCastException.
        if (obj != null) {
            throw new ClassCastException();
        }
    }

    public static void appendFourStrings(StringBuilder sb, String first, String second, String third, String fourth) {
        sb.append(first);
        sb.append(second);
        sb.append(third);
        sb.append(fourth);
    }

    /**
     * The names the DAOs call bindLongAndCreateSignal by.
     */
    public static CancellationSignal bindWithSignal(RoomSQLiteQuery statement, int index, long value) {
        return bindLongAndCreateSignal(statement, index, value);
    }

    /**
     * Like its neighbours, this adds nothing to bindLongAndCreateSignal: each call binds the value
     * and returns a fresh signal.
     */
    public static CancellationSignal bindLongWithSignal(RoomSQLiteQuery statement, int index, long value) {
        return bindLongAndCreateSignal(statement, index, value);
    }

    public static CancellationSignal bindAndCreateSignal(RoomSQLiteQuery statement, int index, long value) {
        return bindLongAndCreateSignal(statement, index, value);
    }

    public static CancellationSignal createSignal(RoomSQLiteQuery statement, int index, long value) {
        return bindLongAndCreateSignal(statement, index, value);
    }

    public static CancellationSignal bindAndSignal(RoomSQLiteQuery statement, int index, long value) {
        return bindLongAndCreateSignal(statement, index, value);
    }
}
