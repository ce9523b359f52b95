/*
 * Drives the notes screen of the full app through the UI and checks what the list and the database
 * show afterwards. openNotes is the entry point for every test. Its first call starts the app, and
 * later calls go back through the first footer slot and tap "Notes" again. The helpers share the
 * activity field and the list it holds. add, save and row therefore only work after openNotes has
 * left the list or the note editor on screen.
 */
package pl.calnevia.a4funrallyteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import pl.calnevia.a4funrallyteam.activities.SplashScreen;
import pl.calnevia.a4funrallyteam.application.AppsCube;

/** The notes module (type 10): add, list, edit, delete; an empty note is refused. Behind the lock a save's back press asks to quit, so the list is reopened through Home. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    /**
     * Set by the first openNotes call and reused by every later step of the same test.
     */
    private SplashScreen activity;

    /**
     * Depth-first search for the first TextView whose text starts with the given prefix. A row
     * whose text begins with the prefix is matched too.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    private List<String> shown() {
        return AppRunner.texts(activity.findViewById(R.id.wrapper));
    }

    private ListView list() {
        return (ListView) activity.findViewById(R.id.listview);
    }

    /**
     * The activity field being null marks the first call of a test. Only then is the app started;
     * otherwise the list is reached again from the footer.
     */
    private void openNotes() {
        if (activity == null) activity = AppRunner.start();
        else ((ViewGroup) activity.findViewById(R.id.footerItem2)).getChildAt(0).performClick();
        AppRunner.waitUntil(() -> find(activity.findViewById(R.id.wrapper), "Notes") != null);
        find(activity.findViewById(R.id.wrapper), "Notes").performClick();
        AppRunner.waitUntil(() -> list() != null);
    }

    /**
     * The toast count is read before the click, so the wait only ends on a new toast. For example,
     * with 2 toasts already shown it waits for a third. A leftover toast from an earlier save
     * cannot satisfy the assertion.
     */
    private void save(String text, String toast) {
        int toasts = ShadowToast.shownToastCount();
        ((EditText) activity.findViewById(R.id.addNoteEd)).setText(text);
        activity.findViewById(R.id.saveNoteBtn).performClick();
        AppRunner.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reopens the list after saving, so the next add or row call finds the list view again.
     */
    private void add(String text) {
        activity.findViewById(R.id.addNoteButton).performClick();
        save(text, "Note added");
        openNotes();
    }

    /**
     * Searches only the list's laid-out child views, so a note scrolled out of view is reported as
     * missing. The failure message carries the screen's texts.
     */
    private int row(String text) {
        for (int i = 0; i < list().getChildCount(); i++)
            if (find(list().getChildAt(i), text) != null) return i;
        throw new AssertionError(text + " not in " + shown());
    }

    @Test
    public void addedNotesAreListed() {
        openNotes();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.addNoteButton).getVisibility());
        add("Buy fuel");
        add("Check tyres");
        String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        // Expected order is the header, then each note in insertion order followed by its date in
        // yyyy/MM/dd form, for example "2024/03/07".
        assertEquals(List.of("Notes", "Buy fuel", today, "Check tyres", today), shown());
    }

    @Test
    public void aNoteIsEditedFromItsDetail() {
        openNotes();
        add("Buy fuel");
        int i = row("Buy fuel");
        // Passes the row index as both position and id.
        list().performItemClick(list().getChildAt(i), i, i);
        AppRunner.waitUntil(() -> activity.findViewById(R.id.noteLay) != null);
        // Tapping the note body in the detail view opens the editor with the old text filled in,
        // as the next assertion checks.
        activity.findViewById(R.id.noteLay).performClick();
        assertEquals("Buy fuel", ((EditText) activity.findViewById(R.id.addNoteEd)).getText().toString());
        save("Buy diesel", "Note saved");
        openNotes();
        assertTrue(shown().toString(), shown().contains("Buy diesel"));
        assertFalse(shown().toString(), shown().contains("Buy fuel"));
    }

    @Test
    public void aLongPressDeletesANoteAfterAsking() {
        openNotes();
        add("Buy fuel");
        add("Check tyres");
        View r = list().getChildAt(row("Buy fuel"));
        long t = SystemClock.uptimeMillis();
        // Sends only ACTION_DOWN, 5 pixels inside the row, with no ACTION_UP. The row stays
        // pressed, so advancing the main looper by two seconds lets the long-press timeout fire
        // instead of a click.
        list().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.getLeft() + 5, r.getTop() + 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Usuń", shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.waitUntil(() -> !shown().contains("Buy fuel"));
        assertTrue(shown().toString(), shown().contains("Check tyres"));
    }

    @Test
    public void anEmptyNoteIsRefused() {
        openNotes();
        activity.findViewById(R.id.addNoteButton).performClick();
        save("", "The note is empty");
        // Type "10" is the notes type in the database, so an empty list there proves the refused
        // note was never stored.
        assertTrue(AppsCube.getInstance().getAppsCubeManager().getDatabase().getInformationList("10").isEmpty());
    }
}
