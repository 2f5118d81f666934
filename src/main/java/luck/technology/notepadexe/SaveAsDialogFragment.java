package luck.technology.notepadexe;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Hosts SaveAsDialog inside a DialogFragment.
 */
public class SaveAsDialogFragment extends DialogFragment {

    private Notepad notepad;

    public static SaveAsDialogFragment newInstance(Notepad notepad) {
        SaveAsDialogFragment saveAsDialogFragment = new SaveAsDialogFragment();
        // notepad is kept only in a field, not in arguments, so a fragment recreated by the system
        // takes the session of its new MainActivity instead.
        saveAsDialogFragment.notepad = notepad;
        return saveAsDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (notepad == null) {
            notepad = ((MainActivity) getActivity()).notepad;
        }
        SaveAsDialog saveAsDialog = new SaveAsDialog(getActivity(), notepad);
        return saveAsDialog;
    }

}
