/*
 * Shows one folder in a ListView and lets the user walk the tree. setDir fills the files list and
 * the adapter's labels in the same order, so a clicked row's position picks the File behind it. A
 * folder row calls setDir again. A file row, or a folder that can't be listed, is handed to the
 * IFolderItemListener. Until a listener is set, those reports are dropped.
 */
package luck.technology.notepadexe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Folder browser of the open and save screens: the listed folder's path above its entries, the
 * parent first as "../", then its folders and its files, each by name. Picking a file goes to the
 * IFolderItemListener.
 */
public class FolderLayout extends LinearLayout implements AdapterView.OnItemClickListener {

    /**
     * May be null; every call through it is guarded.
     */
    IFolderItemListener folderListener;

    /**
     * The folder listed now.
     */
    public String path1 = "";

    /**
     * The files behind the rows, index for index with the adapter's labels; only a successful
     * setDir rebuilds it.
     */
    private final List<File> files = new ArrayList<File>();

    private final TextView myPath;

    private final ListView lstView;

    public FolderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.folderview, this);
        myPath = (TextView) findViewById(R.id.path);
        lstView = (ListView) findViewById(R.id.list);
        lstView.setOnItemClickListener(this);
    }

    public void setIFolderItemListener(IFolderItemListener folderItemListener) {
        folderListener = folderItemListener;
    }

    /**
     * Lists dirPath. A folder that can't be listed is reported and the listing stays.
     */
    public void setDir(String dirPath) {
        File dir = new File(dirPath);
        // listFiles gives null when dir is not a readable folder, for example one deleted after it
        // was listed.
        File[] entries = dir.listFiles();
        if (entries == null) {
            if (folderListener != null) {
                folderListener.OnCannotFileRead(dir);
            }
            return;
        }
        // File sorts by path name, and the two loops below keep that order within folders and
        // within files.
        Arrays.sort(entries);
        // Cleared only after the null check, so a failed listing leaves rows and files still
        // matching.
        files.clear();
        List<String> names = new ArrayList<String>();
        // The root has no parent, so it gets no ../ row.
        if (dir.getParentFile() != null) {
            files.add(dir.getParentFile());
            names.add("../");
        }
        for (File f : entries) {
            if (f.isDirectory()) {
                files.add(f);
                names.add(f.getName() + "/");
            }
        }
        for (File f : entries) {
            if (!f.isDirectory()) {
                files.add(f);
                names.add(f.getName());
            }
        }
        path1 = dir.getPath();
        myPath.setText(path1);
        lstView.setAdapter(new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position comes from the ListView, so it is always an index into files as the last
        // successful setDir built it.
        File file = files.get(position);
        // Folders are listed with a trailing "/", so one that is gone since is still reported.
        if (parent.getItemAtPosition(position).toString().endsWith("/")) {
            setDir(file.getPath());
        } else if (folderListener != null) {
            folderListener.OnFileClicked(file);
        }
    }
}
