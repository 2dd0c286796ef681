package app.res.attrs;

// Attribute ids of a styleable, in declaration order.
public final class ThemeAttrs {
    /**
     * Order matters: styleable indices used to read a TypedArray are positions in this array.
     */
    public static final int[] ATTRS = {16842948, 16842987, 16842993, 2130969133, 2130969134, 2130969135, 2130969136,
            2130969137, 2130969319, 2130969711, 2130969779, 2130969794};
}
