/*
 * Holds four mutable float settings for the bar's cradle: two offsets, a radius and a margin.
 */
package app.ui.bottomappbar;

public final class BottomAppBarCradleState extends y8.e_2 implements Cloneable {
    public float cradleHorizontalOffset;
    public float cradleVerticalOffset;

    public float cradleRadius;
    public float cradleMargin;
}
