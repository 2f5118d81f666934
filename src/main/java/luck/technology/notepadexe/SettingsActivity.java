/*
 * Settings screen bound to Notepad's static savePath, genName and blackBack flags and to the
 * session's encoding. Values are copied into the views in onCreate and written back in onDestroy.
 * The encoding field and its label are hidden, yet onDestroy still stores the field's trimmed
 * text, which is "" when the session had no encoding. writeToFile later turns that "" back into
 * null. blackBack is also updated on every check change.
 */
package luck.technology.notepadexe;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

public class SettingsActivity extends Activity implements CompoundButton.OnCheckedChangeListener {

    EditText et;
    CheckBox chk;
    CheckBox chk2;
    CheckBox chk3;

    SharedPreferences prefs;

    Notepad notepad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.settings_layout);
        notepad = Notepad.getSession(this, savedInstanceState);
        if (notepad == null) {
            finish();
        } else {
            TextView tv = (TextView) findViewById(R.id.textView1);
            et = (EditText) findViewById(R.id.editText1);
            chk = (CheckBox) findViewById(R.id.checkBox1);
            chk2 = (CheckBox) findViewById(R.id.checkBox2);
            chk3 = (CheckBox) findViewById(R.id.checkBox3);

            // The hidden field is filled only when an encoding is known, so it stays empty
            // otherwise.
            if (notepad.encoding != null) {
                et.setText(notepad.encoding);
            }
            chk.setChecked(Notepad.savePath);
            chk2.setChecked(Notepad.genName);
            chk3.setChecked(Notepad.blackBack);

            chk3.setOnCheckedChangeListener(this);

            et.setVisibility(EditText.GONE);
            tv.setVisibility(TextView.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(notepad != null) {
            // Writes back on destroy rather than on each change, except for blackBack. A blank
            // field becomes "", which writeToFile resets to the default charset.
            notepad.encoding = et.getText().toString().trim();
            Notepad.savePath = chk.isChecked();
            Notepad.genName = chk2.isChecked();
            Notepad.blackBack = chk3.isChecked();
            notepad.onActivityDestroy();
        }
    }

    /**
     * Leaves for MainActivity; the settings are stored when this activity is destroyed.
     */
    @Override
    public void onBackPressed() {
        notepad.goToMainActivity(this, this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Updates blackBack at once instead of waiting for onDestroy, so the new value is already
        // in place before the activity closes.
        Notepad.blackBack = chk3.isChecked();
    }

}
