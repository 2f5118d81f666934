/*
 * Save-as screen with a FolderLayout for the target folder and an EditText for the file name. The
 * name is prefilled from the session's filename, or a generated name when the session has none.
 * The button joins the folder list's current path1 with the typed name and asks before overwriting
 * an existing file. It then writes the session text through NotepadIO.writeToFile. On success,
 * notepad.return2 decides whether to return to the editor, start a new file, open another file or
 * exit.
 */
package luck.technology.notepadexe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import java.io.File;

public class SaveAsActivity extends Activity implements IFolderItemListener,
        View.OnClickListener {

    FolderLayout localFolders;

    Notepad notepad;

    File file;
    String filename;

    EditText et;

    String back2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saveas);
        notepad = Notepad.getSession(this, savedInstanceState);
        if (notepad == null) {
            finish();
        } else {
            localFolders = (FolderLayout) findViewById(R.id.localfolders);
            localFolders.setIFolderItemListener(this);
            // An empty filename marks an unsaved document, so a generated name under the session
            // path is used instead. For example, "" becomes getPath() + "/" + newFileName().
            filename = new String(notepad.filename);
            if (filename.equals("")) {
                filename = notepad.getPath() + File.separator + notepad.newFileName();
            }
            File file = new File(filename);

            localFolders.setDir(notepad.getPath());

            et = (EditText) findViewById(R.id.editText1);
            et.setText(file.getName());
            // Places the cursor at the start of the prefilled name.
            et.setSelection(0, 0);

            findViewById(R.id.button1).setOnClickListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (notepad != null) {
            notepad.onActivityDestroy();
        }
    }

    @Override
    public void OnCannotFileRead(File file) {
        new AlertDialog.Builder(this)
                .setTitle(
                        "[" + file.getName() + "] "
                                + getString(R.string.foldercantread))
                .setPositiveButton(android.R.string.ok,
                        MainActivity.emptyClickListener).show();
    }

    @Override
    public void onClick(View v) {

        // path1 is the folder the list currently shows, so browsing into a folder and typing a
        // name saves there. For example, "/sdcard/docs" and "a.txt" give "/sdcard/docs/a.txt".
        filename = localFolders.path1 + File.separator + et.getText().toString();
        file = new File(filename);

        // For an existing file, only the yes button saves; no closes the prompt and leaves the
        // file untouched.
        if (!file.exists()) {
            saveCommand();
        } else {
            DialogInterface.OnClickListener overWriteYesClickListener =
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            saveCommand();
                        }
                    };
            String promt = getString(R.string.overwritepromt);

            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(promt)
                    .setPositiveButton(R.string.yes, overWriteYesClickListener)
                    .setNegativeButton(R.string.no, MainActivity.emptyClickListener)
                    .create();
            dialog.show();
        }
    }

    @Override
    public void OnFileClicked(File file) {
        // Clicking a file only fills in its folder and name. The button rebuilds file and filename
        // from path1 and the edit text before saving.
        this.file = file;
        filename = file.getPath();

        localFolders.setDir(file.getParent());
        et.setText(file.getName());
    }

    /**
     * Nothing happens beyond the Toast from writeToFile when the write fails. Each return2 value
     * is tested separately and is not reset here, so return2 must never be null. "new" and "exit"
     * take a snapshot and clear filename and text after the save.
     */
    private void saveCommand() {
        if (NotepadIO.writeToFile(file, notepad.text, this, notepad)) {
            notepad.setPath(file.getParent());
            notepad.setChanged(false);
            notepad.filename = file.getPath();

            if (notepad.return2.equals("")) {
                notepad.goToMainActivity(this, this);
            }

            if (notepad.return2.equals("new")) {
                notepad.takeSnapshot();
                notepad.filename = "";
                notepad.text = "";

                notepad.goToMainActivity(this, this);
            }

            if (notepad.return2.equals("open")) {
                notepad.goToOpenFileActivity(this, this);
            }

            if (notepad.return2.equals("exit")) {
                notepad.takeSnapshot();
                notepad.filename = "";
                notepad.text = "";

                notepad.exit(this);
            }
        }
    }

    /**
     * Returns without saving; the session's text and filename are unchanged.
     */
    @Override
    public void onBackPressed() {
        notepad.goToMainActivity(this, this);
    }

}
