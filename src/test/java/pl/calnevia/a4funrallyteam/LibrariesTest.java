/*
 * Exercises the tech.* library classes on their own, without starting the app. The tests cover
 * activity layout inflation and menu creation, one-shot Signal listeners, page margins in
 * PagedHorizontalScrollView, image loading and click reporting in Gallery, and Network's Wi-Fi
 * check. The check uses a shadowed ConnectivityManager.
 */
package pl.calnevia.a4funrallyteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowNetworkInfo;

import tech.beldelix.Network;
import tech.obvara.Signal;
import tech.obvara.SignalListener;
import tech.prirarel.Gallery;
import tech.prirarel.PagedHorizontalScrollView;
import tech.solnedex.MainActivity;

/** The tech.* library classes the app carries. */
@RunWith(RobolectricTestRunner.class)
public class LibrariesTest {

    @Test
    public void mainActivityShowsItsLayout() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The inflated layout must contain wrapperItemLl.
        assertNotNull(activity.findViewById(R.id.wrapperItemLl));
        // onCreateOptionsMenu must return true for a menu to be shown.
        assertTrue(activity.onCreateOptionsMenu(new RoboMenu(activity)));
    }

    @Test
    public void onceListenerRunsOnce() {
        Signal<String> signal = new Signal<String>();
        final List<String> got = new ArrayList<String>();
        signal.addOnce(new SignalListener<String>() {
            @Override
            public void onSignal(String message) {
                got.add(message);
            }
        });
        // The second dispatch must not reach a listener added with addOnce, so only "a" is
        // recorded.
        signal.dispatch("a");
        signal.dispatch("b");
        assertEquals("[a]", got.toString());
    }

    @Test
    public void pagedViewDropsTheGapOfANewFirstPage() {
        Context context = RuntimeEnvironment.getApplication();
        PagedHorizontalScrollView view = new PagedHorizontalScrollView(context);
        // The view is measured and laid out at 100x100 before pages are added, so page sizing has
        // a width to work with.
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        view.setGap(10);
        for (int i = 0; i < 3; i++) {
            view.addPage(new View(context));
        }
        // After page 0 is removed, the new first page must lose its left gap while the next page
        // keeps the 10-pixel margin.
        view.removePage(0);
        assertEquals(0, ((LinearLayout.LayoutParams) view.getPage(0).getLayoutParams()).leftMargin);
        assertEquals(10, ((LinearLayout.LayoutParams) view.getPage(1).getLayoutParams()).leftMargin);
    }

    /** Cover mode (the default): the cover's empty slots come first, so image i sits in slot i + perPage - 1. */
    @Test
    public void galleryCoverPagesLoadAndClickEveryImage() {
        final List<Integer> loaded = new ArrayList<Integer>();
        final List<Integer> clicked = new ArrayList<Integer>();
        Gallery gallery = new Gallery(RuntimeEnvironment.getApplication());
        gallery.setImageLoader(new Gallery.ImageLoader() {
            @Override
            public Bitmap loadImage(int index) {
                loaded.add(index);
                return Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            }
        });
        gallery.setOnImageClickedListener(new Gallery.OnImageClickedListener() {
            @Override
            public void onImageClicked(int index) {
                clicked.add(index);
            }
        });
        // With one image, exactly index 0 is requested from the loader.
        gallery.init(1);
        assertEquals("[0]", loaded.toString());

        loaded.clear();
        // The loader list was cleared first, so only this call's requests, indexes 1 and 2, are
        // checked.
        gallery.init(3, 1);
        assertEquals("[1, 2]", loaded.toString());

        // imagesPerPage is a public field set directly before init runs.
        gallery.imagesPerPage = 3;
        gallery.init(4, 1);
        // A 300-pixel width with three images per page gives 100-pixel slots, so the touch at x 50
        // falls in the leftmost slot, which the test expects to report as image 1.
        gallery.layout(0, 0, 300, 100);
        long now = SystemClock.uptimeMillis();
        // ACTION_DOWN records the touched point, and the following performClick reports the image
        // under it.
        gallery.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        gallery.performClick();
        assertEquals("[1]", clicked.toString());
    }

    @Test
    public void networkIsAvailableOnlyOnConnectedWifi() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's shadow makes Wi-Fi connected; clearing it to null must make
        // isNetworkAvaliable return false.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(Network.isNetworkAvaliable(context));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        assertFalse(Network.isNetworkAvaliable(context));
    }
}
