/*
 * Pins down the date helpers: today, and seven and thirty calendar days earlier, in ISO form, plus
 * an inclusive list of days that crosses a year end.
 */
package com.miroza.smartcalling.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void reportDatesAreCalendarDaysBeforeToday() {
        assertEquals(LocalDate.now().toString(), Utils.getCurrentDate(""));
        // LocalDate arithmetic handles month lengths, so the expected value stays correct near the
        // start of a month.
        assertEquals(LocalDate.now().minusDays(7).toString(), Utils.get7DayseforeDate(""));
        assertEquals(LocalDate.now().minusDays(30).toString(), Utils.get30DayseforeDate(""));
    }

    @Test
    public void graphDaysIncludeBothEndsAcrossAYearEnd() {
        // Both end dates are included, and the month and year roll over from December 31 to
        // January 1.
        assertEquals(Arrays.asList("2026-12-30", "2026-12-31", "2027-01-01"), Utils.getDatesBetweenTwoDates("2026-12-30", "2027-01-01"));
    }
}
