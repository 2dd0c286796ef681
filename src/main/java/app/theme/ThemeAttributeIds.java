package app.theme;

/**
 * Holds the attribute ids for one styleable set; callers index it by position, so entries must
 * keep their order.
 */
public final class ThemeAttributeIds {
    // Attribute resource ids, read together as one styleable set.
    public static final int[] themeAttrs = new int[]{
            16843071,
            16843072,
            2130968736,
            2130968737,
            2130968738,
            2130968740,
            2130968741,
            2130968742,
            2130968903,
            2130968904,
            2130968906,
            2130968907,
            2130968909
    };
}
