package app.ui;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Returns null to accept an edit and an empty string to reject it, judged on the text as it would
 * read after the edit.
 */
public final class DecimalInputFilter implements InputFilter {
    public final int maxDecimalDigits;
    public final int maxIntegerDigits;
    public final Long maxValue;

    public DecimalInputFilter(int maxIntegerDigits, int maxDecimalDigits, Long maxValue) {
        this.maxIntegerDigits = maxIntegerDigits;
        this.maxDecimalDigits = maxDecimalDigits;
        this.maxValue = maxValue;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = "";

        String newDestString;

        if (dest.toString().isEmpty()) {
            newDestString = source.subSequence(start, end).toString();

        } else if (source.toString().isEmpty()) {
            StringBuilder newDestStringBuilder = new StringBuilder(dest);

            // An empty source deletes the characters from dstart to dend.
            newDestStringBuilder.delete(dstart, dend);

            newDestString = newDestStringBuilder.toString();

        } else {
            StringBuilder newDestStringBuilder = new StringBuilder(dest);

            newDestStringBuilder.replace(dstart, dend, source.subSequence(start, end).toString());

            newDestString = newDestStringBuilder.toString();
        }

        if (newDestString.isEmpty()) {
            // Nothing to check: the field was empty or its last character was deleted
            //
            return null;
        }

        // Keep only digits, '?', '!' and '.' in the destination string
        //
        newDestString = newDestString.replaceAll("[^0-9?!.]", "");

        double newVal;

        try {
            newVal = Double.parseDouble(newDestString.equals(".") ? "0" : newDestString);

        } catch (NumberFormatException nfe) {
            // Text that does not parse as a number rejects the edit.
            return result;
        }

        // A null maxValue sets no upper bound; the digit checks below can still reject.
        if (maxValue != null && newVal > maxValue) {
            // Prevent the user from entering a value that is greater than the maximum limit
            //
            result = "";

        } else {
            // Allow the user to enter a value that is less than or equal to the maximum limit
            //
            result = null;
        }

        // Get the number of digits before or after the decimal point
        //
        String newDestNumber;

        int integerDigits;
        int decimalDigits;

        if (newDestString.contains(".")) {
            integerDigits = newDestString.indexOf(".");

            if (integerDigits > maxIntegerDigits) result = "";

            newDestNumber = newDestString.substring(newDestString.indexOf("."), (newDestString.length() - 1));

            decimalDigits = newDestNumber.length();

            if (decimalDigits > maxDecimalDigits) result = "";

        } else {
            // Without a decimal point every kept character counts as an integer digit: with
            // maxIntegerDigits 3, "123" passes and "1234" is refused.
            integerDigits = newDestString.length();

            if (integerDigits > maxIntegerDigits)  result = "";
        }

        return result;
    }
}
