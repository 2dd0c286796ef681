/*
 * Masks a view's text by showing a bullet at every position while keeping the real length, so the
 * displayed text has as many characters as the source. getTransformation wraps the source in a
 * view class that reads only the length from it.
 */
package app.ui;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

// Shows every character of the text as a bullet
//
public final class PasswordMaskTransformationMethod extends PasswordTransformationMethod {

    @Override
    public final CharSequence getTransformation(CharSequence source, View view) {
        PasswordMaskTransformationMethod.MaskedCharSequence maskedCharSequence = new MaskedCharSequence();
        maskedCharSequence.source = source;

        return maskedCharSequence;
    }


    /**
     * The source's characters are never returned: charAt ignores the index.
     */
    public final class MaskedCharSequence implements CharSequence {
        public CharSequence source;

        @Override
        public final char charAt(int index) {
            return '\u2022';
        }

        @Override
        public final int length()  {
            return source.length();
        }

        @Override
        public final CharSequence subSequence(int start, int end) {
            MaskedCharSequence masked = new MaskedCharSequence();
            // Substrings stay masked, because the slice is taken from the source and wrapped
            // again.
            masked.source = source.subSequence(start, end);
            return masked;
        }
    }
}
