/*
 * Callbacks the sticky-header decoration uses to find, inflate and bind a header for an adapter
 * position.
 */
package app.widget.sticky;

import android.view.View;

public interface StickyHeader {
    void bindHeader(View view, Integer position);
    java.lang.Boolean isHeader(Integer position);
    java.lang.Integer getHeaderLayoutId();

    java.lang.Integer getHeaderPosition(Integer position);
}
