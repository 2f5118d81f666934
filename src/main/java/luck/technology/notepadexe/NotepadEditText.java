/*
 * An EditText that carries a MainActivity reference in the package-visible field activity; none of
 * the three constructors sets it, so it starts null.
 */
package luck.technology.notepadexe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The editor of activity_main. It knows its MainActivity, through which the dialogs reach it.
 */
public class NotepadEditText extends EditText {

    MainActivity activity;

    public NotepadEditText(Context context) {
        super(context);
    }

    public NotepadEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotepadEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
