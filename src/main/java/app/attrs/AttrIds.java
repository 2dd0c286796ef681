/*
 * Keeps two int arrays of attribute resource ids, the first with two entries and the second with
 * seven, read by position.
 */
package app.attrs;

// Attribute resource ids of two styleables.
public final class AttrIds {
    public static final int[] themeAttrs = {
            2130969286,
            2130969813
    };
    public static final int[] styleableAttrs = {
            16842931,
            2130969321,
            2130969322,
            2130969323,
            2130969372,
            2130969385,
            2130969386
    };
}
