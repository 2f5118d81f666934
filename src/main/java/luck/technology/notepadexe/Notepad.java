/*
 * Keeps editor sessions in a static list, where a session's position is the id passed between
 * activities in intent extras and saved bundles, and holds the app-wide preference flags. Each
 * session carries text, filename, encoding, a one-step undo copy of those three, and a dirty flag
 * reported to one OnChangeListener whenever it flips. goTo clears removeMe before finishing the
 * activity, so that activity's onActivityDestroy keeps the session for the next screen; otherwise
 * the destroy removes it.
 */
package luck.technology.notepadexe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Notepad {
	
	/**
	 * A session's id is its index here; removing a session moves every later one down by one.
	 */
	private static List<Notepad> sessions = new ArrayList<Notepad>();
	public static boolean savePath = true;
	public static boolean genName = false;
	public static boolean blackBack = false; 
	
	public String encoding;
	private String undo_encoding;
	public String filename = "";
	public String text = "";
	private String undo = "";
	private String undo_filename = "";
	public String return2 = "";
	
	/**
	 * True means the owning activity's destroy drops this session; goTo and onSaveInstanceState
	 * clear it for one destroy, after which onActivityDestroy sets it back.
	 */
	private boolean removeMe;
	private String path = null;
	private static SharedPreferences prefs = null;
	
	private boolean changed = false;
	private boolean changed_old = false;
	
	OnChangeListener l = null;
	
	public interface OnChangeListener {
		void markNewValue(boolean value);
	}
	
	private Notepad() {
		removeMe = true;
	}
	
	/**
	 * Caches the preferences and reloads the three static flags on each call; the defaults are
	 * path saving on, name generation off and black background off.
	 */
	public static SharedPreferences getPrefs(Context context) {
		if (prefs == null)
			prefs = context.getSharedPreferences("notepad", Context.MODE_PRIVATE);

		savePath = prefs.getBoolean("Save path", true);
		genName = prefs.getBoolean("Generate name", false);
		blackBack = prefs.getBoolean("Black background", false);

		return prefs;
	}
	
	public static void storePrefs(Context context) {
		if (prefs == null)
			prefs = context.getSharedPreferences("notepad", Context.MODE_PRIVATE);
		
		prefs.edit().putBoolean("Save path", savePath).putBoolean("Generate name", genName).
				putBoolean("Black background", blackBack).commit();
	}
	
	/**
	 * Intent extras take priority over the saved bundle; -1 means no id, and an index past the end
	 * is logged and gives null.
	 */
	public static Notepad getSession(Activity owner, Bundle savedInstanceState) {
		int sId = -1;
		Bundle extras = owner.getIntent().getExtras();
		if (extras != null) {
			sId = extras.getInt("Session", -1);
		}

		if (sId == -1 && savedInstanceState != null) {
			sId = savedInstanceState.getInt("Session", -1);
		}
		Log.d("Notepad", "Session ID: " + String.valueOf(sId));
		if (sId == -1) return null;
		Notepad notepad=null;
		try {
	        notepad = sessions.get(sId);
		} catch (IndexOutOfBoundsException ex) {
			ex.printStackTrace();
		}
		return notepad;
	}
	
	public static Notepad newSession() {
		Notepad notepad = new Notepad();
		sessions.add(notepad);
		return notepad;
	}

	private void goTo(Activity activity, Context context, Class<?> nextActivity) {
		removeMe = false;
		// The index is looked up at hand-off time rather than cached, since removals shift
		// positions.
		int sId = sessions.indexOf(this); 
		Intent intent = new Intent(context, nextActivity);
		intent.putExtra("Session", sId);
		context.startActivity(intent);
		activity.finish();
	}
	
	public void goToOpenFileActivity(Activity activity, Context context) {
		// Tablets get a dialog over the current activity, which keeps running; other devices
		// switch to a full activity.
		if (NotepadApp.tablet) {
			DialogFragment newFragment = OpenFileDialogFragment.newInstance(this);
			newFragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "Open");
		}
		else {
			goTo(activity, context, OpenFileActivity.class);
		}
	}
	
	public void goToSaveAsActivity(Activity activity, Context context) {
		if (NotepadApp.tablet) {
			DialogFragment newFragment = SaveAsDialogFragment.newInstance(this);
			newFragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "Save as");
		}
		else {
			goTo(activity, context, SaveAsActivity.class);
		}
	}

	public void goToSettingsActivity(Activity activity, Context context) {
		goTo(activity, context, SettingsActivity.class);
	}
	
	public void goToMainActivity(Activity activity, Context context) {
		goTo(activity, context, MainActivity.class);
	}
	
	public void exit(Activity activity) {
		sessions.remove(this);
		activity.finish();
	}
	
	public void onActivityDestroy() {
		if (removeMe)
			sessions.remove(this);
		else
			removeMe = true;
	}

	public void takeSnapshot() {
		undo = new String(text);
		undo_filename = new String(filename);
		if (encoding != null)
			undo_encoding = new String(encoding);
		else
			undo_encoding = null;
	}

	/**
	 * Swaps current and snapshot state rather than restoring one way, so a second undo redoes. The
	 * explicit listener call refreshes the title with the swapped filename even when
	 * setChanged(true) did not flip the flag.
	 */
	public void undo() {
		String temp = new String(text);
		String temp1 = new String(filename);
		String temp2 = null;
		if (encoding != null)
			temp2 = new String(encoding);
		text = undo;
		filename = undo_filename;
		encoding = undo_encoding;
		undo = temp;
		undo_filename = temp1;
		undo_encoding = temp2;
		setChanged(true);
		if (l != null) {
			l.markNewValue(true);
		}
	}
	
	/**
	 * Gives just ".txt" when genName is off; otherwise the current Date's toString with colons
	 * replaced by underscores, followed by ".txt".
	 */
	public String newFileName() {
		StringBuilder sb = new StringBuilder();
		if (genName) {
			sb.append((new Date()).toString().replace(":", "_"));
		}
		sb.append(".txt");
		return sb.toString();
	}
	
	/**
	 * With savePath on, returns the last path set on this session, or the external storage root
	 * until one is set; with it off, always the storage root.
	 */
	public String getPath() {
		if (path == null) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		String result = Environment.getExternalStorageDirectory().getAbsolutePath();
		if (savePath)
			result = path;
		return result;
	}
	
	public void setPath(String p) {
		path = p;
	}
	
	public void setOnChangeListener(OnChangeListener l) {
		this.l = l;
		if (l != null)
			l.markNewValue(changed);
 	}
	
	/**
	 * Notifies only on a real flip, so repeated setChanged(true) while typing does not redraw the
	 * title.
	 */
	public void setChanged(boolean value) {
		changed_old = changed;
		changed = value;
		if (changed_old != changed)
			if ( l != null)
				l.markNewValue(value);
	}
	
	public boolean getChanged() {
		return changed;
	}
	
	public void onSaveInstanceState(Bundle savedInstanceState) {
		int sId = sessions.indexOf(this);
		savedInstanceState.putInt("Session", sId);
		removeMe = false;
	}
}
