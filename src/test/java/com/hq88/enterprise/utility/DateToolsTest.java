/*
 * Checks DateTools.formatTimeString. Times today and exactly one day earlier get their day labels.
 * Other dates become month/day without leading zeros, whether given as a date string or as epoch
 * milliseconds in text, and unparseable input comes back unchanged.
 */
package com.hq88.enterprise.utility;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateToolsTest {
    @Test
    public void todayYesterdayElseMonthSlashDay() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        assertEquals("今天", DateTools.formatTimeString(null, f.format(new Date(now))));
        assertEquals("昨天", DateTools.formatTimeString(null, f.format(new Date(now - 86400000L))));
        assertEquals("3/5", DateTools.formatTimeString(null, "2020-03-05"));
        // The deprecated Date constructor counts years from 1900 and months from 0, so this is 25
        // December 2020 in the default time zone.
        assertEquals("12/25", DateTools.formatTimeString(null, String.valueOf(new Date(120, 11, 25, 12, 0).getTime())));
    }

    @Test
    public void unreadableTimeComesBackAsGiven() {
        assertEquals("soon", DateTools.formatTimeString(null, "soon"));
        assertEquals("2020-13-40", DateTools.formatTimeString(null, "2020-13-40"));
    }
}
