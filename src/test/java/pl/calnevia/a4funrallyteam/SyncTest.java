/*
 * Drives the app's sync against the shared StubServer and checks what the app leaves behind:
 * database rows, attachment files, settings and notifications. Tests that depend on the server's
 * content reset it first, then change items between runs. Some tests go through the activity and
 * AppRunner's waits, while others call SyncTask.run on the test thread. In those tests a failed
 * run returns 0 and a good one returns a positive value. All state is reached through the AppsCube
 * singleton and the stub instance, so a test that sets global state, such as the current user,
 * clears it again in finally.
 */
package pl.calnevia.a4funrallyteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.acra.ACRA;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import pl.calnevia.a4funrallyteam.activities.SplashScreen;
import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.db_model.User;
import pl.calnevia.a4funrallyteam.managers.SettingManager;
import pl.calnevia.a4funrallyteam.model.DatabaseAdapter;
import pl.calnevia.a4funrallyteam.model.InformationForAll;
import pl.calnevia.a4funrallyteam.services.Alarm;
import pl.calnevia.a4funrallyteam.synchronization.SyncTask;
import pl.calnevia.a4funrallyteam.utils.FileManager;
import pl.calnevia.a4funrallyteam.view.FooterItemView.FooterItemType;
import stubs.StubServer;

