/*
 * Checks how CellText decodes the server's packed time integer, and that setNow fills its fields
 * in UTC in a form that setTime reads back.
 */
package com.brilaria.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CellTextTest {

    /**
     * Years since 2000 sit in bits 9 and up of the date, month in bits 5-8 and day in bits 0-4,
     * with the date shifted above hour (12-16), minute (6-11) and second (0-5); 2026-12-16 gives
     * date 13712, and the whole value stays a positive int only while year - 2000 is below 32.
     */
    private static int pack(int year, int month, int day, int hour, int minute, int second) {
        int date = ((year - 2000) << 9) | (month << 5) | day;
        return (date << 17) | (hour << 12) | (minute << 6) | second;
    }

    @Test
    public void decodesPackedServerTime() {
        CellText t = new CellText();
        t.setTime(pack(2026, 12, 16, 1, 30, 59));
        assertEquals(2026, t.year);
        assertEquals(12, t.month);
        assertEquals(16, t.day);
        assertEquals(1, t.hour);
        assertEquals(30, t.minute);
        assertEquals(59, t.second);
        // getDate gives the date part alone, the packed value shifted right by 17, so the time
        // fields drop out.
        assertEquals(pack(2026, 12, 16, 0, 0, 0) >> 17, t.getDate());
        // With both flags false the text is month/day and hour:minute, zero-padded and without
        // seconds.
        assertEquals("12/16 01:30", t.toText(false, false));
    }

    /** The screens add 8 hours to the server's hours, so setNow must give UTC like the server. */
    @Test
    public void nowIsUtc() {
        // With the default zone at UTC+8, an hour taken from local time would be eight hours off
        // the UTC expectation; the finally block restores the zone for the other tests.
        java.util.TimeZone old = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
        CellText t = new CellText();
        long before = System.currentTimeMillis();
        try {
            t.setNow();
        } finally {
            java.util.TimeZone.setDefault(old);
        }
        java.util.Calendar utc = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        utc.setTimeInMillis(before);
        int expected = utc.get(java.util.Calendar.HOUR_OF_DAY);
        int got = t.hour;
        // the hour may have just rolled over between the two reads
        org.junit.Assert.assertTrue(got == expected || got == (expected + 1) % 24);
        CellText back = new CellText();
        // The packed value from setNow must decode to the same day and minute through setTime.
        back.setTime(t.value);
        assertEquals(t.day, back.day);
        assertEquals(t.minute, back.minute);
    }
}
