package pl.calnevia.a4funrallyteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import java.io.File;

import org.acra.ACRA;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import pl.calnevia.a4funrallyteam.activities.SplashScreen;
import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.managers.SettingManager;
import pl.calnevia.a4funrallyteam.model.DatabaseAdapter;
import pl.calnevia.a4funrallyteam.services.Alarm;
import pl.calnevia.a4funrallyteam.synchronization.SyncTask;
import pl.calnevia.a4funrallyteam.view.FooterItemView.FooterItemType;
import stubs.StubServer;

/** Sync from the stub server: first run, footer Refresh, deletes; the app lock; device register. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    private static DatabaseAdapter db() {
        return AppsCube.getInstance().getAppsCubeManager().getdDatabase();
    }

    @Test
    public void firstRunStoresTheServersItemsAndRefreshBringsChanges() throws Exception {
        StubServer server = AppRunner.server();
        server.reset();
        SplashScreen activity = AppRunner.start();
        AppRunner.waitForSyncAfter(0);
        assertEquals("Member card", db().getInformationByGid(1021).getTitle());
        File attachment = new File(AppsCube.getInstance().getAppsCubeManager().getFileManager().getInformationFolder(activity) + "p1021/p1021.png");
        assertTrue(attachment.exists());
        assertTrue(new File(attachment.getParentFile().getParentFile(), "card.json").exists());
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());

        server.putItem(new JSONObject(server.items.get(1031).toString()).put("id", 1032));
        server.deleteItem(1021);
        long lastSync = AppsCube.getInstance().getAppsCubeManager().getSettingManager().getLastSync();
        AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().onFooterListener.dispatch(FooterItemType.REFRESH);
        AppRunner.waitForSyncAfter(lastSync);
        assertNotNull(db().getInformationByGid(1032));
        assertNull(db().getInformationByGid(1021));
        assertNotNull(db().getInformationByGid(1031));
    }

    @Test
    public void theRefusedStatusLocksTheAppAndTheDeviceIsRegistered() {
        StubServer server = AppRunner.server();
        SplashScreen activity = AppRunner.start();
        AppRunner.waitUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.textView2) != null));
        assertTrue(activity.getActiveView().getIsLocked());
        AppRunner.waitUntil(() -> server.devices.size() > 0);
        assertEquals("demo-app", server.devices.get(0).get("aid"));
    }

    @Test
    public void theAlarmSyncsWithoutTheActivity() throws Exception {
        AppRunner.server().reset();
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

        server.putItem(server.items.get(1031).put("data", new JSONObject().put("title", "Changed")));
        JSONObject bad = new JSONObject(server.items.get(1071).toString()).put("id", 1072);
        server.putItem(bad.put("data", new JSONObject().put("title", "Bad").put("date_end", "soon")));
        server.putItem(new JSONObject(server.items.get(1071).toString()).put("id", 1073));
        assertEquals(0, sync.run());
        assertEquals("Changed", db().getInformationByGid(1031).getTitle());
        assertEquals(1, db().getInformationList("103").size());
        assertNull(db().getInformationByGid(1073));
        assertEquals(lastSync, settings.getLastSync());

        server.putItem(bad.put("data", new JSONObject().put("title", "Good")));
        assertTrue(sync.run() > 0);
        assertNotNull(db().getInformationByGid(1073));
        assertTrue(settings.getLastSync() > lastSync);
    }

    @Test
    public void aCrashReportReachesTheServer() {
        StubServer server = AppRunner.server();
        int before = server.crashReports.size();
        ACRA.getErrorReporter().handleSilentException(new RuntimeException("boom"));
        AppRunner.waitUntil(() -> server.crashReports.size() > before);
    }
}
