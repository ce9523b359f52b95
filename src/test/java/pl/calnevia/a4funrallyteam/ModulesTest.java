/*
 * Walks the synced content as a user would, on a fresh app and a reset stub server for each test.
 * tap finds a visible label and clicks it, or clicks its AdapterView row. footer clicks a footer
 * slot's icon, refresh uses footer slot 4 and waits for the sync dialog, and walkBack steps the
 * active view back and redraws. Assertions read screen texts, read-mark visibility, strip color,
 * QR drawables, toasts and what the server stored. Tests that add items through server.putItem
 * call refresh before looking for them.
 */
package pl.calnevia.a4funrallyteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pl.calnevia.a4funrallyteam.activities.SplashScreen;
import pl.calnevia.a4funrallyteam.model.InformationForAll;
import pl.calnevia.a4funrallyteam.utils.DrawableUtils;
import pl.calnevia.a4funrallyteam.view.menu.Menu;
import stubs.StubServer;

/** Module lists, item details, read marks, form send and back navigation on synced content. */
@RunWith(RobolectricTestRunner.class)
public class ModulesTest {
    private SplashScreen activity;
    /**
     * The same stub server that AppRunner uses; its items and forms are edited and read directly.
     */
    private StubServer server;

    @Before
    public void startSynced() throws Exception {
        server = AppRunner.server();
        server.reset();
        // Menu.cacheView is static, so it is cleared to keep a menu view built for an earlier
        // test's activity from being reused.
        Menu.cacheView = null;
        activity = AppRunner.start();
        synced();
    }

    private static void synced() {
        AppRunner.waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    private List<String> screen() {
        return AppRunner.texts(activity.findViewById(R.id.wrapper));
    }

    private void tap(String text) {
        View v = AppRunner.find(activity.findViewById(R.id.wrapper), text);
        assertNotNull(text + " in " + screen(), v);
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            // Rows in an AdapterView react to item clicks, not view clicks, so the row is clicked
            // at its own position.
            list.performItemClick(v, list.getPositionForView(v), 0);
        } else v.performClick();
        // The condition is always true, so this only runs the looper for its settling second.
        AppRunner.waitUntil(() -> true);
    }

    private void footer(int slot) {
        // The click goes to the icon inside the slot, not to the slot container.
        activity.findViewById(slot).findViewById(R.id.footerItemIv).performClick();
        AppRunner.waitUntil(() -> true);
    }

    private void refresh() {
        footer(R.id.footerItem4);
        synced();
    }

    private void walkBack() {
        // Steps the active view's history back, and clearViewsAndShow then redraws for the new
        // state.
        SplashScreen.getActiveView().goBack();
        activity.clearViewsAndShow();
        AppRunner.waitUntil(() -> true);
    }

    private int strip() {
        // The cast assumes the strip's background is a plain ColorDrawable; any other drawable
        // throws ClassCastException.
        return ((ColorDrawable) activity.findViewById(R.id.promotionRedLl).getBackground()).getColor();
    }

    private int mark(String module) {
        // Finds the module label, then looks for the read marker among its parent's descendants.
        return ((View) AppRunner.find(activity.findViewById(R.id.wrapper), module).getParent()).findViewById(R.id.iconMarkLay).getVisibility();
    }

    @Test
    public void aModuleListShowsItsSubmodulesThenItsSyncedItems() {
        tap("Promotions");
        assertEquals(Arrays.asList("Promotions", "Deals", "Coupons", "Coffee -20%"), screen().subList(0, 4));
    }

