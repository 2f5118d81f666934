/*
 * Full-screen file picker that lists the session's current folder and loads the chosen file into
 * the shared Notepad session, then returns to MainActivity. A file whose name ends in "txt" after
 * its last dot opens at once; any other file needs a yes in a prompt first. The activity finishes
 * immediately when Notepad.getSession cannot provide a session, which is why onDestroy checks for
 * null.
 */
package luck.technology.notepadexe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import java.io.File;

public class OpenFileActivity extends Activity implements IFolderItemListener {

    FolderLayout localFolders;

    Notepad notepad;

    File file;

    String filename = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.folders);
        notepad = Notepad.getSession(this, savedInstanceState);
        if (notepad == null) {
            finish();
        } else {
            localFolders = (FolderLayout) findViewById(R.id.localfolders);
            localFolders.setIFolderItemListener(this);

            filename = notepad.getPath() + File.separator + ".txt";
            localFolders.setDir(notepad.getPath());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(notepad != null) {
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
    public void OnFileClicked(File file) {
        this.file = file;
        // Splits on a literal dot and compares the last piece. For example, "notes.txt" gives
        // "txt" and opens directly, while "notes.TXT" and "readme" (one piece, "readme") go to the
        // prompt.
        String[] filenameArray = file.getName().split("\\.");
        if (filenameArray[filenameArray.length-1].equals("txt")) {
            openCommand();
        }
        else {
            DialogInterface.OnClickListener openNotTxtYesClickListener =
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            openCommand();
                        }
                    };
            String promt = getString(R.string.nottxtpromt);

            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(promt)
                    .setPositiveButton(R.string.yes, openNotTxtYesClickListener)
                    .setNegativeButton(R.string.no, MainActivity.emptyClickListener)
                    .create();
            dialog.show();
        }
    }

    /**
     * takeSnapshot runs while the session still holds the previous file's name and text.
     * setChanged(false) comes after the read because the loaded text matches the file on disk. The
     * file's folder becomes the session path, so the next picker starts there.
     */
    private void openCommand() {
        notepad.takeSnapshot();
        notepad.filename = file.getPath();
        notepad.text = NotepadIO.readFromFile(file, this, notepad);
        notepad.setChanged(false);
        String path = file.getParent();
        notepad.setPath(path);

        notepad.goToMainActivity(this, this);
    }

    /**
     * Leaves without loading anything; the session's text and filename stay as they were.
     */
    @Override
    public void onBackPressed() {
        notepad.goToMainActivity(this, this);
    }

}
