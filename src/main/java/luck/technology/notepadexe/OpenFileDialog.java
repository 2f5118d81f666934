/*
 * Dialog form of OpenFileActivity, shown over MainActivity with the same folder list and "txt"
 * check. After reading the file, it puts the text straight into MainActivity's editor and filename
 * display, then dismisses itself. The context passed in must be a MainActivity, because
 * openCommand casts it.
 */
package luck.technology.notepadexe;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import java.io.File;

public class OpenFileDialog extends Dialog implements IFolderItemListener {

    Notepad notepad;

    FolderLayout localFolders;

    File file;

    Context context;

    String filename = "";

    public OpenFileDialog(Context context, Notepad notepad) {
        super(context);
        this.context = context;
        this.notepad = notepad;
        setContentView(R.layout.folders);
        localFolders = (FolderLayout) findViewById(R.id.localfolders);
        localFolders.setIFolderItemListener(this);

        filename = notepad.getPath() + File.separator + ".txt";
        localFolders.setDir(notepad.getPath());

        setTitle(R.string.openfile);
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

        // As in OpenFileActivity, only the piece after the last dot is compared with "txt",
        // case-sensitively.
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
            String promt = context.getString(R.string.nottxtpromt);

            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(promt)
                    .setPositiveButton(R.string.yes, openNotTxtYesClickListener)
                    .setNegativeButton(R.string.no, MainActivity.emptyClickListener)
                    .create();
            dialog.show();
        }
    }

    /**
     * ignoreTextChanges is set before and cleared after filling the editor and filename display.
     * setChanged(false) follows, so the freshly loaded file ends up marked unmodified.
     */
    private void openCommand() {
        notepad.takeSnapshot();
        notepad.filename = file.getPath();
        notepad.text = NotepadIO.readFromFile(file, context, notepad);
        ((MainActivity)context).ignoreTextChanges = true;
        ((MainActivity)context).et.setText(notepad.text);
        ((MainActivity)context).displayFilename(notepad.filename, false);
        ((MainActivity)context).ignoreTextChanges = false;
        notepad.setChanged(false);
        String path = file.getParent();
        notepad.setPath(path);

        this.dismiss();
    }

}