    @Test
    public void eachItemTypeOpensItsDetailWithItsFields() {
        // Each case is a module label, an item label, and a text that the item's detail screen
        // must contain.
        String[][] cases = {{"Promotions", "Coffee -20%", "Valid until: 2030/01/01"}, {"Forms", "Contact us", "E-mail"},
                {"Cards", "Member card", "http://www.example.com/"}, {"Messages", "Welcome", "Aktualności"}, {"Alerts", "Weekend offer", "Offer"},
                {"Blog", "Our story", "Since 2010."}, {"Catalog", "Demo mug", "Katalog produktów"}, {"Shop", "Demo T-shirt", "Go to shop"}};
        for (String[] c : cases) {
            tap(c[0]);
            tap(c[1]);
            assertTrue(c[1] + " " + screen(), screen().toString().contains(c[2]));
            // Only the promotion and card details are also checked for a rendered QR image.
            if (c[1].equals("Coffee -20%") || c[1].equals("Member card"))
                assertNotNull(((ImageView) activity.findViewById(c[1].equals("Member card") ? R.id.cardQrIv : R.id.qrBonusImageView)).getDrawable());
            // Footer slot 2 is tapped between cases so that the next module label can be found.
            footer(R.id.footerItem2);
        }
        tap("Bonus");
        ListView rows = (ListView) activity.findViewById(R.id.listview);
        // The first visible bonus row is clicked as a list item, since tap only finds labels.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        AppRunner.waitUntil(() -> true);
        assertTrue(screen().contains("Collect 5 stamps"));
        // The stamp wrapper must hold five child views for the five-stamp bonus.
        assertEquals(5, ((ViewGroup) activity.findViewById(R.id.bonusOczkaWrapper)).getChildCount());
        assertNotNull(((ImageView) activity.findViewById(R.id.qrBonusImageView)).getDrawable());
    }

    @Test
    public void openingAnItemMarksItReadInItsRowAndOnTheMenu() {
        assertEquals(View.VISIBLE, mark("Promotions"));
        tap("Promotions");
        // The strip is red while the list has an unread item and turns blue once it has been read.
        assertEquals(DrawableUtils.RED_COLOR, strip());
        tap("Coffee -20%");
        footer(R.id.footerItem2);
        // Reading a promotion clears only that module's mark, and the Cards mark stays visible.
        assertEquals(View.INVISIBLE, mark("Promotions"));
        assertEquals(View.VISIBLE, mark("Cards"));
        tap("Promotions");
        assertEquals(DrawableUtils.BLUE_COLOR, strip());
    }

    @Test
    public void sendingAFormStoresItsAnswers() {
        tap("Forms");
        tap("Contact us");
        ((EditText) activity.findViewById(R.id.asForm1Ed)).setText("Łukasz");
        ((EditText) activity.findViewById(R.id.asForm2Ed)).setText("Żółć");
        ((EditText) activity.findViewById(R.id.asForm4Ed)).setText("jan@example.com");
        tap("Send");
        AppRunner.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Formularz wysłano", ShadowToast.getTextOfLatestToast());
        // The outer brackets of the server's list are stripped to compare its single entry. Field
        // 3 was left empty, so answer3 is blank, and the non-ASCII answers must arrive unchanged.
        assertEquals("{pid=1011, uid=0, answer1=Łukasz, answer2=Żółć, answer3=, answer4=jan@example.com, answer5=1}", server.forms.toString().replaceAll("^\\[|\\]$", ""));
    }

    @Test
    public void aFormTheServerNoLongerKnowsIsRefused() throws Exception {
        // The form is deleted only on the server after the sync, so the app still lists it but the
        // send is refused and nothing is stored.
        server.deleteItem(1011);
        tap("Forms");
        tap("Contact us");
        tap("Send");
        AppRunner.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Nie wysłano formularza", ShadowToast.getTextOfLatestToast());
        assertTrue(server.forms.isEmpty());
    }

    @Test
    public void backFromADetailReturnsToItsListAndTheLockedBackAsksToQuit() {
        tap("Promotions");
        tap("Coffee -20%");
        // Footer slot 1 on a detail screen must raise the quit dialog instead of navigating.
        footer(R.id.footerItem1);
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(quit.isShowing());
        assertEquals(activity.getString(R.string.really_quit), shadowOf(quit).getMessage().toString());
        quit.dismiss();
        walkBack();
        assertEquals(Arrays.asList("Promotions", "Deals"), screen().subList(0, 2));
        walkBack();
        assertTrue(screen().contains("Bonus"));
        assertTrue(SplashScreen.getActiveView().isMainView());
    }

