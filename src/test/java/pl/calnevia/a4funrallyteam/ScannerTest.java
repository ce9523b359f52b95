/*
 * Feeds scanned codes into the app as if an external scanner returned them, then checks what opens
 * and what the stub server records. Each test calls synced first. It resets the stub server and
 * waits for the first sync to store item 1001. scan then taps the Scanner module and checks the
 * scan request. It answers with the given code through the activity's result path. Promotion tests
 * also call login, so the claim is sent for a stored current user.
 */
package pl.calnevia.a4funrallyteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import pl.calnevia.a4funrallyteam.activities.SplashScreen;
import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.db_model.User;
import pl.calnevia.a4funrallyteam.db_model.UserQuery;
import pl.calnevia.a4funrallyteam.model.DatabaseAdapter;
import stubs.StubServer;

/** The scanner module: a scanned share link opens its item or the card, claims a promotion, or is refused. */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {
    /**
     * The toast the app shows when a scanned link matches no claimable promotion. Both the
     * logged-out case and the unknown-pid case end on it.
     */
    private static final String NOT_FOUND = "Nie znaleziono promocji związanej z podanym kodem.";

    private static DatabaseAdapter db() {
        return AppsCube.getInstance().getAppsCubeManager().getDatabase();
    }

    private static SplashScreen synced() throws Exception {
        // Resetting the server first keeps claims and users from an earlier test out of this one.
        AppRunner.server().reset();
        SplashScreen activity = AppRunner.start();
        AppRunner.waitUntil(() -> db().getInformationByGid(1001) != null);
        return activity;
    }

    /** Taps the Scanner module and, as the scanner app does, returns the code it read. */
    private static void scan(SplashScreen activity, String code) {
        AppRunner.find(activity.findViewById(R.id.wrapper), "Scanner").performClick();
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The request must use the scanner action and ask for QR mode. A different action or mode
        // fails here, before any result is delivered.
        assertEquals("pl.calnevia.a4funrallyteam.SCAN", started.intent.getAction());
        assertEquals("QR_CODE_MODE", started.intent.getStringExtra("SCAN_MODE"));
        // Returns RESULT_OK to the same request intent the app started, with the code and its
        // QR_CODE format as extras.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
    }

    private static String screen(SplashScreen activity) {
        // Joins all visible texts into one string so tests can check it with contains.
        return AppRunner.texts(activity.findViewById(R.id.wrapper)).toString();
    }

    @Test
    public void scanOfASyncedItemsLinkOpensIt() throws Exception {
        SplashScreen activity = synced();
        scan(activity, "http://m.shareportal.example/demo/share/1001");
        AppRunner.waitUntil(() -> screen(activity).contains("Coffee -20%"));
    }

    @Test
    public void scanOfTheCardLinkOpensTheCard() throws Exception {
        SplashScreen activity = synced();
        scan(activity, "http://m.shareportal.example/demo/share/card");
        AppRunner.waitUntil(() -> screen(activity).contains("office@example.com"));
    }

    /** Makes jan the current user as the app's login stores him (saved user row, current user). */
    private static void login() throws Exception {
        // The second user record on the stub server is parsed, saved as a user row and made the
        // current user. The claim in the promotion test is credited to this record.
        User jan = User.parseJson(RuntimeEnvironment.getApplication(), AppRunner.server().users.get(1));
        new UserQuery(RuntimeEnvironment.getApplication()).insertOrUpdate(jan);
        AppsCube.setCurrentUser(jan);
    }

    @Test
    public void scanOfAnUnsyncedPromotionClaimsAndOpensIt() throws Exception {
        SplashScreen activity = synced();
        login();
        // Item 1002 is not in the synced data, so opening it depends on a claim to the server. The
        // claim is checked afterwards on the user's server record: the pid under "claimed" and 40
        // wallet points added.
        scan(activity, "http://m.shareportal.example/demo/share/1002?uid=2");
        AppRunner.waitUntil(() -> screen(activity).contains("Free cookie"));
        StubServer server = AppRunner.server();
        assertTrue(server.users.get(1).getJSONObject("claimed").has("1002"));
        assertEquals(40, server.users.get(1).getInt("wallet_points_added"));
    }

    @Test
    public void withoutALoggedInUserAPromotionLinkClaimsNothing() throws Exception {
        SplashScreen activity = synced();
        scan(activity, "http://m.shareportal.example/demo/share/1002");
        AppRunner.waitUntil(() -> NOT_FOUND.equals(ShadowToast.getTextOfLatestToast()));
        // No user is logged in, so the server's claimed map for the user must stay empty.
        assertEquals(0, AppRunner.server().users.get(1).getJSONObject("claimed").length());
    }

    @Test
    public void theServerRefusesAnUnknownPid() throws Exception {
        SplashScreen activity = synced();
        login();
        // Pid 9999 exists neither locally nor on the server, so the server refuses it and nothing
        // is recorded as claimed.
        scan(activity, "http://m.shareportal.example/demo/share/9999");
        AppRunner.waitUntil(() -> NOT_FOUND.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, AppRunner.server().users.get(1).getJSONObject("claimed").length());
    }

    @Test
    public void scanOfAForeignLinkIsRefused() throws Exception {
        SplashScreen activity = synced();
        scan(activity, "http://www.example.com/demo/share/1001");
        // A link on another host is rejected at once: the toast is checked without waiting, so
        // this refusal happens inside the result delivery itself.
        assertEquals("Podany kod nie jest poprawny.", ShadowToast.getTextOfLatestToast());
    }
}
