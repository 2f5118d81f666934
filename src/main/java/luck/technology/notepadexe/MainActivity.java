/*
 * Hosts the editor screen, binding the EditText to a Notepad session that holds text, filename,
 * encoding, a one-step undo snapshot and a dirty flag, and showing that state in the title through
 * the OnChangeListener callback. New, open, exit and back all go through promtToSave, which asks
 * about saving only when the session is marked changed and then runs doThis with a command word.
 * Open, Save As and settings are handed to Notepad, which either shows a dialog fragment or
 * finishes this activity and starts another carrying the session index. Text watcher events set
 * the dirty flag, and ignoreTextChanges stops programmatic setText calls from taking undo
 * snapshots.
 */
package luck.technology.notepadexe;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.lang.reflect.Field;

public class MainActivity extends FragmentActivity implements View.OnClickListener, TextWatcher, Notepad.OnChangeListener, AdListener {
	/**
	 * Id of the Feedback item added in onCreateOptionsMenu; onOptionsItemSelected checks it only
	 * after every inflated id has failed to match.
	 */
	private static final int MENU_FEEDBACK_ID = 1888;
	NotepadEditText et;
	Notepad notepad;
	private TextView tv;
	/**
	 * Covers a single text event: onTextChanged clears it after every change, so it must be set
	 * right before the programmatic edit it should hide.
	 */
	boolean ignoreTextChanges = false;
	/**
	 * Shared no-op handler, used as the Cancel button of the find dialog.
	 */
	public static DialogInterface.OnClickListener emptyClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) { }
	};
	
	/**
	 * These listener instances are reused for every dialog; setRet and setArgs overwrite their
	 * stored arguments each time a dialog is built, so only the latest arguments are kept.
	 */
	private SaveYesClickListener saveYesClickListener = new SaveYesClickListener();
	private FindOkClickListener findOkClickListener = new FindOkClickListener();
	private SaveNoClickListener saveNoClickListener = new SaveNoClickListener();
	private final String TAG;

	private AdView adView;
	
	public MainActivity() {
		TAG = this.getClass().getSimpleName();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// Force the overflow menu even on devices with a hardware menu key
		try {
			ViewConfiguration config = ViewConfiguration.get(this); 
			// Any failure here, such as the field not existing on a platform version, lands in the
			// empty catch and leaves the menu as the platform decides.
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey"); 
			if (menuKeyField != null) { 
				menuKeyField.setAccessible(true); 
				menuKeyField.setBoolean(config, false); 
			} 
		} catch (Exception ex) {
		}
		
		// The restored EditText content fires onTextChanged later; the flag keeps that event from
		// taking an undo snapshot.
		if (savedInstanceState != null) {
			ignoreTextChanges = true;
			Log.d(TAG, "savedInstanceState != null");
		}
		else {
			Log.d(TAG, "savedInstanceState == null");
		}
		// Finds the session by index from the launch extras or the saved bundle; null means no id
		// was passed or the index is out of range, so a fresh session is registered instead.
		notepad = Notepad.getSession(this, savedInstanceState);
		if (notepad == null) {
			notepad = Notepad.newSession();
		}
		
		et = (NotepadEditText)this.findViewById(R.id.editText1);
		et.activity = this;
		tv = (TextView)this.findViewById(R.id.textView1);
		ImageView x = (ImageView)findViewById(R.id.imageView1);

		// ARGB value: black at alpha 0x60 (96 of 255, about 38% opacity), so the folder label is
		// drawn faint.
		tv.setTextColor(0x60000000);
		x.setOnClickListener(this);
		
		// The close icon is wired to the exit prompt but starts hidden.
		x.setVisibility(View.INVISIBLE);
		et.setTypeface(Typeface.MONOSPACE);

		et.setPadding(0, 0, 0, 0);  
		et.setBackgroundColor(Color.TRANSPARENT);
		
		if (Notepad.blackBack) {
			findViewById(android.R.id.content).setBackgroundColor(Color.BLACK);
			et.setTextColor(Color.WHITE);
		}
		
		// Open file
		Intent intent = getIntent();
		String action = intent.getAction();
		// Only VIEW, EDIT and PICK launches load a file; any other launch keeps whatever the
		// session already holds.
		if (action != null && (
				action.equals("android.intent.action.VIEW") || 
				action.equals("android.intent.action.EDIT") || 
				action.equals("android.intent.action.PICK") ))
		{
			Uri uri = intent.getData();

			// A URI path naming an existing file is read directly and kept as the filename;
			// otherwise the data is read through readFromUri and the session stays untitled, so a
			// later save asks for a name.
			File file = new File(uri.getPath());
			if (file.exists()) {
				notepad.filename = file.getPath();
				notepad.text = NotepadIO.readFromFile(file, this, notepad);
				notepad.setChanged(false);
			}
			else {
				notepad.filename = "";
				notepad.text = NotepadIO.readFromUri(uri, this, notepad);
				notepad.setChanged(false);
			}
			// The loaded state becomes the undo snapshot.
			notepad.takeSnapshot();
		}
		

		
		// The text is set before the watcher is attached, so loading it is not counted as an edit;
		// setOnChangeListener then pushes the current dirty flag to the title at once.
		et.setText(notepad.text);
		notepad.setOnChangeListener(this);
		
		et.addTextChangedListener(this);
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayout1);
		layout.setBackgroundColor(Color.BLACK);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		
		// Banner ad appended to linearLayout1 and centered; requests list the emulator as a test
		// device.
		adView = new AdView(this, AdSize.BANNER, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		layout.addView(adView, lp);

	    AdRequest adRequest = new AdRequest();
	    adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
		adView.loadAd(adRequest);
		adView.setAdListener(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Preferences are written on every destroy; onActivityDestroy then drops the session
		// unless it was just handed to another activity or saved into a bundle.
		adView.destroy();
		Notepad.storePrefs(this);
		if (notepad != null) notepad.onActivityDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (Notepad.blackBack) {
			findViewById(android.R.id.content).setBackgroundColor(Color.BLACK);
			et.setTextColor(Color.WHITE);
		}
	}

	@Override
	public void onSaveInstanceState (Bundle savedInstanceState) {
		// The editor text is copied into the session before its index goes into the bundle, so the
		// registry entry is current if the activity is recreated.
		if (notepad != null) {
			notepad.text = et.getText().toString();
			notepad.onSaveInstanceState(savedInstanceState);
		}
		super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	public void onRestoreInstanceState (Bundle savedInstanceState) {
		// Restoring view state rewrites the EditText and fires onTextChanged; the flag hides that
		// event from the snapshot logic and is cleared afterwards in case no event arrived.
		ignoreTextChanges = true;
		super.onRestoreInstanceState(savedInstanceState);
		ignoreTextChanges = false;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		menu.add(Menu.NONE, MENU_FEEDBACK_ID, Menu.NONE, "Feedback");
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imageView1) {
			promtToSave("exit");
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Inflated ids are handled here and return true; anything else, the Feedback item
		// included, returns the superclass result.
		boolean retValue = true;
		int id = item.getItemId();
		if (id == R.id.item1) {
			newFileCommand();
		}
		else if (id == R.id.item2) {
			openFileCommand();
		}
		else if (id == R.id.item3) {
			// An empty command word means nothing follows the save, because doThis ignores unknown
			// words.
			saveFileCommand("");
		}
		else if (id == R.id.item4) {
			saveAsCommand("");
		}
		else if (id == R.id.item5) {
			undo();
		}
		else if (id == R.id.item6) {
			findCommand();
		}
		else if (id == R.id.item7) {
			settingsCommand();
		}
		else if (id == R.id.item8) {
			DialogFragment df = new TalkDialogFragment();
			df.show(getSupportFragmentManager(), "Talk dialog");
		}
		else if (id == R.id.item9) {
			promtToSave("exit");
		}
		else if (id == R.id.action_settings) {
			DialogFragment df = new AboutDialogFragment();
			df.show(getSupportFragmentManager(), "About dialog");
		}
		else {
			if (item.getItemId() == MENU_FEEDBACK_ID) {
				try {
					// Tries the store app's market: scheme first; with no handler for it, falls
					// back to the store web page in a browser.
					Intent marketIntent = new Intent(Intent.ACTION_VIEW);
					marketIntent.setData(Uri.parse("market://details?id=" + getPackageName()));
					startActivity(marketIntent);
				}
				catch (ActivityNotFoundException ex) {
				   Intent webIntent = new Intent(Intent.ACTION_VIEW);
				   webIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
				   startActivity(webIntent);
				}
			}
			retValue = super.onOptionsItemSelected(item);
		}
        return retValue;
	}
	
	private void openFile() {
		// The editor text is copied into the session first, because goTo may finish this activity
		// and the text must survive in the session registry.
		notepad.text = et.getText().toString();
		notepad.goToOpenFileActivity(this, this);
	}
	
	/**
	 * Snapshots the current text so undo can bring it back, then clears the session; the flag
	 * hides the setText event from the snapshot logic, and setChanged(false) afterwards overrides
	 * the dirty mark that event still sets.
	 */
	private void newFile() {
		ignoreTextChanges = true;
		notepad.text = et.getText().toString();
		notepad.takeSnapshot();
		notepad.filename = "";
		notepad.text = "";
		notepad.encoding = null;
		et.setText(notepad.text);
		displayFilename(notepad.filename, false);
		notepad.setChanged(false);
		ignoreTextChanges = false;
	}
	
	/**
	 * Notepad.undo swaps current and snapshot state, so two undos in a row return to the start;
	 * the session ends up marked changed.
	 */
	private void undo() {
		ignoreTextChanges = true;
		notepad.text = et.getText().toString();
		notepad.undo();
		et.setText(notepad.text);
		ignoreTextChanges = false;
	}
	
	/**
	 * Runs the action deferred by promtToSave; any word other than new, open or exit, including
	 * the empty string, does nothing.
	 */
	private void doThis(String ret) {

		if (ret.equals("new")) {
			newFile();
		}
		
		if (ret.equals("open")) {
			openFile();
		}
		
		if (ret.equals("exit")) {
			notepad.filename = "";
			notepad.text = "";
			notepad.encoding = null;
			notepad.takeSnapshot();
			notepad.exit(this);
		}
	}
	
	/**
	 * Saves in place when a filename exists and runs the follow-up only if the write succeeds, so
	 * a failed save keeps the document open; without a filename it becomes Save As carrying the
	 * same follow-up word.
	 */
	private void saveFileCommand(String ret) {
		if (!notepad.filename.equals("")) {
			File f = new File(notepad.filename);
			if (NotepadIO.writeToFile(f, et.getText().toString(), this, notepad))
			{
				notepad.setChanged(false);
				notepad.text = et.getText().toString();
				doThis(ret);
			}
		}
		else {
			saveAsCommand(ret);
		}
	}
	
	/**
	 * The follow-up word is stored in return2 so it survives the hand-off to the Save As screen or
	 * dialog.
	 */
	private void saveAsCommand(String ret) {
		notepad.text = et.getText().toString();
		notepad.return2 = ret;
		notepad.goToSaveAsActivity(this, this);
	}
	
	private void openFileCommand() {
		promtToSave("open");
	}
	
	private void newFileCommand() {
		promtToSave("new");
	}
	
	@Override
	public void onBackPressed() {
		promtToSave("exit");
	}
	
	/**
	 * Example: with unsaved edits to an untitled file, ret "open" shows the prompt naming the
	 * newtxt string; Yes goes to Save As because there is no filename, and No opens without
	 * saving. With no edits the action runs at once.
	 */
	private void promtToSave(String ret) {
		
		String filename;
		if (notepad.filename.equals("")) {
			filename = this.getString(R.string.newtxt);
		}
		else {
			filename = notepad.filename;
		}
		String promt = String.format(this.getString(R.string.savepromt), filename);
		if (notepad.getChanged())
		{
			AlertDialog dia = new AlertDialog.Builder(this)
			.setTitle(promt)
			.setPositiveButton(R.string.yes, saveYesClickListener.setRet(ret))
			.setNegativeButton(R.string.no, saveNoClickListener.setRet(ret))
			.create();
			dia.show();
		}
		else {
			doThis(ret);
		}
	}
	
	/**
	 * Searches the text captured when the dialog opened, starting at the end of the current
	 * selection and wrapping to the start once. Example: in "abcab" with the caret at 3, "ab" is
	 * found and 3–5 selected; searching again from 5 fails, so it wraps and selects 0–2. With no
	 * match anywhere the selection is left unchanged.
	 */
	private class FindOkClickListener implements DialogInterface.OnClickListener {
		String text;
		EditText input;
		
		public void onClick(DialogInterface dialog, int id) {
			//know where to search from
			String keyword = input.getText().toString();
			int index = et.getSelectionEnd();
			index = text.indexOf(keyword, index);
			if (index != -1){
				et.setSelection(index,keyword.length()+index);
			} 
			else {
				//start again from the begining
				index = text.indexOf(keyword, 0);
			}
			if (index !=-1) {
				et.setSelection(index,keyword.length()+index);
			}
		}
		
		public DialogInterface.OnClickListener setArgs(String text, EditText input) {
			this.text = text;
			this.input = input;
			return this;
		}
	}
	
	private void findCommand() {
		final String text = et.getText().toString();

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(this.getString(android.R.string.search_go));
		EditText input = new EditText(this);
		// The selection may have been made backwards
		int selStart = Math.min(et.getSelectionStart(), et.getSelectionEnd());
		int selEnd = Math.max(et.getSelectionStart(), et.getSelectionEnd());
		// Prefills the search box with the selected text, which is empty when only a caret is
		// placed.
		input.setText(text.substring(selStart, selEnd));
		alert.setView(input)
		.setPositiveButton(android.R.string.ok, findOkClickListener.setArgs(text, input))
		.setNegativeButton(android.R.string.cancel, emptyClickListener)
		.create().show();
	}
	
	private void settingsCommand() {
		notepad.text = et.getText().toString();
		notepad.goToSettingsActivity(this, this);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The first edit after a clean state snapshots notepad.text, which still holds the text
		// from before the edit, unless the event came from a programmatic setText; every change
		// then marks the session dirty.
		if (!notepad.getChanged()) {
			if (!ignoreTextChanges)
				notepad.takeSnapshot();
		}
		ignoreTextChanges = false;
		notepad.setChanged(true);
	}
	
	/**
	 * No saves nothing and runs the pending action directly.
	 */
	private class SaveNoClickListener implements DialogInterface.OnClickListener {
		String ret;
		
		public void onClick(DialogInterface dialog, int id) {
			doThis(ret);
		}
		
		public DialogInterface.OnClickListener setRet(String ret) {
			this.ret = ret;
			return this;
		}
	}
	
	/**
	 * Yes saves first; saveFileCommand runs the pending action only after a successful write.
	 */
	private class SaveYesClickListener implements DialogInterface.OnClickListener {
		String ret;
		
		public void onClick(DialogInterface dialog, int id) {
			saveFileCommand(ret);
		}
		
		public DialogInterface.OnClickListener setRet(String ret) {
			this.ret = ret;
			return this;
		}
	}

	@Override
	public void markNewValue(boolean value) {
		displayFilename(this.notepad.filename, value);
	}
	
	/**
	 * Example: "/sdcard/a.txt" unsaved gives the title "a.txt*" and the label "/sdcard/"; an empty
	 * name clears the label and shows the app name, with " *" appended when unsaved.
	 */
	void displayFilename(String filename, boolean unsaved) {
		if (filename.length() == 0) {
			tv.setText("");
			if (unsaved)
				setTitle(this.getString(R.string.app_name) + " *");
			else
				setTitle(R.string.app_name);
		}
		else {
			File f = new File(filename);
			String location = f.getParent();
			if (unsaved) {
				setTitle(f.getName() + "*");
			}
			else {
				setTitle(f.getName());
			}
			tv.setText(location + File.separator);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

	@Override
	public void onDismissScreen(Ad arg0) {
	}

	@Override
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
	}

	@Override
	public void onLeaveApplication(Ad arg0) {
	}

	@Override
	public void onPresentScreen(Ad arg0) {
	}

	@Override
	public void onReceiveAd(Ad arg0) {
		// Horizontal margin padding is applied to the main layout only once an ad has been
		// received.
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		mainLayout.setPadding(getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin), 0, getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin), 0);
	}
}
