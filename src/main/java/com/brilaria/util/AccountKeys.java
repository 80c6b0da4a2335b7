package com.brilaria.util;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Text helpers for quotes and trade input: numbers with a fixed count of decimals, prices with a
 * leading sign character against a base (the screens take the colour from it and strip it),
 * quantities in a unit with 万/亿 for large values, fixed-width byte strings, number checks.
 * The other names the callers use lead to these few rules.
 */
public final class AccountKeys {

    /** The value with the given count of decimals, e.g. (1.456, 2) gives "1.46", (-2, 1) "-2.0". */
    public static String format(double value, int decimals) {
        if (decimals < 0) {
            decimals = 0;
        }
        return String.format(Locale.US, "%." + decimals + "f", value);
    }

    public static String formatDecimal(double value, int decimals) {
        return format(value, decimals);
    }

    /**
     * A price behind a sign character that compares it with base: '+' above, '-' below, ' ' equal.
     * (10.5, 10, 2) gives "+10.50"; a change against 0, (-0.3, 0, 2), gives "--0.30", which reads
     * "-0.30" once the screen strips the sign character.
     */
    public static String format(double value, double base, int decimals) {
        char sign = value > base ? '+' : value < base ? '-' : ' ';
        return sign + format(value, decimals);
    }

    public static String formatPrice(double value, double base, int decimals) {
        return format(value, base, decimals);
    }

    /**
     * A volume or an indicator value as it is. With abbreviate, 10 000 and more is shown in 万 and
     * 100 000 000 and more in 亿, with two decimals: (123456, 0, true, 2) gives "12.35万". scale is
     * the decimals or scale count of the contract the callers hand over; the value is not divided by it
     * (a short lot size takes the overload below).
     */
    public static String format(double value, int decimals, boolean abbreviate, int scale) {
        if (abbreviate) {
            if (Math.abs(value) >= 100000000d) {
                return format(value / 100000000d, 2) + "亿";
            }
            if (Math.abs(value) >= 10000d) {
                return format(value / 10000d, 2) + "万";
            }
        }
        return format(value, decimals);
    }

    /** A quantity counted in the lot size (value / unit): the quote panel hands its lotSize (a short). */
    public static String format(double value, int decimals, boolean abbreviate, short unit) {
        return formatQuantity(value, decimals, abbreviate, unit);
    }

    /** A quantity counted in unit (value / unit), as the list shows volumes: (1200, 0, true, 100) gives "12". */
    public static String formatQuantity(double value, int decimals, boolean abbreviate, int unit) {
        return format(unit > 0 ? value / unit : value, decimals, abbreviate, 0);
    }

    public static String formatScaled(double value, int decimals, boolean abbreviate, int scale) {
        return format(value, decimals, abbreviate, scale);
    }

    public static String formatVolume(double value, int decimals, boolean abbreviate, int scale) {
        return format(value, decimals, abbreviate, scale);
    }

    /** Two digits at least: 9 gives "09". */
    public static String format(long number) {
        return CellText.pad((int) number, 2);
    }

    public static String pad2(int number) {
        return format(number);
    }

    /** A fixed-width byte string (UTF-8, 0-padded) as text, up to the first 0 byte, trimmed. */
    public static String toText(byte[] data) {
        if (data == null) {
            return "";
        }
        int n = 0;
        while (n < data.length && data[n] != 0) {
            n++;
        }
        return new String(data, 0, n, StandardCharsets.UTF_8).trim();
    }

    public static String format(byte[] data) {
        return toText(data);
    }

    public static String toKey(byte[] code) {
        return toText(code);
    }

    public static String formatCode(byte[] code) {
        return toText(code);
    }

    public static String normalize(byte[] name) {
        return toText(name);
    }

    public static String displayName(byte[] name) {
        return toText(name);
    }

    public static String formatName(byte[] name) {
        return toText(name);
    }

    /** A whole text body (UTF-8). */
    public static String decode(byte[] body) {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The market id as text, "" for market 0 (no market). */
    public static String lookup(int market) {
        return market == 0 ? "" : String.valueOf(market);
    }

    /**
     * Digits only, or with decimals also digits with one decimal point between digits; empty text,
     * signs and spaces fail.
     */
    public static boolean isValidNumber(String text, boolean decimals) {
        if (text == null) {
            return false;
        }
        return text.matches(decimals ? "\\d+(\\.\\d+)?" : "\\d+");
    }

    public static boolean isValid(String text, boolean decimals) {
        return isValidNumber(text, decimals);
    }

    public static boolean isNumeric(String text, boolean decimals) {
        return isValidNumber(text, decimals);
    }

    /** A number other than zero ("0", "0.00", "" and words have no value). */
    public static boolean hasValue(String text) {
        return isValidNumber(text, true) && new BigDecimal(text).signum() != 0;
    }

    /** The sum of two decimal texts; a text that is no number counts as 0. */
    public static BigDecimal add(String a, String b) {
        return toDecimal(a).add(toDecimal(b));
    }

    private static BigDecimal toDecimal(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }
}
