/*
 * Drives the account screen end to end under Robolectric against the stub server. Each test resets
 * the server, starts the app, waits until no progress dialog shows, then taps footer slot 1 and
 * waits for either the login button or the points view. Helpers type into fields and click
 * buttons, then poll through AppRunner.waitUntil. Assertions read the visible texts under the
 * wrapper view in layout order, the server's stored users, the saved current user id and the
 * latest toast.
 */
package pl.calnevia.a4funrallyteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pl.calnevia.a4funrallyteam.activities.SplashScreen;
import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.db_model.User;
import pl.calnevia.a4funrallyteam.managers.SettingManager;
import pl.calnevia.a4funrallyteam.model.ActiveView;

/** Footer Account: sign-up, login, profile, edit view, history, logout and the stored user on restart. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static SplashScreen account() throws Exception {
        // The reset must run before start, so that every test sees the server's initial accounts;
        // the user count of 2 and the new account at key 3 depend on it.
        AppRunner.server().reset();
        SplashScreen a = AppRunner.start();
        waitForSync();
        return openAccount(a);
    }

    private static void waitForSync() {
        // A sync counts as finished once no shown ProgressDialog is still showing; waitUntil fails
        // the test after its timeout if one stays up.
        AppRunner.waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    private static SettingManager settings() {
        return AppsCube.getInstance().getAppsCubeManager().getSettingManager();
    }

    private static SplashScreen openAccount(SplashScreen a) {
        tapFooter(a, R.id.footerItem1);
        // The account slot shows the login form or the profile depending on whether a user is
        // stored, so either view ends the wait.
        AppRunner.waitUntil(() -> a.findViewById(R.id.LoginBtn) != null || a.findViewById(R.id.pointsAvail) != null);
        return a;
    }

    private static void tapFooter(SplashScreen a, int slot) {
        ((ViewGroup) a.findViewById(slot)).getChildAt(0).performClick();
    }

    private static void type(SplashScreen a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void tapAndWait(SplashScreen a, int button, int shows) {
        a.findViewById(button).performClick();
        // Waits for the view id to exist in the hierarchy, not for it to be visible.
        AppRunner.waitUntil(() -> a.findViewById(shows) != null);
    }

    /**
     * Begins with account(), which restarts the app and resets the server, so it must be the first
     * step of a test.
     */
    private static SplashScreen login(String email, String password) throws Exception {
        SplashScreen a = account();
        type(a, R.id.LoginEd, email);
        type(a, R.id.LoginPassEd, password);
        tapAndWait(a, R.id.LoginBtn, R.id.pointsAvail);
        return a;
    }

    private static void signUp(SplashScreen a, String email) {
        a.findViewById(R.id.loginSingup).performClick();
        type(a, R.id.singupNameEd, "Ewa");
        type(a, R.id.singupSureNameEd, "Lis");
        type(a, R.id.singupEmailEd, email);
        type(a, R.id.singupPassEd, "pw3");
        // Selecting this radio button is what the sign-up test expects to arrive on the server as
        // sex 2.
        a.findViewById(R.id.femaleChx).performClick();
        a.findViewById(R.id.singupBtn).performClick();
    }

    private static List<String> screen(SplashScreen a) {
        return AppRunner.texts(a.findViewById(R.id.wrapper));
    }

    @Test
    public void signUpStoresTheAccountOnTheServerAndShowsItsProfile() throws Exception {
        SplashScreen a = account();
        signUp(a, "ewa@example.com");
        AppRunner.waitUntil(() -> a.findViewById(R.id.pointsAvail) != null);
        // The whole profile is compared, so any extra, missing or reordered visible text fails the
        // test.
        assertEquals(Arrays.asList("Ewa", "Lis", "100003", "0", "0", "0", "Edit", "History", "Log out"), screen(a));
        JSONObject stored = AppRunner.server().users.get(3);
        // Four stored fields are joined into one string so that a single assertion checks them
        // all.
        assertEquals("ewa@example.com pw3 Lis 2", stored.getString("email") + " " + stored.getString("password") + " "
                + stored.getString("last_name") + " " + stored.getInt("sex"));
        assertEquals(3, settings().getCurrentUserId());
    }

    @Test
    public void signUpWithATakenEmailIsRefused() throws Exception {
        SplashScreen a = account();
        // The upper-case address is expected to collide with an existing account; the refusal
        // leaves the server at 2 users and no current user.
        signUp(a, "JAN@example.com");
        AppRunner.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Błędne zakładanie konta", ShadowToast.getTextOfLatestToast());
        assertEquals(2, AppRunner.server().users.size());
        assertNull(AppsCube.getCurrentUser());
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        SplashScreen a = account();
        type(a, R.id.LoginEd, "jan@example.com");
        type(a, R.id.LoginPassEd, "secret2");
        a.findViewById(R.id.LoginBtn).performClick();
        AppRunner.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Blędne dane logowania", ShadowToast.getTextOfLatestToast());
        assertNull(AppsCube.getCurrentUser());
        // After a refused login the form stays on screen.
        assertEquals(View.VISIBLE, a.findViewById(R.id.LoginLay).getVisibility());
    }

    @Test
    public void loginShowsTheProfileWithPointsAndTheCardQr() throws Exception {
        SplashScreen a = login("jan@example.com", "secret1");
        // Only the first seven texts are compared; the buttons that follow are left out.
        assertEquals(Arrays.asList("Jan", "Kowalski", "100001", "+48 600 100 200", "30", "5", "25"), screen(a).subList(0, 7));
        assertEquals(View.VISIBLE, a.findViewById(R.id.qrCodeBox).getVisibility());
        assertNotNull(((ImageView) a.findViewById(R.id.ivQrcode)).getDrawable());
    }

    @Test
    public void aLoginAfterTheScreenCameBackLeavesNoProgressShowing() throws Exception {
        SplashScreen a = account();
        // Stopping and starting the activity before logging in covers a return to the screen; the
        // final waitForSync fails by timeout if a progress dialog stays showing.
        new Instrumentation().callActivityOnStop(a);
        new Instrumentation().callActivityOnStart(a);
        type(a, R.id.LoginEd, "jan@example.com");
        type(a, R.id.LoginPassEd, "secret1");
        tapAndWait(a, R.id.LoginBtn, R.id.pointsAvail);
        waitForSync();
    }

    @Test
    public void theEditViewIsFilledFromTheUser() throws Exception {
        SplashScreen a = login("anna@example.com", "secret2");
        tapAndWait(a, R.id.editBtn, R.id.profileNameEd);
        assertEquals(Arrays.asList("Anna", "Nowak", "anna@example.com"), screen(a).subList(0, 3));
        // The gender radio button is checked from the stored user.
        assertTrue(((RadioButton) a.findViewById(R.id.femaleChx)).isChecked());
    }

    @Test
    public void historyListsTheServersEntries() throws Exception {
        SplashScreen a = login("jan@example.com", "secret1");
        tapAndWait(a, R.id.historyBtn, R.id.visitingCardWrapper);
        ViewGroup rows = (ViewGroup) a.findViewById(R.id.visitingCardWrapper);
        // History rows arrive asynchronously, so this waits until the third child of the wrapper
        // has children of its own.
        AppRunner.waitUntil(() -> ((ViewGroup) rows.getChildAt(2)).getChildCount() > 0);
        List<String> s = screen(a);
        // Picks texts by fixed positions, so the order of labels inside each history row must not
        // change.
        assertEquals(Arrays.asList("Welcome", "Sign-up bonus 20", "Collect 5 stamps", "Stamp 10", "Coffee -20%", "Reward -5"),
                Arrays.asList(s.get(1), s.get(2), s.get(5), s.get(6), s.get(9), s.get(10)));
    }

    @Test
    public void aRefreshReplacesTheStoredHistoryWithTheServers() throws Exception {
        SplashScreen a = login("jan@example.com", "secret1");
        // The new entry is added on the server after login, so only a later refresh can bring it
        // into the app.
        AppRunner.server().users.get(1).getJSONArray("history").put(new JSONObject().put("item_title", "Free cookie")
                .put("action_name", "Promotion claimed").put("comment", "").put("points", 10).put("modified", 1700300000));
        // Footer slot 4 starts a refresh; slot 2 is tapped afterwards before reopening the
        // account.
        tapFooter(a, R.id.footerItem4);
        waitForSync();
        tapFooter(a, R.id.footerItem2);
        tapAndWait(openAccount(a), R.id.historyBtn, R.id.visitingCardWrapper);
        // The count covers all children of the history wrapper after the refresh, so stale rows
        // kept next to the fetched ones would change it.
        assertEquals(4, ((ViewGroup) a.findViewById(R.id.visitingCardWrapper)).getChildCount());
    }

    @Test
    public void logOutReturnsToTheLoginForm() throws Exception {
        SplashScreen a = login("jan@example.com", "secret1");
        tapAndWait(a, R.id.profileLogoutBtn, R.id.LoginBtn);
        assertNull(AppsCube.getCurrentUser());
        // Logging out both clears the in-memory user and resets the stored id to 0.
        assertEquals(0, settings().getCurrentUserId());
        assertEquals(View.VISIBLE, a.findViewById(R.id.LoginLay).getVisibility());
    }

    @Test
    public void theStoredUserComesBackOnRestart() throws Exception {
        SplashScreen a = login("jan@example.com", "secret1");
        User before = AppsCube.getCurrentUser();
        new Instrumentation().callActivityOnStop(a);
        // A fresh ActiveView is installed, so the restarted activity builds its screens anew
        // instead of reusing the previous state.
        AppsCube.getInstance().getAppsCubeManager().setActiveView(new ActiveView());
        SplashScreen b = openAccount(AppRunner.start());
        // assertNotSame shows that the user was reloaded from storage as a new object, not kept
        // from the stopped activity.
        assertNotSame(before, AppsCube.getCurrentUser());
        assertEquals(Arrays.asList("Jan", "Kowalski", "100001"), screen(b).subList(0, 3));
    }
}
