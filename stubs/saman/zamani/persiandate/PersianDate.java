/*
 * Stands in for PersianDate of the Persian (Jalali) calendar library saman.zamani.persiandate,
 * which Maven Central does not serve. Own code, written from what this app calls: a moment in
 * time read as a Jalali date and local time of day, with the real Jalali <-> Gregorian conversion.
 */
package saman.zamani.persiandate;

import java.util.GregorianCalendar;

/** A moment (milliseconds since 1970) seen as a Jalali (Solar Hijri) date and local time. */
public class PersianDate {
    private static final String[] MONTH_NAMES = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد",
            "شهریور", "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    // Jalali years (before 1 Farvardin) where the 33-year leap cycle shifts
    private static final int[] BREAKS = {-61, 9, 38, 199, 426, 686, 756, 818, 1111, 1181, 1210, 1635,
            2060, 2097, 2192, 2262, 2324, 2394, 2456, 3178};

    private long time;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;
    private int millisecond;

    /** Now. */
    public PersianDate() {
        this(System.currentTimeMillis());
    }

    public PersianDate(Long time) {
        setTimeInternal(time);
    }

    public Long getTime() {
        return time;
    }

    public int getYear() { return year; }
    public int getMonth() { return month; }
    public int getDay() { return day; }
    public int getHour() { return hour; }
    public int getMinute() { return minute; }
    public int getSecond() { return second; }

    // Each setter keeps the other fields and moves the moment to match; a day past the month's
    // end runs on into the next month.
    public void setYear(int year) { this.year = year; updateTime(); }
    public void setMonth(int month) { this.month = month; updateTime(); }
    public void setDay(int day) { this.day = day; updateTime(); }
    public void setHour(int hour) { this.hour = hour; updateTime(); }
    public void setMinute(int minute) { this.minute = minute; updateTime(); }
    public void setSecond(int second) { this.second = second; updateTime(); }

