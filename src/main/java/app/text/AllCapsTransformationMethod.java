/*
 * Shows text in upper case by following the rules of a chosen locale, and does nothing when focus
 * changes.
 */
package app.text;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import java.util.Locale;

public final class AllCapsTransformationMethod implements TransformationMethod {
    public Locale locale;

    @Override
    public CharSequence getTransformation(CharSequence charSequence, View view) {
        // Null input gives null back. Other text becomes a new upper-cased String, so "Total 5"
        // shows as "TOTAL 5" and spans are dropped.
        return charSequence != null ? charSequence.toString().toUpperCase(this.locale) : null;
    }

    @Override
    public void onFocusChanged(View view, CharSequence charSequence, boolean z, int i, Rect rect) {
    }
}
