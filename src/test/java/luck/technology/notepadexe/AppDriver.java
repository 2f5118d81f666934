/*
 * Base of the Robolectric tests. Each helper performs one user step and then drains the main
 * looper with idle, so posted work and dialog callbacks finish before the test asserts. next
 * checks that the old activity finished and asked for the expected class, then moves both
 * controllers through their lifecycles. The dialog helpers act on the latest AlertDialog, and
 * click finds a folder row by its label.
 */
package luck.technology.notepadexe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Window;
import android.widget.ListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a user does: menu items, dialog buttons, list rows, and the hand-over from one
 * screen to the next. Resets Notepad's static state, which outlives a test inside Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {

    /**
     * Robolectric creates the app before it renews its SharedPreferences cache, so the prefs that
     * NotepadApp cached may be the previous test's: load them again from this test's store.
     */
    @Before
    public void resetStatics() throws Exception {
        // Emptying the static session list keeps an earlier test's sessions from being found by
        // index.
        Field sessions = Notepad.class.getDeclaredField("sessions");
        sessions.setAccessible(true);
        ((List<?>) sessions.get(null)).clear();
        Field prefs = Notepad.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
        Notepad.getPrefs(RuntimeEnvironment.getApplication());
    }

    static void idle() {
        // Runs every task queued on the main looper that is due now, so work posted by the step
        // just taken has happened.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ActivityController<MainActivity> start(Intent intent) {
        // setup takes the activity through creation to a resumed, visible window; idle then lets
        // anything it posted run.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return c;
    }

    static ActivityController<MainActivity> start() {
        // The intent a launch from the home screen sends.
        return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** Picks an item of the activity's options menu, as the window builds it. */
    static void menu(Activity activity, int id) {
        activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0);
        idle();
    }

    /** The activity finished and started the next screen: that screen takes over. */
    static <T extends Activity> ActivityController<T> next(ActivityController<?> from, Class<T> cls) {
        // getNextStartedActivity removes the intent it returns, so a later call on the same
        // activity sees the next one, or null.
        Intent intent = shadowOf(from.get()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        assertTrue(from.get().isFinishing());
        // The old activity pauses before the new one is set up and is stopped and destroyed after,
        // in the order Android follows when one activity replaces another.
        from.pause();
        ActivityController<T> to = Robolectric.buildActivity(cls, intent).setup();
        from.stop().destroy();
        idle();
        return to;
    }

    static AlertDialog alert() {
        // The most recently created AlertDialog, whether or not it is showing; answer checks that
        // it is.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses a button (DialogInterface.BUTTON_*) of the latest alert. */
    static void answer(int which) {
        AlertDialog dialog = alert();
        assertTrue(dialog.isShowing());
        // getButton gives null for a button the dialog lacks, so asking for one fails here with a
        // NullPointerException.
        dialog.getButton(which).performClick();
        idle();
    }

    static void yes() {
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    static void no() {
        answer(DialogInterface.BUTTON_NEGATIVE);
    }

    /** Clicks the row of a folder listing that shows this name. */
    static void click(FolderLayout folders, String name) {
        ListView list = (ListView) folders.findViewById(R.id.list);
        // Labels are compared whole, so a folder needs its trailing slash, as in "docs/"; the
        // first matching row wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).equals(name)) {
                // A null view is enough, since FolderLayout.onItemClick uses only the position and
                // the adapter.
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        // The message names the folder being shown, which helps when a name is missing from it.
        throw new AssertionError(name + " not listed in " + folders.path1);
    }
}