    @Test
    public void aSubmoduleListsItsOwnItemsAndBackReturnsToIt() throws Exception {
        // A copy of item 1001 is stored as id 1003 inside module 1001, so Deals gains its own item
        // after the refresh.
        server.putItem(new JSONObject(server.items.get(1001).toString()).put("id", 1003).put("module_id", 1001));
        refresh();
        tap("Promotions");
        tap("Deals");
        assertEquals(Arrays.asList("Deals", "Coffee -20%"), screen().subList(0, 2));
        tap("Coffee -20%");
        assertTrue(screen().contains("Valid until: 2030/01/01"));
        walkBack();
        assertEquals(Arrays.asList("Deals", "Coffee -20%"), screen().subList(0, 2));
        walkBack();
        assertEquals(Arrays.asList("Promotions", "Deals"), screen().subList(0, 2));
    }

    @Test
    public void aRecycledCardRowWithoutImageDropsTheOtherCardsThumbnail() throws Exception {
        // A second card with an empty image string is added so that one row has no thumbnail.
        JSONObject card = new JSONObject(server.items.get(1021).toString()).put("id", 1022);
        card.getJSONObject("data").put("title", "Guest card").put("image", "");
        server.putItem(card);
        refresh();
        tap("Cards");
        ListView rows = (ListView) activity.findViewById(R.id.listview);
        // The adapter's order is not fixed, so the position of the card with the image is looked
        // up first.
        int member = ((InformationForAll) rows.getAdapter().getItem(0)).getTitle().equals("Member card") ? 0 : 1;
        View row = rows.getAdapter().getView(member, null, rows);
        ImageView image = (ImageView) row.findViewById(R.id.imageItemIv);
        AppRunner.waitUntil(() -> image.getDrawable() != null);
        Drawable thumbnail = image.getDrawable();
        // The same row is passed as convertView for the other card, and the thumbnail it showed
        // must be replaced.
        rows.getAdapter().getView(1 - member, row, rows);
        AppRunner.waitUntil(() -> true);
        assertNotSame(thumbnail, image.getDrawable());
    }

    @Test
    public void aFileWithoutASchemeIsNotOpenedAndItsListStays() throws Exception {
        JSONObject file = new JSONObject(server.items.get(1111).toString()).put("id", 1112);
        file.getJSONObject("data").put("path", "menu.pdf").put("name", "Price list");
        server.putItem(file);
        refresh();
        // With checkActivities on, Robolectric makes startActivity throw when no activity resolves
        // the intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap("Files");
        tap("Price list");
        // The file list must still be on screen after the tap on the entry without a scheme.
        assertTrue(screen().toString(), screen().containsAll(Arrays.asList("Files", "Menu (PDF)", "Price list")));
    }

    @Test
    public void aRelaunchAfterQuittingShowsAMenuOfTheNewScreen() {
        activity.onBackPressed();
        // Confirming the quit dialog ends the first activity before a new one is started.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        activity = AppRunner.start();
        // The menu's first view must belong to the new activity, which shows that no view from the
        // quit activity was reused.
        assertSame(activity, ((ViewGroup) activity.findViewById(R.id.wrapper)).getChildAt(0).getContext());
    }

    @Test
    public void aRefreshKeepsAFormOpenInASurveyModule() throws Exception {
        // A copy of form 1011 is placed in module 106, so a form appears under Surveys after the
        // refresh.
        server.putItem(new JSONObject(server.items.get(1011).toString()).put("id", 1061).put("module_id", 106));
        refresh();
        tap("Surveys");
        tap("Contact us");
        // A second refresh runs while the form is open, and the form's Send button must still be
        // on screen afterwards.
        server.putItem(new JSONObject(server.items.get(1031).toString()).put("id", 1032));
        refresh();
        assertTrue(screen().toString(), screen().contains("Send"));
    }
}
