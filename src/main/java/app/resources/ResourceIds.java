/*
 * Holds fixed arrays of attribute ids for styled-attribute lookups. The ids in each array are in
 * ascending order. Results of such a lookup are read by position, so changing an array's order or
 * length shifts the indexes.
 */
package app.resources;

/**
 * Attribute id arrays used when reading styled attributes.
 */
public final class ResourceIds {
    public static final int[] toolbarAttrs = { 16843173, 16843551, 16844359, 2130968630, 2130969309 };

    public static final int[] searchViewAttrs = { 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185 };

    public static final int[] ratingBarAttrs = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130969177, 2130969186, 2130969187, 2130969188, 2130970018 };

    public static final int[] textAppearanceAttrs = { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };

    public static final int[] dialogAttrs = { 16843173, 16844052 };
}
