/*
 * Static one-call helpers. Three map a state number from 1 to 5 to true or false, and throw null
 * makes any other number raise NullPointerException. The rest build strings, a hash, a filled
 * buffer, an attached definition and sets.
 */
package app.util;

import android.text.Editable;

import app.ui.PrefsStore;

import java.util.HashSet;

import qf.n_2;

import rf.j0_2;

public final class EditableTextUtils {
    public static boolean isStateFive(int token) {
        return switch (token) {
            case 1 -> true;
            case 2 -> false;
            case 3 -> true;
            case 4 -> false;
            case 5 -> false;
            default -> throw null;
        };
    }

    public static boolean isStateGroupOne(int token) {
        return switch (token) {
            case 1, 2 -> true;
            case 3, 4 -> false;
            case 5 -> false;
            default -> throw null;
        };
    }

    /**
     * Together with isStateGroupOne, this splits the states into 1–2, 3–4 and 5; only 5 is false
     * here.
     */
    public static boolean isStateGroupTwo(int token) {
        return switch (token) {
            case 1, 2, 3, 4 -> true;
            case 5 -> false;
            default -> throw null;
        };
    }

    /**
     * Integer.hashCode(a) is a itself. Example: a=3, b=4, c=31 gives (3+4)*31 = 217. Large values
     * wrap around silently.
     */
    public static int hashCombineInts(int a, int b, int c) {
        return (Integer.hashCode(a) + b) * c;
    }

    public static int lookupWithPrefix(String prefix, String key, PrefsStore prefsStore, int position) {
        return prefsStore.getInt(position, prefix + key);
    }

    /**
     * Example: ("Y", 7, "M", 5) gives "Y7M5"; the ints are appended without padding.
     */
    public static String concatWithTwoInts(String str, int year, String str2, int month) {
        return str + year + str2 + month;
    }

    public static gb.d_2 createBuffer(String str) {
        var buffer = new gb.d_2();
        j0_2.M(buffer, str);
        return buffer;
    }

    /**
     * The caller gets back the same instance that was passed to module.a.
     */
    public static ii.c_2 createAndAttach(gi.a_2 definition, ki.a_2 module) {
        var obj = new ii.c_2<>(definition);
        module.a(obj);
        return obj;
    }

    /**
     * String.valueOf turns a null Editable into the text "null" rather than failing.
     */
    public static String trimText(Editable editable) {
        return n_2.v0(String.valueOf(editable)).toString();
    }

    public static String concatWithIntAndString(String prefix, int year, String suffix) {
        var sb = new StringBuilder(prefix);
        var append = sb.append(year);
        append.append(suffix);
        return sb.toString();
    }

    public static String concatThreeStrings2(String first, String second, String third) {
        var builder = new StringBuilder(first);
        return builder.append(second).append(third).toString();
    }

    /**
     * Adds b to the given set but returns a new empty set of initialCapacity, not the set it
     * changed.
     */
    public static HashSet addToSet(HashSet hashSet, o1.a_2.b_2 b, int initialCapacity) {
        hashSet.add(b);
        return new HashSet(initialCapacity);
    }

    public static void appendLongAndTwoStrings(StringBuilder sb, long value, String str, String str2) {
        sb.append(value);
        sb.append(str);
        sb.append(str2);
    }
}
