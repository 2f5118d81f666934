/*
 * Tests opening and saving through the folder browser. On a phone, each step is its own activity;
 * under a large-screen qualifier, the same browser is a dialog fragment on MainActivity. Every
 * test starts with docs/a.txt holding "alpha" in the emulated external storage and reads files
 * back to check what was written. The tests also cover a non-txt file, a folder deleted after it
 * was listed, a failed save, a windows-1252 file and a content Uri.
 */
package luck.technology.notepadexe;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FilesTest extends AppDriver {

    File docs;

    @Before
    public void makeFolder() throws Exception {
        docs = new File(Environment.getExternalStorageDirectory(), "docs");
        // mkdirs returns false when docs already exists, so this also proves that each test starts
        // without it.
        assertTrue(docs.mkdirs());
        write("a.txt", "alpha");
    }

    File write(String name, String text) throws Exception {
        File file = new File(docs, name);
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(docs, name).toPath()), "UTF-8");
    }

    /**
     * If no fragment has this tag, the lookup gives null and getDialog fails with a
     * NullPointerException.
     */
    static Object fragmentDialog(MainActivity main, String tag) {
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void openBrowsesToATxtFileOnAPhone() {
        ActivityController<MainActivity> main = start();
        menu(main.get(), R.id.item2);
        ActivityController<OpenFileActivity> open = next(main, OpenFileActivity.class);
        // Folder rows are labelled with a trailing slash, and file rows by their bare name.
        click(open.get().localFolders, "docs/");
        click(open.get().localFolders, "a.txt");

        // Picking a .txt file finishes the browser and hands the file to a new MainActivity.
        main = next(open, MainActivity.class);
        assertEquals("alpha", main.get().et.getText().toString());
        assertEquals("a.txt", main.get().getTitle().toString());
        // textView1 shows the file's folder, ending in a slash.
        assertEquals(docs.getPath() + "/", ((android.widget.TextView) main.get().findViewById(R.id.textView1)).getText().toString());

        // With Save path on, the next browse starts in that folder.
        menu(main.get(), R.id.item2);
        // Save path is on by default, as the settings test's first check shows.
        assertEquals(docs.getPath(), next(main, OpenFileActivity.class).get().localFolders.path1);
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-mdpi")
    public void openBrowsesInADialogOnALargeScreen() {
        // The w1280dp qualifier is what makes NotepadApp.tablet true here; Open then shows a
        // dialog fragment instead of starting an activity.
        assertTrue(NotepadApp.tablet);
        ActivityController<MainActivity> controller = start();
        menu(controller.get(), R.id.item2);
        // Turning the screen rebuilds the dialog for the new activity.
        MainActivity main = controller.recreate().get();
        // The dialog is looked up again on the recreated activity, under the tag "Open".
        OpenFileDialog dialog = (OpenFileDialog) fragmentDialog(main, "Open");
        click(dialog.localFolders, "docs/");
        click(dialog.localFolders, "a.txt");

        // Picking the file closes the dialog and loads the file into the same MainActivity, with
        // no hand-over.
        assertFalse(dialog.isShowing());
        assertEquals("alpha", main.et.getText().toString());
        assertEquals("a.txt", main.getTitle().toString());
    }

    @Test
    public void nonTxtAsksFirstAndAnUnlistableFolderAlerts() throws Exception {
        write("notes.md", "markdown");
        // The folder is listed while it exists and deleted before it is clicked, so its row is
        // still there but listFiles gives null.
        File gone = new File(docs, "gone");
        assertTrue(gone.mkdir());
        ActivityController<MainActivity> main = start();
        menu(main.get(), R.id.item2);
        ActivityController<OpenFileActivity> open = next(main, OpenFileActivity.class);
        click(open.get().localFolders, "docs/");

        assertTrue(gone.delete());
        // Its label ends in a slash, so onItemClick calls setDir, which reports the folder and
        // returns before changing anything.
        click(open.get().localFolders, "gone/");
        assertEquals("[gone] The folder can't be read", shadowOf(alert()).getTitle().toString());
        // path1 still names docs because the failed setDir never reached the line that sets it.
        assertEquals(docs.getPath(), open.get().localFolders.path1);

        // A file that isn't .txt asks before opening; No keeps the browser open.
        click(open.get().localFolders, "notes.md");
        no();
        assertFalse(open.get().isFinishing());
        click(open.get().localFolders, "notes.md");
        // Yes opens it anyway.
        yes();
        assertEquals("markdown", next(open, MainActivity.class).get().et.getText().toString());
    }

    @Test
    public void saveAsWritesIntoTheListedFolderOnAPhone() throws Exception {
        ActivityController<MainActivity> main = start();
        main.get().et.append("beta");
        menu(main.get(), R.id.item4);
        ActivityController<SaveAsActivity> saveAs = next(main, SaveAsActivity.class);
        // The name field starts with only the extension.
        assertEquals(".txt", saveAs.get().et.getText().toString());
        click(saveAs.get().localFolders, "docs/");
        saveAs.get().et.setText("b.txt");
        // button1 is the button that writes the file.
        saveAs.get().findViewById(R.id.button1).performClick();

        assertEquals("beta", read("b.txt"));
        // After a save, the title is the bare file name with no unsaved mark.
        assertEquals("b.txt", next(saveAs, MainActivity.class).get().getTitle().toString());
    }

    @Test
    public void overwriteAsksFirst() throws Exception {
        ActivityController<MainActivity> main = start();
        main.get().et.append("new text");
        menu(main.get(), R.id.item4);
        ActivityController<SaveAsActivity> saveAs = next(main, SaveAsActivity.class);
        click(saveAs.get().localFolders, "docs/");
        // In Save as, clicking a file fills its name into the field instead of opening it.
        click(saveAs.get().localFolders, "a.txt");
        assertEquals("a.txt", saveAs.get().et.getText().toString());

        saveAs.get().findViewById(R.id.button1).performClick();
        // Saving over an existing file asks first; No leaves it untouched.
        no();
        assertEquals("alpha", read("a.txt"));
        // The second press asks again, and Yes overwrites.
        saveAs.get().findViewById(R.id.button1).performClick();
        yes();
        assertEquals("new text", read("a.txt"));
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-mdpi")
    public void saveAsDialogOnALargeScreenThenRunsThePendingExit() throws Exception {
        // With genName on, Save as proposes a name that the regex below checks for three two-digit
        // groups joined by underscores, ending in .txt.
        Notepad.genName = true;
        ActivityController<MainActivity> controller = start();
        controller.get().et.append("gamma");
        // Exit with unsaved text asks to save first; Yes opens Save as, which is a dialog on this
        // screen size.
        menu(controller.get(), R.id.item9);
        yes();
        // Recreating the activity before saving checks that both the dialog and the pending exit
        // survive it.
        MainActivity main = controller.recreate().get();
        SaveAsDialog dialog = (SaveAsDialog) fragmentDialog(main, "Save as");
        String proposed = dialog.et.getText().toString();
        // The proposed name is included in the assertion message, so a failure shows it.
        assertTrue(proposed, proposed.matches(".*\\d\\d_\\d\\d_\\d\\d.*\\.txt"));
        click(dialog.localFolders, "docs/");
        dialog.et.setText("c.txt");
        dialog.findViewById(R.id.button1).performClick();

        assertEquals("gamma", read("c.txt"));
        // The save completes the exit that Yes started, so the activity finishes.
        assertTrue(main.isFinishing());
    }

    @Test
    public void saveWritesTheKnownFileAndAFailedWriteKeepsItChanged() throws Exception {
        File file = new File(docs, "a.txt");
        // A VIEW intent with a file Uri opens that file as the known file, so Save writes to it
        // without asking for a name.
        MainActivity main = start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).get();
        main.et.append(" edited");
        menu(main, R.id.item3);
        assertEquals("alpha edited", read("a.txt"));
        assertEquals("a.txt", main.getTitle().toString());

        // Replacing the file with a folder of the same name makes the next write fail.
        assertTrue(file.delete() && file.mkdir());
        main.et.append("!");
        menu(main, R.id.item3);
        // The failure toast names the file, and the title keeps its * mark because the text still
        // counts as unsaved.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("a.txt"));
        assertEquals("a.txt*", main.getTitle().toString());
    }

    @Test
    public void aWindows1252FileFromAnotherAppReadsRightAndKeepsItsName() throws Exception {
        File file = new File(docs, "fr.txt");
        // Each accented letter is a single byte in windows-1252, and such a byte followed by ASCII
        // is not valid UTF-8, so a UTF-8 read would garble the text.
        String text = "Déjà vu: où est la forêt? Grüße aus München, ça va très bien.";
        Files.write(file.toPath(), text.getBytes("windows-1252"));
        MainActivity main = start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).get();
        assertEquals(text, main.et.getText().toString());
        assertEquals("fr.txt", main.getTitle().toString());

        // Saving keeps the file's charset.
        main.et.append(" À bientôt!");
        menu(main, R.id.item3);
        // The bytes are compared rather than the text, so a file rewritten in UTF-8 would fail
        // here even though it decodes to the same string.
        assertArrayEquals((text + " À bientôt!").getBytes("windows-1252"), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aContentUriIsReadAndLeavesNoName() {
        // A content Uri carries no file path, so there is no name or folder to keep.
        Uri uri = Uri.parse("content://other.app/documents/42");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream("shared text".getBytes()));
        ActivityController<MainActivity> main = start(new Intent(Intent.ACTION_EDIT, uri));
        assertEquals("shared text", main.get().et.getText().toString());
        // The title stays "Notepad", as for a new document.
        assertEquals("Notepad", main.get().getTitle().toString());

        // With no file to write to, Save goes to Save as instead.
        menu(main.get(), R.id.item3);
        next(main, SaveAsActivity.class);
    }
}
