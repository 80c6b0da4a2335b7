package com.brilaria.util;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * A server time taken apart. The server packs a time into one int:
 * (date << 17) | (hour << 12) | (minute << 6) | second, with date = (year - 2000) << 9 | month << 5 | day.
 * Hours are UTC. set, setTime and setDate are the callers' names for the same decode.
 */
public final class CellText {
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
    /** The packed value last decoded. */
    public long value;
    /** The month of a time given to setCode. */
    public int first;
    /** Month, day and year text of setValue, two digits each. */
    public String monthText = "";
    public String dayText = "";
    public String yearText = "";

    public final void setTime(long packed) {
        value = packed;
        int date = (int) (packed >>> 17);
        year = 2000 + ((date >> 9) & 0x3F);
        month = (date >> 5) & 0x0F;
        day = date & 0x1F;
        hour = (int) (packed >> 12) & 0x1F;
        minute = (int) (packed >> 6) & 0x3F;
        second = (int) packed & 0x3F;
    }

    public final void set(long packed) {
        setTime(packed);
    }

    public final void setDate(long packed) {
        setTime(packed);
    }

    /** The current time, in UTC like the server's. */
    public final void setNow() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        second = c.get(Calendar.SECOND);
        value = ((long) (((year - 2000) << 9) | (month << 5) | day) << 17) | (hour << 12) | (minute << 6) | second;
    }

    /** The packed date (the value >> 17), as ServerTime.current >> 17 gives it. */
    public final long getDate() {
        return value >> 17;
    }

    /** The date of a packed time as the pair first/second = month/day (second then holds the day). */
    public final void setCode(int code) {
        setTime(code);
        first = month;
        second = day;
    }

    /** Takes a packed time apart into the month, day and year texts. */
    public final void setValue(int packed) {
        setTime(packed);
        monthText = pad(month, 2);
        dayText = pad(day, 2);
        yearText = pad(year % 100, 2);
    }

    /** "MM/DD", or "YY/MM/DD" with the year. */
    public final String format(boolean withYear) {
        return withYear ? yearText + "/" + monthText + "/" + dayText : monthText + "/" + dayText;
    }

    /** "MM/DD HH:MM", with "YYYY/" in front and ":SS" behind as asked. */
    public final String toText(boolean withYear, boolean withSeconds) {
        StringBuffer sb = new StringBuffer();
        if (withYear && year != 0) { // the chart's info box clears the year it leaves out
            sb.append(year).append('/');
        }
        sb.append(pad(month, 2)).append('/').append(pad(day, 2)).append(' ');
        sb.append(pad(hour, 2)).append(':').append(pad(minute, 2));
        if (withSeconds) {
            sb.append(':').append(pad(second, 2));
        }
        return sb.toString();
    }

    /** "YYYY/MM/DD" in full, else "YY/MM/DD". */
    public final String toDateText(boolean full) {
        return (full ? String.valueOf(year) : pad(year % 100, 2)) + "/" + pad(month, 2) + "/" + pad(day, 2);
    }

    /** The number with leading zeros up to width digits. */
    public static String pad(int number, int width) {
        StringBuffer sb = new StringBuffer(String.valueOf(number));
        while (sb.length() < width) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }
}
