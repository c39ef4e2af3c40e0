/*
 * Checks the settings ZeusCore reads after launch, its init flag, and that uploadInfo reaches the
 * server started by startServer. Also checks that DateTimeUtils matches java.util.Calendar field
 * by field.
 */
package com.zeus.core;

import static com.unity3d.player.ActivityHarness.*;
import static org.junit.Assert.*;

import com.zeus.config.time.DateTimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import standin.location.IpLocationServer;

@RunWith(RobolectricTestRunner.class)
public class ZeusCoreTest {

    @Test
    public void settingsInitAndUploadsWork() throws Exception {
        launch();
        assertEquals("拼图大师", ZeusCore.getGameName());
        assertTrue(ZeusCore.isOfflineGame());
        assertFalse(ZeusCore.isNeedPackage());
        ZeusCore.setInit();
        assertTrue(ZeusCore.isInit());

        final IpLocationServer server = startServer();
        try {
            // The test does not wait on the upload itself, so waitFor polls until the server's
            // uploads hold the text.
            ZeusCore.uploadInfo("level=3");
            waitFor(() -> server.uploads.contains("level=3"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void dateTimeUtilsAgreesWithCalendar() {
        Calendar before;
        Calendar after;
        int[] read;
        // Reads are retried until the minute is the same before and after them, so crossing a
        // minute boundary mid-read cannot make the fields disagree with the calendar.
        do {
            before = Calendar.getInstance();
            read = new int[]{DateTimeUtils.getYear(), DateTimeUtils.getMonthOfYear(), DateTimeUtils.getDayOfMonth(),
                    DateTimeUtils.getHourOfDay(), DateTimeUtils.getMinuteOfHour(), DateTimeUtils.getDayOfWeek()};
            after = Calendar.getInstance();
        } while (before.get(Calendar.MINUTE) != after.get(Calendar.MINUTE));
        // DateTimeUtils counts weekdays from Monday as 1 to Sunday as 7: Calendar's Monday 2
        // becomes 1, Saturday 7 becomes 6, and Sunday 1 becomes 7.
        int weekday = after.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 7 : after.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        // Calendar months start at 0, hence the +1 to match a January of 1.
        assertArrayEquals(new int[]{after.get(Calendar.YEAR), after.get(Calendar.MONTH) + 1, after.get(Calendar.DAY_OF_MONTH),
                after.get(Calendar.HOUR_OF_DAY), after.get(Calendar.MINUTE), weekday}, read);
    }
}
