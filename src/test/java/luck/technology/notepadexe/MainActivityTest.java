/*
 * Tests MainActivity as a user meets it. Each test starts it through AppDriver, picks menu items
 * and answers the alert or dialog fragment that appears. It then checks the editor text, the title
 * and its unsaved mark, the selection, the stored settings or the intent that was started.
 * Robolectric's shadows stand in for the package manager, the speech recognizer and toasts, so
 * these can be steered and inspected. One test instead walks R and checks that each field resolves
 * to a resource of its own type and name.
 */
package luck.technology.notepadexe;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppDriver {

    @Test
    public void startsOnAnEmptyEditorAndTypingMarksTheTitle() {
        MainActivity main = start().get();
        assertEquals("Notepad", main.getTitle().toString());
        assertEquals("", main.et.getText().toString());
        LinearLayout banner = (LinearLayout) main.findViewById(R.id.linearLayout1);
        assertEquals(1, banner.getChildCount());

        main.et.append("hello");
        // A new document's mark is " *" after "Notepad", with a space; an opened file's mark
        // follows its name with no space, as in "a.txt*".
        assertEquals("Notepad *", main.getTitle().toString());
    }

    @Test
    public void everyIdOfRNamesItsResource() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // Each nested class of R is a resource type, such as layout, and each of its fields must
        // resolve to package:type/field; an id that points at some other resource fails here.
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field f : type.getDeclaredFields()) {
                assertEquals("luck.technology.notepadexe:" + type.getSimpleName() + "/" + f.getName(),
                        res.getResourceName(f.getInt(null)));
            }
        }
    }

    @Test
    public void aboutShowsItsDialog() {
        MainActivity main = start().get();
        menu(main, R.id.action_settings);
        DialogFragment about = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("About dialog");
        assertTrue(about instanceof AboutDialogFragment);
        assertTrue(about.getDialog().isShowing());
    }

    @Test
    public void feedbackOpensTheStorePageOrTheWebPage() {
        MainActivity main = start().get();
        // With Robolectric's activity checks off by default, the market intent is recorded as
        // started whether or not anything handles it.
        menu(main, 1888);
        assertEquals("market://details?id=luck.technology.notepadexe",
                shadowOf(main).getNextStartedActivity().getDataString());

        // Nothing handles market: here, so the web page opens.
        Application app = RuntimeEnvironment.getApplication();
        // With checks on, starting an intent that nothing resolves throws, so the app must fall
        // back to the web address.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=luck.technology.notepadexe"));
        // Only the web intent is given a resolver, so it is the one that can start.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        menu(main, 1888);
        assertEquals(web.getDataString(), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void newAsksToSaveThenClears() throws Exception {
        File file = File.createTempFile("doc", ".txt");
        Files.write(file.toPath(), "old".getBytes());
        MainActivity main = start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).get();
        // The text is changed after the file is opened, so the document has unsaved changes.
        main.et.setText("edited");

        // Yes on New first saves into the opened file, then clears the editor and the file name.
        menu(main, R.id.item1);
        yes();
        assertEquals("edited", new String(Files.readAllBytes(file.toPath())));
        assertEquals("", main.et.getText().toString());
        assertEquals("Notepad", main.getTitle().toString());

        // With No, the typed draft is dropped, and the title's mark goes with it.
        main.et.append("draft");
        menu(main, R.id.item1);
        no();
        assertEquals("", main.et.getText().toString());
        assertEquals("Notepad", main.getTitle().toString());
    }

    @Test
    public void undoBringsBackTheTextAndASecondUndoRedoes() {
        MainActivity main = start().get();
        main.et.append("typed");
        main.et.append(" on");

        // A single undo removes both appends, which shows the snapshot was taken before either of
        // them.
        menu(main, R.id.item5);
        assertEquals("", main.et.getText().toString());
        // The second undo swaps back, acting as redo, just as NotepadTest shows undo swapping both
        // ways.
        menu(main, R.id.item5);
        assertEquals("typed on", main.et.getText().toString());
    }

    @Test
    public void findIsPrefilledAndSelectsTheNextMatch() {
        MainActivity main = start().get();
        main.et.setText("abcabc");
        // Selecting 1 to 3 ("bc") prefills the search box.
        main.et.setSelection(1, 3);

        menu(main, R.id.item6);
        EditText input = (EditText) shadowOf(alert()).getView();
        assertEquals("bc", input.getText().toString());
        yes();
        // The match found is at 4 to 6, not the selected one at 1, so the search starts past the
        // selection.
        assertEquals(4, main.et.getSelectionStart());
        assertEquals(6, main.et.getSelectionEnd());
    }

    @Test
    public void findWrapsToTheFirstMatch() {
        MainActivity main = start().get();
        main.et.setText("one two one");
        // The cursor at 5 lies between the two matches, at 0 and 8.
        main.et.setSelection(5);

        menu(main, R.id.item6);
        ((EditText) shadowOf(alert()).getView()).setText("one");
        yes();
        assertEquals(8, main.et.getSelectionStart());
        // Nothing is typed the second time, because the selection from the first search, "one" at
        // 8 to 11, prefills it; with no match after 11, the search wraps to 0 to 3.
        menu(main, R.id.item6);
        yes();
        assertEquals(0, main.et.getSelectionStart());
        assertEquals(3, main.et.getSelectionEnd());
    }

    @Test
    public void settingsChangeStoreAndComeBack() {
        ActivityController<MainActivity> main = start();
        main.get().et.append("kept");
        menu(main.get(), R.id.item7);
        ActivityController<SettingsActivity> settings = next(main, SettingsActivity.class);
        CheckBox savePath = (CheckBox) settings.get().findViewById(R.id.checkBox1);
        CheckBox genName = (CheckBox) settings.get().findViewById(R.id.checkBox2);
        CheckBox black = (CheckBox) settings.get().findViewById(R.id.checkBox3);
        // Defaults: save path on, generated names off, black background off.
        assertTrue(savePath.isChecked());
        assertFalse(genName.isChecked());
        assertFalse(black.isChecked());
        savePath.performClick();
        genName.performClick();
        black.performClick();

        // Back leaves settings, and the MainActivity that restarts still has the text and its
        // unsaved mark.
        settings.get().onBackPressed();
        main = next(settings, MainActivity.class);
        assertEquals("kept", main.get().et.getText().toString());
        assertEquals("Notepad *", main.get().getTitle().toString());
        // Black background on gives white text on a black content view.
        assertEquals(0xffffffff, main.get().et.getCurrentTextColor());
        assertEquals(0xff000000, ((ColorDrawable) main.get().findViewById(android.R.id.content).getBackground()).getColor());

        // Stored on the way out, read back when the app starts again.
        main.pause().stop().destroy();
        // The statics are set against the stored values, so only a reload from the "notepad"
        // preferences in onCreate can make the asserts below pass.
        Notepad.savePath = true;
        Notepad.genName = false;
        Notepad.blackBack = false;
        RuntimeEnvironment.getApplication().onCreate();
        assertFalse(Notepad.savePath);
        assertTrue(Notepad.genName);
        assertTrue(Notepad.blackBack);
        // The setting is stored under the label "Black background".
        assertTrue(RuntimeEnvironment.getApplication()
                .getSharedPreferences("notepad", 0).getBoolean("Black background", false));
    }

    @Test
    public void talkAppendsEachPhraseUntilStop() {
        Application app = RuntimeEnvironment.getApplication();
        // Registering a service for the RecognitionService interface makes a recognizer available;
        // without one, Talk only shows a toast, as the next test shows.
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new android.content.pm.ServiceInfo();
        service.serviceInfo.packageName = "speech.service";
        service.serviceInfo.name = "speech.service.Recognizer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(RecognitionService.SERVICE_INTERFACE), service);
        MainActivity main = start().get();
        main.et.append("Note: ");

        menu(main, R.id.item8);
        // Each phrase is delivered as one recognition result; idle lets the app handle it before
        // the next.
        for (String phrase : Arrays.asList("hello world", "and more")) {
            Bundle results = new Bundle();
            results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList(phrase)));
            shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
            idle();
        }
        // Each phrase is capitalized, ends with ". " and is appended, so "hello world" becomes
        // "Hello world. " after the existing "Note: ".
        assertEquals("Note: Hello world. And more. ", main.et.getText().toString());

        DialogFragment talk = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("Talk dialog");
        // Clicking the second child of the dialog's layout removes the Talk fragment and destroys
        // the recognizer.
        ViewGroup layout = (ViewGroup) ((ViewGroup) talk.getDialog().findViewById(android.R.id.content)).getChildAt(0);
        layout.getChildAt(1).performClick();
        idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("Talk dialog"));
        assertTrue(shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).isDestroyed());
    }

    @Test
    public void talkWithoutARecognitionServiceSaysSo() {
        MainActivity main = start().get();
        menu(main, R.id.item8);
        // The toast is all that happens: no fragment is added and the activity stays open.
        assertEquals("Speech recognition is unavailable!", ShadowToast.getTextOfLatestToast());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("Talk dialog"));
        assertFalse(main.isFinishing());
    }

    @Test
    public void exitAsksToSaveUnsavedTextThenCloses() {
        MainActivity main = start().get();
        main.et.append("unsaved");
        // Exit with unsaved text waits for an answer instead of finishing.
        menu(main, R.id.item9);
        assertFalse(main.isFinishing());
        // No discards the text and finishes.
        no();
        assertTrue(main.isFinishing());

        // With nothing typed, Back finishes at once, with no alert.
        main = start().get();
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void recreationKeepsTheDocument() throws Exception {
        File file = File.createTempFile("doc", ".txt");
        Files.write(file.toPath(), "text".getBytes());
        ActivityController<MainActivity> main = start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
        main.get().et.append(" more");

        // recreate replaces the activity with a new instance, yet the new one still shows the
        // edited text and the file's name with its mark.
        main.recreate();
        idle();
        assertEquals("text more", main.get().et.getText().toString());
        assertEquals(file.getName() + "*", main.get().getTitle().toString());
    }
}
