/*
 * Drives the settings screen, the About page, the share dialog and the browser module through the
 * running app. It checks the scheduled alarms, the started intents and the QR bitmap they produce.
 * tapFooter, tap and tapShare all end with an always-true wait as a settle point after the click.
 * mailedText opens the share dialog from the third footer slot and picks the e-mail option. It
 * then unwraps the sent intent, so each call consumes one started activity. The share URL test
 * moves through screens in order and checks that the mailed URL's suffix follows the current
 * screen.
 */
package pl.calnevia.a4funrallyteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import pl.calnevia.a4funrallyteam.activities.SplashScreen;
import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.db_model.User;
import stubs.StubServer;

/** Settings with the update alarm, About, the share dialog with its QR view, and the browser module. */
@RunWith(RobolectricTestRunner.class)
public class SettingsShareTest {

    /**
     * The footer slot is a container; its first child is the tappable item.
     */
    private static void tapFooter(SplashScreen activity, int slot) {
        ((ViewGroup) activity.findViewById(slot)).getChildAt(0).performClick();
        AppRunner.waitUntil(() -> true);
    }

    /**
     * Exact text match, unlike a prefix match: "Card" does not find "Card details".
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    private static ShadowAlarmManager alarms(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    private static void tap(SplashScreen activity, String text) {
        withText(activity.findViewById(R.id.wrapper), text).performClick();
        AppRunner.waitUntil(() -> true);
    }

    /**
     * The share dialog is opened from the third footer slot each time, and the option is picked by
     * view id inside the latest dialog.
     */
    private static void tapShare(SplashScreen activity, int option) {
        tapFooter(activity, R.id.footerItem3);
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        AppRunner.waitUntil(() -> true);
    }

    private static String mailedText(SplashScreen activity) {
        tapShare(activity, R.id.sendEmailLay);
        // The started activity wraps the ACTION_SEND intent in EXTRA_INTENT, so the mail body is
        // read from the inner intent.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        return mail.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void settingsRescheduleOrCancelTheUpdateAlarmWhichRunsASync() throws Exception {
        StubServer server = AppRunner.server();
        server.reset();
        SplashScreen activity = AppRunner.start();
        tapFooter(activity, R.id.footerItem2);
        Spinner interval = (Spinner) activity.findViewById(R.id.settingsSpinner);
        View updates = activity.findViewById(R.id.settingsActualizationChBox);
        // Spinner position 3 gives an hourly interval, 3600 × 1000 = 3,600,000 ms, with exactly
        // one alarm scheduled.
        interval.setSelection(3);
        AppRunner.waitUntil(() -> true);
        assertEquals(1, alarms(activity).getScheduledAlarms().size());
        assertEquals(3600 * 1000L, alarms(activity).peekNextScheduledAlarm().getIntervalMs());

        // Unticking updates cancels the alarm. Choosing position 6 while updates are off must
        // schedule nothing. Ticking again schedules one alarm with the daily interval, 24 × 3600 ×
        // 1000 = 86,400,000 ms.
        updates.performClick();
        assertNull(alarms(activity).peekNextScheduledAlarm());
        interval.setSelection(6);
        AppRunner.waitUntil(() -> true);
        assertNull(alarms(activity).peekNextScheduledAlarm());
        updates.performClick();
        assertEquals(1, alarms(activity).getScheduledAlarms().size());
        assertEquals(24 * 3600 * 1000L, alarms(activity).peekNextScheduledAlarm().getIntervalMs());

        // The first sync's marker is kept so the wait after firing the alarm only ends on a newer
        // sync.
        long first = AppRunner.waitForSyncAfter(0);
        // A copy of item 1031 under id 1033 exists only on the server. Finding it in the database
        // proves the fired alarm ran a fresh sync.
        server.putItem(new JSONObject(server.items.get(1031).toString()).put("id", 1033));
        alarms(activity).fireAlarm(alarms(activity).peekNextScheduledAlarm());
        AppRunner.waitForSyncAfter(first);
        assertNotNull(AppsCube.getInstance().getAppsCubeManager().getDatabase().getInformationByGid(1033));
    }

    @Test
    public void aboutShowsTheInfoBoxesOfMainXml() {
        SplashScreen activity = AppRunner.start();
        tapFooter(activity, R.id.footerItem2);
        activity.findViewById(R.id.settingsAboutAppTv).performClick();
        AppRunner.waitUntil(() -> true);
        List<String> texts = AppRunner.texts(activity.findViewById(R.id.wrapper));
        assertTrue(texts.toString(), texts.contains("Use the app fairly.") && texts.contains("Demo Ltd.") && texts.contains("A demo app."));
        // The About page must not show the "Inne" entry.
        assertFalse(texts.contains("Inne"));
    }

    @Test
    public void shareMailCarriesTheShareUrlAndTheQrViewShowsIt() throws Exception {
        SplashScreen activity = AppRunner.start();
        String url = "http://m.shareportal.example/demo/share";
        assertEquals("Check out this app: " + url, mailedText(activity));

        tapShare(activity, R.id.shareQrCodeLay);
        ImageView qr = (ImageView) activity.findViewById(R.id.qrCodeImageView);
        AppRunner.waitUntil(() -> qr.getDrawable() instanceof BitmapDrawable);
        Bitmap bmp = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // The QR bitmap's pixels are copied into an int array and binarized for ZXing's QR reader.
        // The decoded text must equal the bare share URL.
        int[] px = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), px)));
        assertEquals(url, new QRCodeReader().decode(image).getText());
    }

    @Test
    public void theShareUrlFollowsWhereTheUserIs() throws Exception {
        StubServer server = AppRunner.server();
        server.reset();
        SplashScreen activity = AppRunner.start();
        AppRunner.waitForSyncAfter(0);
        String share = "Check out this app: http://m.shareportal.example/demo/share";
        tap(activity, "Messages");
        // On the Messages list the URL ends with "/103"; after opening the first item it ends with
        // that item's id, "/1031".
        assertEquals(share + "/103", mailedText(activity));
        ListView list = (ListView) activity.findViewById(R.id.listview);
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppRunner.waitUntil(() -> true);
        assertEquals(share + "/1031", mailedText(activity));

        tapShare(activity, R.id.sendSmsLay);
        // substring(20) drops the 20-character prefix "Check out this app: ", leaving the bare
        // URL. The SMS body must contain that URL with "/1031" and a line break after it.
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("sms_body").contains(share.substring(20) + "/1031\n"));
        tapShare(activity, R.id.shortCutLay);
        // The shortcut option sends the launcher's INSTALL_SHORTCUT broadcast, and it is the first
        // broadcast of the test.
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getAction());

        tapFooter(activity, R.id.footerItem2);
        tap(activity, "Card");
        assertEquals(share + "/card", mailedText(activity));

        tapFooter(activity, R.id.footerItem2);
        // With a current user set while the settings screen is shown, the URL carries that user's
        // uid as a query instead of a path suffix.
        AppsCube.setCurrentUser(User.parseJson(activity, server.users.get(1)));
        assertEquals(share + "?uid=1", mailedText(activity));
    }

    @Test
    public void theBrowserModuleOpensItsUrl() {
        SplashScreen activity = AppRunner.start();
        tap(activity, "Browser");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The browser module opens its configured URL with ACTION_VIEW.
        assertEquals("http://www.example.com/", intent.getDataString());
    }
}
