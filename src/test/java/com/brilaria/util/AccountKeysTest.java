/*
 * Plain unit tests of the AccountKeys formatting helpers: prices signed against a base, quantities
 * divided by a unit and shortened with 万 or 亿, the number-entry check, and fixed-width byte text
 * cut at its first zero byte.
 */
package com.brilaria.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AccountKeysTest {

    /** The quote screens take the colour from the first character and strip it. */
    @Test
    public void priceCarriesSignAgainstBase() {
        // 10.5 above base 10 gets "+", 9.5 below gets "-", and a price equal to the base gets a
        // space; the last argument sets the decimals, so 2 gives "10.00" and 3 gives "9.500".
        assertEquals("+10.50", AccountKeys.formatPrice(10.5f, 10f, 2));
        assertEquals("-9.500", AccountKeys.format(9.5f, 10f, 3));
        assertEquals(" 10.00", AccountKeys.format(10f, 10f, (byte) 2));
    }

    @Test
    public void quantityIsCountedInUnitAndAbbreviated() {
        // 1200 in a unit of 100 is 12; with the flag true, 123456 becomes 12.35万 and 300000000
        // becomes 3.00亿, while 123456.7 with the flag false keeps its full digits at 2 decimals.
        assertEquals("12", AccountKeys.formatQuantity(1200, 0, true, 100));
        assertEquals("12.35万", AccountKeys.formatQuantity(123456L, 0, true, (short) 1));
        assertEquals("3.00亿", AccountKeys.format(300000000L, 0, true, 1));
        assertEquals("123456.70", AccountKeys.formatScaled(123456.7, 2, false, 1));
    }

    @Test
    public void numberCheckRejectsEmptySignsAndSecondPoint() {
        // The second argument admits a decimal point: "12.5" passes with true and fails with
        // false.
        assertTrue(AccountKeys.isValidNumber("12.5", true));
        assertFalse(AccountKeys.isValidNumber("12.5", false));
        assertFalse(AccountKeys.isValidNumber("", true));
        assertFalse(AccountKeys.isValidNumber("-3", true));
        assertFalse(AccountKeys.isValidNumber("1.2.3", true));
        assertFalse(AccountKeys.hasValue("0.00"));
        assertTrue(AccountKeys.hasValue("2"));
    }

    @Test
    public void fixedWidthTextStopsAtFirstZero() {
        assertEquals("IF2612", AccountKeys.toKey(new byte[] {'I', 'F', '2', '6', '1', '2', 0, 0}));
        assertEquals("", AccountKeys.toText(new byte[8]));
    }
}
