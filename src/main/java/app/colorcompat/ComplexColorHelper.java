/*
 * Static helpers for reading attributes during XML inflation. They choose a themed or unthemed
 * attribute lookup, test whether the parser carries an attribute in the Android namespace, pick a
 * theme attribute with a fallback, and turn a styled attribute into a ComplexColor.
 * inflateComplexColor uses hasAndroidAttr as a gate before it reads the TypedArray.
 */
package app.colorcompat;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;

import org.xmlpull.v1.XmlPullParser;

public final class ComplexColorHelper {

    public static TypedArray obtainStyledAttrs(Resources res, Resources.Theme theme, AttributeSet attrs, int[] styleable) {
            // Without a theme, attributes resolve only against resources. With a theme, theme
            // values apply, with no default style attribute or resource (both 0).
            return theme == null ? res.obtainAttributes(attrs, styleable) : theme.obtainStyledAttributes(attrs, styleable, 0, 0);
        }

    public static boolean hasAndroidAttr(XmlPullParser parser, String attr) {
            return parser.getAttributeValue("http://schemas.android.com/apk/res/android", attr) != null;
        }

    public static int pickThemeAttr(Context context, int attr, int fallbackAttr) {
            TypedValue tv = new TypedValue();
            context.getTheme().resolveAttribute(attr, tv, true);
            // Returns an attribute id, not its value: attr when the current theme resolves it to a
            // resource id, else fallbackAttr.
            return tv.resourceId != 0 ? attr : fallbackAttr;
        }

    public static String getStringOrFallback(TypedArray a, int primaryIndex, int fallbackIndex) {
            String value = a.getString(primaryIndex);
            return value != null ? value : a.getString(fallbackIndex);
        }

    public static ComplexColor inflateComplexColor(TypedArray a, XmlPullParser parser, Resources.Theme theme, String androidAttr, int styleableIndex) {
            if (!hasAndroidAttr(parser, androidAttr)) {
                return new ComplexColor(null, null, 0);
            }
            TypedValue tv = new TypedValue();
            a.getValue(styleableIndex, tv);
            // literal color value types
            if (tv.type >= 28 && tv.type <= 31) {
                return new ComplexColor(null, null, tv.data);
            }
            Resources res = a.getResources();
            // Any other value is read as a resource id and inflated with the given theme. An
            // exception is logged and, like a null result, yields the same (null, null, 0)
            // fallback used for a missing attribute.
            int resId = a.getResourceId(styleableIndex, 0);
            ComplexColor color = null;
            try {
                color = ComplexColor.inflate(res, resId, theme);
            } catch (Exception e) {
                Log.e("ComplexColorCompat", "Failed to inflate ComplexColor.", e);
            }
            return color != null ? color : new ComplexColor(null, null, 0);
        }
}
