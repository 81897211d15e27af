/*
 * Checks Util's static helpers under Robolectric: day counts between epoch-millisecond times,
 * counted from now or from a given start, and the empty-string, network, progress dialog,
 * underline and toast helpers on a plain Activity.
 */
package app.sollelia.update;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    private static long millis(LocalDateTime time) {
        // TimeZone.setDefault also changes ZoneId.systemDefault, so inside the DST block this
        // converts as New York time.
        return time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    @Test
    public void dayCountsAcrossMonthEndDstAndInThePast() {
        LocalDate today = LocalDate.now();
        // The first day of the month after next always lies past a month end; the expected count
        // comes from ChronoUnit, whole calendar days regardless of the 1 a.m. hour.
        LocalDate nextMonths = today.plusMonths(2).withDayOfMonth(1);
        assertEquals(ChronoUnit.DAYS.between(today, nextMonths), Util.getRemainingDays(millis(nextMonths.atTime(1, 0))));
        assertEquals(-10, Util.getRemainingDays(millis(today.minusDays(10).atTime(23, 0))));

        String created = "" + millis(LocalDateTime.of(2026, 1, 30, 10, 0));
        // One day left in January, 28 in February and 2 in March make 31; the later hour of the
        // end time adds no day.
        assertEquals(31, Util.getCountOfDays(created, "" + millis(LocalDateTime.of(2026, 3, 2, 15, 0))));
        assertEquals(-5, Util.getCountOfDays("", "" + millis(today.minusDays(5).atTime(12, 0))));

        TimeZone zone = TimeZone.getDefault();
        // The New York clocks move forward between these two times, so they are 71 hours apart,
        // yet the count must be 3, not 71 / 24 rounded down to 2.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            String beforeDst = "" + millis(LocalDateTime.of(2026, 3, 7, 10, 0));
            assertEquals(3, Util.getCountOfDays(beforeDst, "" + millis(LocalDateTime.of(2026, 3, 10, 10, 0))));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void helpers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Util.isNullOrEmptyString(null));
        assertTrue(Util.isNullOrEmptyString(""));
        // A lone space counts as not empty, so the check does not trim.
        assertFalse(Util.isNullOrEmptyString(" "));

        assertTrue(Util.isNetworkAvailableWithMessage(activity));
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(Util.isNetworkAvailableWithMessage(activity));
        assertEquals("The Internet connection\nappears to be offline.", ShadowToast.getTextOfLatestToast());

        Util.showProgressDialog(activity, "Please wait ...");
        assertTrue(Util.pDialog.isShowing());
        Util.cancelProgressDialog();
        assertFalse(Util.pDialog.isShowing());

        EditText field = new EditText(activity);
        activity.setContentView(field);

        Util.underLineTextView(field, "link");
        assertEquals(1, ((Spanned) field.getText()).getSpans(0, 4, UnderlineSpan.class).length);
        Util.showToastMsg(activity, "hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }
}
