/*
 * Dialog form of SaveAsActivity, shown over MainActivity with the same layout, prefilled name and
 * overwrite prompt. After a successful write it updates MainActivity's filename display and editor
 * directly. It acts on notepad.return2 and then dismisses itself. The context must be a
 * MainActivity, since saveCommand casts it to MainActivity and to Activity.
 */
package luck.technology.notepadexe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import java.io.File;

public class SaveAsDialog extends Dialog implements IFolderItemListener,
        View.OnClickListener {

    Notepad notepad;

    FolderLayout localFolders;

    File file;

    Context context;

    String filename;

    EditText et;

    String back2;

    public SaveAsDialog(Context context, Notepad notepad) {
        super(context);
        this.context = context;
        this.notepad = notepad;
        setContentView(R.layout.saveas);
        setTitle(R.string.saveas);

        localFolders = (FolderLayout) findViewById(R.id.localfolders);
        localFolders.setIFolderItemListener(this);
        // An empty session filename is replaced with a generated name in the session path, the
        // same as in SaveAsActivity.
        filename = new String(notepad.filename);
        if (filename.equals("")) {
            filename = notepad.getPath() + File.separator + notepad.newFileName();
        }
        File file = new File(filename);
        localFolders.setDir(notepad.getPath());

        et = (EditText) findViewById(R.id.editText1);
        et.setText(file.getName());
        et.setSelection(0, 0);

        findViewById(R.id.button1).setOnClickListener(this);
    }

    @Override
    public void OnCannotFileRead(File file) {
        new AlertDialog.Builder(context)
                .setTitle(
                        "[" + file.getName() + "] "
                                + context.getString(R.string.foldercantread))
                .setPositiveButton(android.R.string.ok,
                        MainActivity.emptyClickListener).show();
    }

    @Override
    public void OnFileClicked(File file) {
        this.file = file;
        filename = file.getPath();

        localFolders.setDir(file.getParent());
        et.setText(file.getName());
    }

    @Override
    public void onClick(View v) {
        // The target is the folder the list currently shows plus the typed name, whatever file was
        // clicked earlier.
        filename = localFolders.path1 + File.separator + et.getText().toString();
        file = new File(filename);

        if (!file.exists()) {
            saveCommand();
        } else {
            DialogInterface.OnClickListener overWriteYesClickListener =
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            saveCommand();
                        }
                    };
            String promt = context.getString(R.string.overwritepromt);

            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(promt)
                    .setPositiveButton(R.string.yes, overWriteYesClickListener)
                    .setNegativeButton(R.string.no, MainActivity.emptyClickListener)
                    .create();
            dialog.show();
        }
    }

    /**
     * The dialog is dismissed only after a successful write, so it stays open for another try when
     * writeToFile fails. The filename display is refreshed before return2 is examined.
     */
    private void saveCommand() {
        if (NotepadIO.writeToFile(file, notepad.text, context, notepad)) {
            notepad.setPath(file.getParent());
            notepad.setChanged(false);
            notepad.filename = file.getPath();
            ((MainActivity) context).displayFilename(notepad.filename, false);

            if (notepad.return2.equals("")) {
            }

            // For "new", the editor is emptied with ignoreTextChanges raised and then
            // setChanged(false) is applied, so the cleared document starts unmodified.
            if (notepad.return2.equals("new")) {
                notepad.takeSnapshot();
                notepad.filename = "";
                notepad.text = "";

                ((MainActivity) context).ignoreTextChanges = true;
                ((MainActivity) context).displayFilename(notepad.filename, false);
                ((MainActivity) context).et.setText(notepad.text);
                ((MainActivity) context).ignoreTextChanges = false;
                notepad.setChanged(false);
            }

            if (notepad.return2.equals("open")) {

                // The host activity launches OpenFileActivity; this dialog is dismissed right
                // after.
                notepad.goToOpenFileActivity((Activity) context, context);

            }

            if (notepad.return2.equals("exit")) {
                notepad.takeSnapshot();
                notepad.filename = "";
                notepad.text = "";
                notepad.exit((Activity) context);
            }

            this.dismiss();
        }
    }

}
