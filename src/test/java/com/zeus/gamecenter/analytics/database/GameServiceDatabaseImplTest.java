/*
 * Tests the ad event table of GameServiceDatabaseImpl: insert, query by id, update, delete and
 * clear. It also covers the limited query for rows not yet uploaded, and the time cut-off that
 * splits recent clicks from uploaded rows. Every assertion on ids relies on each test starting
 * with an empty table.
 */
package com.zeus.gamecenter.analytics.database;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.zeus.gamecenter.analytics.AdEventAnalyticsModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class GameServiceDatabaseImplTest {

    /**
     * One hour in milliseconds, the cut-off passed to the click queries.
     */
    private static final long HOUR = 3600000L;
    private final GameServiceDatabaseImpl database = new GameServiceDatabaseImpl(RuntimeEnvironment.getApplication());

    /** Inserts a row of that age and state; ids count from 1 in insertion order. */
    private void insert(String adType, long ageMillis, boolean install, boolean upload) {
        AdEventAnalyticsModel model = new AdEventAnalyticsModel();
        model.setAdType(adType);
        model.setTimestamp(System.currentTimeMillis() - ageMillis);
        model.setInstall(install);
        model.setUpload(upload);
        assertTrue(database.insertAdEvent(model));
    }

    private static List<Integer> ids(List<AdEventAnalyticsModel> models) {
        return models.stream().map(AdEventAnalyticsModel::getId).collect(Collectors.toList());
    }

    @Test
    public void rowsAreInsertedFoundUpdatedAndDeleted() {
        // A null model must be refused with false, not stored.
        assertFalse(database.insertAdEvent(null));
        for (int i = 0; i < 4; i++) {
            insert("click", 0, false, false);
        }
        AdEventAnalyticsModel first = database.queryAdEvent(1);
        assertEquals("click", first.getAdType());
        assertNull(database.queryAdEvent(99));

        first.setAdType("install");
        database.updateAdEvent(first);
        assertEquals("install", database.queryAdEvent(1).getAdType());

        database.deleteAdEvent(first);
        // Single and list deletes together remove ids 1, 2 and 3, so only id 4 is left.
        database.deleteAdEvent(asList(database.queryAdEvent(2), database.queryAdEvent(3)));
        assertEquals(asList(4), ids(database.queryAllAdEvent()));
        database.clearAdEventModel();
        assertTrue(database.queryAllAdEvent().isEmpty());
    }

    @Test
    public void notUploadedRowsComeUpToTheLimit() {
        insert("a", 0, false, false);
        insert("b", 0, false, true);
        insert("c", 0, false, false);
        insert("d", 0, false, false);
        // Row 2 is already uploaded and is skipped; a limit of 2 stops at ids 1 and 3, a limit of
        // 10 returns all three, and a limit of 0 gives null rather than an empty list.
        assertEquals(asList(1, 3), ids(database.queryAllNotUpload(2)));
        assertEquals(asList(1, 3, 4), ids(database.queryAllNotUpload(10)));
        assertNull(database.queryAllNotUpload(0));
    }

    @Test
    public void timeCutOffSplitsAvailableClicksFromUploadedRest() {
        insert("recent click", 0, false, true);
        insert("old click", 2 * HOUR, false, true);
        insert("recent install", 0, true, true);
        insert("recent click not uploaded", 0, false, false);
        insert("old click not uploaded", 2 * HOUR, false, false);
        // Available clicks are non-install rows newer than an hour, uploaded or not: ids 1 and 4.
        // Old click 5 falls in neither list because it was never uploaded.
        assertEquals(asList(1, 4), ids(database.queryAllAvailableClick(HOUR)));
        // The other query takes uploaded rows that are not available clicks: old click 2 and
        // install 3; a limit of 1 keeps only id 2, and a limit of 0 gives null.
        assertEquals(asList(2, 3), ids(database.queryAllUploadExceptAvailableClick(HOUR)));
        assertEquals(asList(2), ids(database.queryAllUploadExceptAvailableClick(HOUR, 1)));
        assertNull(database.queryAllUploadExceptAvailableClick(HOUR, 0));
    }
}
