/*
 * Tests Notepad's model without a screen. undo swaps the text, file name and encoding with the
 * snapshot, and a second call swaps them back. getSession resolves a session from the intent's
 * "Session" extra or from the saved bundle. getPath gives the folder set with setPath only while
 * savePath is on, and the external storage root otherwise.
 */
package luck.technology.notepadexe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class NotepadTest extends AppDriver {

    @Test
    public void undoSwapsBackSessionsResolveAndPathFollowsSavePath() {
        Notepad notepad = Notepad.newSession();
        notepad.text = "one";
        notepad.filename = "/a.txt";
        notepad.encoding = "UTF-8";
        notepad.takeSnapshot();
        notepad.text = "two";
        notepad.filename = "";
        notepad.encoding = null;
        notepad.undo();
        assertEquals("one", notepad.text);
        assertEquals("/a.txt", notepad.filename);
        assertEquals("UTF-8", notepad.encoding);
        notepad.undo();
        assertEquals("two", notepad.text);
        assertEquals("", notepad.filename);
        assertNull(notepad.encoding);

        // The intent's index wins over saved state; a missing or stale index gives null.
        Activity none = Robolectric.buildActivity(Activity.class).get();
        // No extra and no bundle give null.
        assertNull(Notepad.getSession(none, null));
        Bundle saved = new Bundle();
        notepad.onSaveInstanceState(saved);
        assertSame(notepad, Notepad.getSession(none, saved));
        // The extra wins over the bundle; index 5 is past the single session this test created, so
        // the result is null.
        Activity stale = Robolectric.buildActivity(Activity.class, new Intent().putExtra("Session", 5)).get();
        assertNull(Notepad.getSession(stale, saved));

        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Before setPath is called, getPath gives the storage root.
        assertEquals(root, notepad.getPath());
        notepad.setPath("/docs");
        assertEquals("/docs", notepad.getPath());
        // Turning savePath off brings the root back, even after setPath.
        Notepad.savePath = false;
        assertEquals(root, notepad.getPath());
    }
}
