/*
 * Starts the app through AppRunner, prints the header title, the texts found under the wrapper
 * view and whether each of the four footer slots holds a child view. It then draws the window's
 * decor view into one bitmap twice and saves it as target/screenshot.png. Between the two draws it
 * waits and clears animations that have ended. The checks on the title and the Promotions entry
 * run last, after the screenshot is written.
 */
package pl.calnevia.a4funrallyteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import pl.calnevia.a4funrallyteam.activities.SplashScreen;

/** The README's start command: starts the app to its main menu, prints what it shows and writes a screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void startsToTheMainMenuOfMainXml() throws Exception {
        SplashScreen activity = AppRunner.start();
        String title = ((TextView) activity.findViewById(R.id.headerTitleTv)).getText().toString();
        List<String> menu = AppRunner.texts(activity.findViewById(R.id.wrapper));
        System.out.println("Header: " + title);
        System.out.println("Menu: " + menu);
        for (int i : new int[] {R.id.footerItem1, R.id.footerItem2, R.id.footerItem3, R.id.footerItem4})
            System.out.println("Footer slot: " + (((android.view.ViewGroup) activity.findViewById(i)).getChildCount() > 0 ? "icon" : "empty"));

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; before layout that size is 0, and
        // createBitmap rejects a zero width or height.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(shot)); // starts the app's fade animations
        AppRunner.waitUntil(() -> true);
        clearEndedAnimations(root);
        // The second draw goes into the same bitmap, so the saved image shows the views after the
        // sweep rather than the frame that started the animations.
        root.draw(new android.graphics.Canvas(shot));
        // The path is relative to the working directory; mkdirs does nothing when target already
        // exists.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");

        assertEquals("4fun Rally Team", title);
        // The whole menu list is the failure message, so a miss shows what the menu held.
        assertTrue(menu.toString(), menu.contains("Promotions"));
    }

    // A device's next frame drops animations that have ended; no frame runs here, so the host does it.
    private static void clearEndedAnimations(View view) {
        if (view.getAnimation() != null && view.getAnimation().hasEnded()) view.clearAnimation();
        // The walk is depth-first; putting instanceof in the loop condition makes a plain View end
        // the loop at once.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++)
            clearEndedAnimations(((android.view.ViewGroup) view).getChildAt(i));
    }
}
