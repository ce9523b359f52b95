package pl.calnevia.a4funrallyteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.calnevia.a4funrallyteam.activities.SplashScreen;
import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.model.DatabaseAdapter;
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
        AppRunner.waitUntil(() -> db().getInformationByGid(1021) != null);
        assertEquals("Member card", db().getInformationByGid(1021).getTitle());
        File attachment = new File(AppsCube.getInstance().getAppsCubeManager().getFileManager().getInformationFolder(activity) + "p1021/p1021.png");
        assertTrue(attachment.exists());
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());

        server.putItem(new JSONObject(server.items.get(1031).toString()).put("id", 1032));
        server.deleteItem(1021);
        AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().onFooterListener.dispatch(FooterItemType.REFRESH);
        AppRunner.waitUntil(() -> db().getInformationByGid(1032) != null);
        assertNull(db().getInformationByGid(1021));
        assertNotNull(db().getInformationByGid(1031));
    }

    @Test
    public void theRefusedStatusLocksTheAppAndTheDeviceIsRegistered() {
        StubServer server = AppRunner.server();
        SplashScreen activity = AppRunner.start();
        AppRunner.waitUntil(() -> activity.getActiveView().getIsLocked());
        AppRunner.waitUntil(() -> server.devices.size() > 0);
        assertEquals("demo-app", server.devices.get(0).get("aid"));
    }
}
