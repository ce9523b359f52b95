/*
 * Tests the RSS, gallery and card modules. Most tests start the app and tap a module by its menu
 * text. Others feed the RSS and gallery SAX parsers directly with hand-built input. The module
 * tests first wait for data the background sync writes: photos in the database or card.json in the
 * information folder. They also change module 140's URL through the shared custom-view singleton
 * before opening the RSS module. The gallery test also dispatches a foreign loader result on the
 * information manager's event. It then checks that the module's listeners are all removed after a
 * back press.
 */
package pl.calnevia.a4funrallyteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;

import pl.calnevia.a4funrallyteam.activities.SplashScreen;
import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.managers.InformationManager;
import pl.calnevia.a4funrallyteam.model.DatabaseAdapter;
import pl.calnevia.a4funrallyteam.model.RSS;
import pl.calnevia.a4funrallyteam.parsers.GalleryParser;
import pl.calnevia.a4funrallyteam.parsers.RSSParser;
import pl.calnevia.a4funrallyteam.utils.PathUtils;
import pl.calnevia.a4funrallyteam.tasks.GalleryLoader;
import tech.prirarel.Gallery;
import tech.prirarel.PagedHorizontalScrollView;

/** RSS (type 40), gallery (type 60) and visiting card (type 99) modules, opened from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class RssGalleryCardTest {

    /**
     * Depth-first search for the first view of the given class. A leaf fails the loop condition at
     * once, so only ViewGroups are walked.
     */
    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T f = find(((ViewGroup) v).getChildAt(i), type);
            if (f != null) return f;
        }
        return null;
    }

    private static DatabaseAdapter db() {
        return AppsCube.getInstance().getAppsCubeManager().getDatabase();
    }

    /**
     * Returns a snapshot of the wrapper's texts, taken once the awaited text has appeared, so the
     * caller can assert on it without waiting again.
     */
    private static List<String> open(SplashScreen activity, String module, String awaited) {
        View wrapper = activity.findViewById(R.id.wrapper);
        AppRunner.find(wrapper, module).performClick();
        AppRunner.waitUntil(() -> AppRunner.texts(wrapper).contains(awaited));
        return AppRunner.texts(wrapper);
    }

    @Test
    public void aServedFeedListsItsItemsAndATapOpensTheLink() {
        SplashScreen activity = AppRunner.start();
        List<String> texts = open(activity, "News", "First news");
        assertTrue(texts.toString(), texts.containsAll(List.of("RSS", "2024-01-01", "Second news", "2024-01-02")));
        // The row is the title's parent view; its rssWeb view must be visible before the row is
        // tapped.
        View first = (View) AppRunner.find(activity.findViewById(R.id.wrapper), "First news").getParent();
        assertEquals(View.VISIBLE, first.findViewById(R.id.rssWeb).getVisibility());
        first.performClick();
        // Tapping the row starts an activity whose data is the item's link.
        assertEquals("http://rss.example/news/1", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aBrokenFeedShowsTheErrorAndRefreshLoadsAgain() {
        SplashScreen activity = AppRunner.start();
        // Module 140 is the one the "News" entry opens. Its URL is pointed at a broken feed before
        // opening, so the module falls back to just the header and a Refresh entry.
        AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView().getModule(140).url = "http://rss.example/broken.xml";
        assertEquals(List.of("RSS", "Refresh"), open(activity, "News", "Refresh"));
        assertEquals(activity.getString(R.string.rssError), ShadowToast.getTextOfLatestToast());

        // Restoring a valid URL before tapping Refresh shows that Refresh loads the feed again
        // instead of reusing the failed result. Refresh is gone once the items are listed.
        AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView().getModule(140).url = "http://rss.example/feed.xml";
        View wrapper = activity.findViewById(R.id.wrapper);
        AppRunner.find(wrapper, "Refresh").performClick();
        AppRunner.waitUntil(() -> AppRunner.texts(wrapper).contains("Second news"));
        assertTrue(AppRunner.find(wrapper, "Refresh") == null);
    }

    /**
     * Runs a plain SAX reader with an RSSParser that appends each parsed item to the list. Returns
     * the first item, so a feed with no items fails with an index error.
     */
    private static RSS parse(String feed) throws Exception {
        ArrayList<RSS> items = new ArrayList<RSS>();
        XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        reader.setContentHandler(new RSSParser(items));
        reader.parse(new InputSource(new StringReader(feed)));
        return items.get(0);
    }

    @Test
    public void anIndentedItemLinkAndAnEntrysContributorAreParsed() throws Exception {
        // The link text is wrapped in newlines and indentation, and must come back trimmed to the
        // bare URL.
        assertEquals("http://rss.example/news/1", parse("<rss><channel><item><title>First news</title>\n<link>\n  http://rss.example/news/1\n</link>"
                + "<description>Hello</description></item></channel></rss>").link.link);
        // In the Atom entry a contributor name follows the author name. The asserted author name
        // shows the contributor's name does not overwrite it.
        RSS entry = parse("<feed xmlns=\"http://www.w3.org/2005/Atom\"><entry><title>First news</title><link rel=\"alternate\" type=\"text/html\" "
                + "href=\"http://rss.example/news/1\"/><author><name>Ann</name></author><contributor><name>Bob</name></contributor>"
                + "<content>Hello</content></entry></feed>");
        assertEquals("Ann", entry.author.name);
        assertEquals("Hello", entry.content);
    }

    @Test
    public void galleryDataSplitAcrossTextCallbacksAndAssetUrlsKeepTheirValues() throws Exception {
        GalleryParser parser = new GalleryParser();
        parser.startElement("", "data", "data", new AttributesImpl());
        parser.startElement("", "idg", "idg", new AttributesImpl());
        // The digits arrive in two callbacks from one array: offset 0 length 1 gives "1", then
        // offset 1 length 2 gives "60". An idg of 160 proves the parser joins the chunks instead
        // of keeping only the last one.
        parser.characters("160".toCharArray(), 0, 1);
        parser.characters("160".toCharArray(), 1, 2);
        parser.endElement("", "idg", "idg");
        assertEquals(160, parser.getgallery().idg);
        assertEquals("file:///android_asset/card/main.json", PathUtils.getFileFromAssets("card/main.json", RuntimeEnvironment.getApplication()));
    }

    @Test
    public void aSyncedGalleryShowsItsThumbnailsAndOpensFullScreen() {
        SplashScreen activity = AppRunner.start();
        // Gallery 160 must have both synced photos in the database before the module is opened;
        // otherwise the thumbnails would be built from an incomplete list.
        AppRunner.waitUntil(() -> db().getPhotosList(160).size() == 2);
        AppRunner.find(activity.findViewById(R.id.wrapper), "Gallery").performClick();
        AppRunner.waitUntil(() -> activity.findViewById(R.id.gellery1) != null);
        ImageView second = activity.findViewById(R.id.gellery2);
        assertNotNull(((BitmapDrawable) second.getDrawable()).getBitmap());
        // Only two photos exist, so the third thumbnail slot is kept but made invisible.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.gellery3).getVisibility());

        second.performClick();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The full-screen Gallery is added as the decor view's second child. Index 1 there is the
        // tapped second photo, counting from 0.
        assertTrue(decor.getChildAt(1) instanceof Gallery);
        AppRunner.waitUntil(() -> ((Gallery) decor.getChildAt(1)).getCurrentImageIndex() == 1);
    }

    @Test
    public void theGalleryTakesOnlyItsOwnResultsAndLetsGoOfItsListeners() {
        SplashScreen activity = AppRunner.start();
        AppRunner.waitUntil(() -> db().getPhotosList(160).size() == 2);
        InformationManager info = AppsCube.getInstance().getAppsCubeManager().getInformationManager();
        AppRunner.find(activity.findViewById(R.id.wrapper), "Gallery").performClick();
        // A result for gallery 161 with no views must be ignored by the gallery 160 screen, whose
        // thumbnails still appear afterwards.
        GalleryLoader.Result other = new GalleryLoader.Result();
        other.id = 161;
        other.views = new ArrayList<View>();
        info.onGalleryLoaded.dispatch(other);
        AppRunner.waitUntil(() -> activity.findViewById(R.id.gellery2) != null);

        activity.findViewById(R.id.gellery2).performClick();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        AppRunner.waitUntil(() -> ((Gallery) decor.getChildAt(1)).getCurrentImageIndex() == 1);
        activity.onBackPressed();
        AppRunner.waitUntil(() -> activity.findViewById(R.id.gellery2) != null);
        // After the back press returns from full screen to the thumbnails, both loader events must
        // have no listeners left.
        assertTrue(info.onGalleryLoaded.listeners.isEmpty());
        assertTrue(info.onGalleryFullLoaded.listeners.isEmpty());
    }

    @Test
    public void theCardShowsTheSyncedCardWithItsSectionsAndCalls() {
        SplashScreen activity = AppRunner.start();
        // The background sync writes card.json into the information folder; the card module is
        // opened only once that file exists.
        File card = new File(AppsCube.getInstance().getAppsCubeManager().getFileManager().getInformationFolder(activity) + "card.json");
        AppRunner.waitUntil(card::exists);
        List<String> texts = open(activity, "Card", "175");
        assertTrue(texts.toString(), texts.containsAll(List.of("00-001 Warsaw Main 1", "+48 600 000 001", "+48 600 000 002", "office@example.com",
                "Sales", "+48 600 000 003", "A small demo company.", "Business", "We sell demo goods.", "Attractions", "Old Town", "Transport")));
        View wrapper = activity.findViewById(R.id.wrapper);
        assertEquals(View.VISIBLE, wrapper.findViewById(R.id.visitImageTv).getVisibility());
        // The card's images fit on a single page of the horizontal pager.
        assertEquals(1, find(wrapper, PagedHorizontalScrollView.class).getPagesCount());

        // Tapping a phone number starts ACTION_CALL with a tel: URI of the number as shown, spaces
        // included.
        AppRunner.find(wrapper, "+48 600 000 002").performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+48 600 000 002", call.getDataString());
        AppRunner.find(wrapper, "00-001 Warsaw Main 1").performClick();
        // Tapping the address starts an activity with a geo: URI beginning with the card's
        // coordinates.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString().startsWith("geo:52.23,21.01"));
    }
}
