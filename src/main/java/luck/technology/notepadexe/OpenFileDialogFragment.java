package luck.technology.notepadexe;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Hosts OpenFileDialog inside a DialogFragment.
 */
public class OpenFileDialogFragment extends DialogFragment {

    private Notepad notepad;

    public static OpenFileDialogFragment newInstance(Notepad notepad) {
        OpenFileDialogFragment openFileDialogFragment = new OpenFileDialogFragment();
        // notepad is kept only in a field, not in arguments, so a fragment recreated by the system
        // takes the session of its new MainActivity instead.
        openFileDialogFragment.notepad = notepad;
        return openFileDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (notepad == null) {
            notepad = ((MainActivity) getActivity()).notepad;
        }
        return new OpenFileDialog(getActivity(), notepad);
    }

}