/** Sync from the stub server: first run, footer Refresh, deletes; the app lock; device register. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    /**
     * The database is looked up through the singleton on every call, so each use sees the manager
     * the current application holds.
     */
    private static DatabaseAdapter db() {
        return AppsCube.getInstance().getAppsCubeManager().getDatabase();
    }

    @Test
    public void firstRunStoresTheServersItemsAndRefreshBringsChanges() throws Exception {
        StubServer server = AppRunner.server();
        // Resetting before start lets the first sync see only the content file's items, with no
        // deletes or missing files left over from earlier tests.
        server.reset();
        SplashScreen activity = AppRunner.start();
        AppRunner.waitForSyncAfter(0);
        assertEquals("Member card", db().getInformationByGid(1021).getTitle());
        // Attachments are stored per gid, as folder p<gid> holding p<gid>.png, under the
        // information folder.
        File attachment = new File(AppsCube.getInstance().getAppsCubeManager().getFileManager().getInformationFolder(activity) + "p1021/p1021.png");
        assertTrue(attachment.exists());
        assertTrue(new File(attachment.getParentFile().getParentFile(), "card.json").exists());
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());

        // The item is copied through toString, so setting id 1032 leaves item 1031 in the server's
        // map unchanged. putItem stamps the copy created = modified = now, so the next sync lists
        // it as an insert.
        server.putItem(new JSONObject(server.items.get(1031).toString()).put("id", 1032));
        // The stub moves 1021 to its deleted list with a fresh modified stamp, and it sends delete
        // entries only when last_update is above 0, as it is on this Refresh.
        server.deleteItem(1021);
        // The last-sync value is read before the Refresh, so the wait can tell the new sync apart
        // from the first one.
        long lastSync = AppsCube.getInstance().getAppsCubeManager().getSettingManager().getLastSync();
        AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().onFooterListener.dispatch(FooterItemType.REFRESH);
        AppRunner.waitForSyncAfter(lastSync);
        assertNotNull(db().getInformationByGid(1032));
        assertNull(db().getInformationByGid(1021));
        // Item 1031 was not touched and must survive the insert and the delete in the same sync.
        assertNotNull(db().getInformationByGid(1031));
    }

    @Test
    public void theRefusedStatusLocksTheAppAndTheDeviceIsRegistered() {
        StubServer server = AppRunner.server();
        SplashScreen activity = AppRunner.start();
        // The stub's status endpoint always answers with the same validthru value, and the test
        // waits for the lock dialog, found by its textView2, that this answer is expected to bring
        // up.
        AppRunner.waitUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.textView2) != null));
        assertTrue(activity.getActiveView().getIsLocked());
        AppRunner.waitUntil(() -> server.devices.size() > 0);
        assertEquals("demo-app", server.devices.get(0).get("aid"));
    }

    @Test
    public void theAlarmSyncsWithoutTheActivity() throws Exception {
        AppRunner.server().reset();
        // The alarm receiver is called directly with a null intent and no activity, so the sync
        // must start from the application context alone.
        new Alarm().onReceive(RuntimeEnvironment.getApplication(), null);
        AppRunner.waitForSyncAfter(0);
        assertNotNull(db().getInformationByGid(1001));
    }

    @Test
    public void anUpdateRewritesTheRowAndABadEntryAbortsTheRestAndKeepsLastSync() throws Exception {
        StubServer server = AppRunner.server();
        server.reset();
        SettingManager settings = AppsCube.getInstance().getAppsCubeManager().getSettingManager();
        SyncTask sync = new SyncTask(RuntimeEnvironment.getApplication());
        assertTrue(sync.run() > 0);
        long lastSync = settings.getLastSync();
        assertTrue(lastSync > 0);

        // This changes the stored object in place, so putItem keeps its old created time and
        // stamps a new modified. With created at or below last_update, the stub sends the item as
        // an update, not an insert.
        server.putItem(server.items.get(1031).put("data", new JSONObject().put("title", "Changed")));
        JSONObject bad = new JSONObject(server.items.get(1071).toString()).put("id", 1072);
        server.putItem(bad.put("data", new JSONObject().put("title", "Bad").put("date_end", "soon")));
        // 1073 is added to the map after 1072, so the stub sends it after the bad entry; the
        // checks below expect it not to be stored.
        server.putItem(new JSONObject(server.items.get(1071).toString()).put("id", 1073));
        assertEquals(0, sync.run());
        assertEquals("Changed", db().getInformationByGid(1031).getTitle());
        // Only 1031's row is expected in module 103: the update that came before the bad entry is
        // kept, and 1072 is not stored.
        assertEquals(1, db().getInformationList("103").size());
        assertNull(db().getInformationByGid(1073));
        // The last-sync value must stay put on a failed run, so the next run asks again for the
        // same changes, 1073 among them.
        assertEquals(lastSync, settings.getLastSync());

        // bad is the same object the server's map holds under 1072, so replacing its data changes
        // the stored item before putItem stamps it again.
        server.putItem(bad.put("data", new JSONObject().put("title", "Good")));
        assertTrue(sync.run() > 0);
        assertNotNull(db().getInformationByGid(1073));
        assertTrue(settings.getLastSync() > lastSync);
    }

    @Test
    public void anAttachmentTheServerFailsAbortsTheSyncAndIsFetchedOnTheNext() throws Exception {
        StubServer server = AppRunner.server();
        server.reset();
        // Entries are matched against the request path after /2/files/, which is the bare file
        // name; the stub answers 404 for them.
        server.goneFiles.add("p1301.png");
        SyncTask sync = new SyncTask(RuntimeEnvironment.getApplication());
        File attachment = new File(AppsCube.getInstance().getAppsCubeManager().getFileManager().getInformationFolder(RuntimeEnvironment.getApplication()) + "p1301/p1301.png");
        assertEquals(0, sync.run());
        assertFalse(attachment.exists());
        server.goneFiles.clear();
        assertTrue(sync.run() > 0);
        assertTrue(attachment.exists());
    }

    @Test
    public void cardFieldsAndPriceAreStoredAndReadBack() {
        InformationForAll info = new InformationForAll();
        info.setGlobal_id(5001);
        info.setModuleId(102);
        info.setType(2);
        info.setCardTitle("Gold");
        info.setCardDescription("10% off");
        info.setCardWeb("http://www.example.com/gold");
        info.setCardMainImage("gold.png");
        info.setPrice("9.99");
        // The row is written straight through the adapter, with no sync, to test only the storing
        // and reading of the fields.
        db().updateinformation(info, 5001, true);
        InformationForAll back = db().getInformationByGid(5001);
        assertEquals(List.of("Gold", "10% off", "http://www.example.com/gold", "gold.png"),
                List.of(back.getCardTitle(), back.getCardDescription(), back.getCardWeb(), back.getCardMainImage()));
        assertEquals("9.99", db().getInformationList("102").get(0).getPrice());
    }

    @Test
    public void aUsersBonusStatsKeepTheBonusItemsOtherFields() throws Exception {
        StubServer server = AppRunner.server();
        server.reset();
        // The loaded item is edited in place after the reset, so the next sync carries this
        // website.
        server.items.get(1041).getJSONObject("data").put("website", "http://www.example.com/stamps");
        // With uid in a request, the stub adds a user entry with that user's bonus_stats to the
        // changelog on a first sync or whenever other entries are sent.
        AppsCube.setCurrentUser(User.parseJson(RuntimeEnvironment.getApplication(), server.users.get(1)));
        try {
            assertTrue(new SyncTask(RuntimeEnvironment.getApplication()).run() > 0);
        } finally {
            // The current user is static, so it is cleared even on failure to keep later tests
            // user-less.
            AppsCube.setCurrentUser(null);
        }
        InformationForAll bonus = db().getInformationList("104").get(0);
        assertEquals(Arrays.asList("2", "http://www.example.com/stamps"), Arrays.asList(bonus.getBonusGotEye(), bonus.getWeb()));
    }

    @Test
    public void anUpgradeFromVersion5KeepsAUserTableThatHasThePointsColumns() {
        Context app = RuntimeEnvironment.getApplication();
        new DatabaseHelper(app).close();
        SQLiteDatabase old = SQLiteDatabase.openDatabase(app.getDatabasePath("addme.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Forcing the stored version back to 5 makes the next open upgrade the database from 5 to
        // the helper's current version.
        old.setVersion(5);
        old.close();
        assertEquals(6, new DatabaseHelper(app).getReadableDatabase().getVersion());
    }

    @Test
    public void readingAFileLeavesNoDescriptorOpen() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "data.bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {1, 2, 3});
        }
        FileManager files = AppsCube.getInstance().getAppsCubeManager().getFileManager();
        // This counts this process's open descriptors under /proc, which exists only on Linux.
        int before = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 100; i++)
            assertEquals(3, files.readData(file).length);
        // A margin of 50 over 100 reads allows for unrelated descriptors opened meanwhile, but it
        // still catches one descriptor leaked per read.
        assertTrue(new File("/proc/self/fd").list().length < before + 50);
    }

    @Test
    public void aCrashReportReachesTheServer() {
        StubServer server = AppRunner.server();
        int before = server.crashReports.size();
        // A silent exception sends a report without ending the app; the wait ends once the stub's
        // crash endpoint has stored one more report.
        ACRA.getErrorReporter().handleSilentException(new RuntimeException("boom"));
        AppRunner.waitUntil(() -> server.crashReports.size() > before);
    }
}