    public void setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        updateTime();
    }

    /** Days in this date's month: 31 for the first six, 30 for the next five, 29 or 30 for Esfand. */
    public int monthLength() {
        return monthLength(year, month);
    }

    public void addDays(int days) {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(time);
        calendar.add(GregorianCalendar.DAY_OF_MONTH, days);
        setTimeInternal(calendar.getTimeInMillis());
    }

    public void subtractDays(int days) {
        addDays(-days);
    }

    /** Moves by whole Jalali months; a day past the new month's end becomes its last day. */
    public void addMonths(int months) {
        int index = year * 12 + month - 1 + months;
        year = Math.floorDiv(index, 12);
        month = Math.floorMod(index, 12) + 1;
        day = Math.min(day, monthLength(year, month));
        updateTime();
    }

    public void addYears(int years) {
        year += years;
        day = Math.min(day, monthLength(year, month));
        updateTime();
    }

    /** Persian name of the month, 1 (Farvardin) to 12 (Esfand). */
    public String monthName(int month) {
        return MONTH_NAMES[month - 1];
    }

    /** Day of the week counted from Saturday: 0 for Saturday up to 6 for Friday. */
    public static int dayOfWeek(PersianDate date) {
        // 1 January 1970 was a Thursday, day 5 counted from Saturday
        return Math.floorMod(toEpochDay(date.year, date.month, date.day) + 5, 7);
    }

    public static boolean isLeapYear(int year) {
        return leapIndex(year) == 0;
    }

    static int monthLength(int year, int month) {
        if (month <= 6) return 31;
        if (month <= 11) return 30;
        return isLeapYear(year) ? 30 : 29;
    }

    private void setTimeInternal(long time) {
        this.time = time;
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(time);
        long epochDay = daysFromCivil(calendar.get(GregorianCalendar.YEAR),
                calendar.get(GregorianCalendar.MONTH) + 1, calendar.get(GregorianCalendar.DAY_OF_MONTH));
        int[] jalali = fromEpochDay(epochDay);
        year = jalali[0];
        month = jalali[1];
        day = jalali[2];
        hour = calendar.get(GregorianCalendar.HOUR_OF_DAY);
        minute = calendar.get(GregorianCalendar.MINUTE);
        second = calendar.get(GregorianCalendar.SECOND);
        millisecond = calendar.get(GregorianCalendar.MILLISECOND);
    }

    private void updateTime() {
        int[] civil = civilFromDays(toEpochDay(year, month, day));
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.clear();
        calendar.set(civil[0], civil[1] - 1, civil[2], hour, minute, second);
        calendar.set(GregorianCalendar.MILLISECOND, millisecond);
        time = calendar.getTimeInMillis();
    }

    /** Days since 1970-01-01 of a Jalali date; a day or month past its range runs on. */
    static long toEpochDay(int year, int month, int day) {
        year += Math.floorDiv(month - 1, 12);
        month = Math.floorMod(month - 1, 12) + 1;
        long monthStart = month <= 7 ? (month - 1) * 31L : 186L + (month - 7) * 30L;
        return firstDayOfYear(year) + monthStart + day - 1;
    }

    /** Jalali year, month and day of a day counted from 1970-01-01. */
    static int[] fromEpochDay(long epochDay) {
        int year = civilFromDays(epochDay)[0] - 621;
        long start = firstDayOfYear(year);
        if (epochDay < start) {
            year--;
            start = firstDayOfYear(year);
        }
        int dayOfYear = (int) (epochDay - start);
        if (dayOfYear < 186) {
            return new int[]{year, dayOfYear / 31 + 1, dayOfYear % 31 + 1};
        }
        dayOfYear -= 186;
        return new int[]{year, dayOfYear / 30 + 7, dayOfYear % 30 + 1};
    }

    /** Epoch day of 1 Farvardin (Nowruz) of a Jalali year, which falls in March of year + 621. */
    private static long firstDayOfYear(int year) {
        return daysFromCivil(year + 621, 3, marchDay(year));
    }

    // Counts the Jalali leap years up to the given year along the cycle breaks: gives the March day
    // of Nowruz, and where the year stands in its four-year leap pattern (0 for a leap year).
    private static int[] cycle(int year) {
        int gregorianYear = year + 621;
        int leapJalali = -14;
        int previous = BREAKS[0];
        int jump = 0;
        for (int i = 1; i < BREAKS.length; i++) {
            int next = BREAKS[i];
            jump = next - previous;
            if (year < next) break;
            leapJalali += jump / 33 * 8 + Math.floorMod(jump, 33) / 4;
            previous = next;
        }
        int n = year - previous;
        leapJalali += n / 33 * 8 + (Math.floorMod(n, 33) + 3) / 4;
        if (Math.floorMod(jump, 33) == 4 && jump - n == 4) leapJalali++;
        int leapGregorian = gregorianYear / 4 - (gregorianYear / 100 + 1) * 3 / 4 - 150;
        int march = 20 + leapJalali - leapGregorian;
        if (jump - n < 6) n = n - jump + (jump + 4) / 33 * 33;
        int leap = Math.floorMod(Math.floorMod(n + 1, 33) - 1, 4);
        if (leap == -1) leap = 4;
        return new int[]{march, leap};
    }

    private static int marchDay(int year) {
        return cycle(year)[0];
    }

    private static int leapIndex(int year) {
        return cycle(year)[1];
    }

    // Gregorian date <-> days since 1970-01-01, proleptic Gregorian calendar
    static long daysFromCivil(int year, int month, int day) {
        year -= month <= 2 ? 1 : 0;
        long era = Math.floorDiv(year, 400);
        long yearOfEra = year - era * 400;
        long dayOfYear = (153L * (month + (month > 2 ? -3 : 9)) + 2) / 5 + day - 1;
        long dayOfEra = yearOfEra * 365 + yearOfEra / 4 - yearOfEra / 100 + dayOfYear;
        return era * 146097 + dayOfEra - 719468;
    }

    static int[] civilFromDays(long epochDay) {
        long z = epochDay + 719468;
        long era = Math.floorDiv(z, 146097);
        long dayOfEra = z - era * 146097;
        long yearOfEra = (dayOfEra - dayOfEra / 1460 + dayOfEra / 36524 - dayOfEra / 146096) / 365;
        long dayOfYear = dayOfEra - (365 * yearOfEra + yearOfEra / 4 - yearOfEra / 100);
        long mp = (5 * dayOfYear + 2) / 153;
        int day = (int) (dayOfYear - (153 * mp + 2) / 5 + 1);
        int month = (int) (mp < 10 ? mp + 3 : mp - 9);
        int year = (int) (yearOfEra + era * 400 + (month <= 2 ? 1 : 0));
        return new int[]{year, month, day};
    }
}
