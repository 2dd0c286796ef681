/*
 * Stands in for PersianDateFormat of the Persian (Jalali) calendar library saman.zamani.persiandate,
 * which Maven Central does not serve. Own code, written from the patterns this app uses.
 */
package saman.zamani.persiandate;

import java.util.Locale;

/**
 * Formats a PersianDate by a pattern of letters: Y year, m month and d day with two digits, j day
 * of the month, F month name, l weekday name, H hour (00-23), i minute, s second. Other characters
 * are copied as they are.
 */
public class PersianDateFormat {
    private static final String[] DAY_NAMES = {"شنبه", "یکشنبه", "دوشنبه", "سه‌شنبه", "چهارشنبه",
            "پنجشنبه", "جمعه"};

    private final String pattern;

    public PersianDateFormat(String pattern) {
        this.pattern = pattern;
    }

    public String format(PersianDate date) {
        StringBuilder out = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            switch (c) {
                case 'Y': out.append(date.getYear()); break;
                case 'm': out.append(twoDigits(date.getMonth())); break;
                case 'd': out.append(twoDigits(date.getDay())); break;
                case 'j': out.append(date.getDay()); break;
                case 'F': out.append(date.monthName(date.getMonth())); break;
                case 'l': out.append(DAY_NAMES[PersianDate.dayOfWeek(date)]); break;
                case 'H': out.append(twoDigits(date.getHour())); break;
                case 'i': out.append(twoDigits(date.getMinute())); break;
                case 's': out.append(twoDigits(date.getSecond())); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    private static String twoDigits(int value) {
        return String.format(Locale.ENGLISH, "%02d", value);
    }
}
