/*
 * Callbacks reporting a picked file or one that cannot be read.
 */
package luck.technology.notepadexe;

import java.io.File;

public interface IFolderItemListener {
    void OnFileClicked(File pFile);
    void OnCannotFileRead(File pFile);
}
