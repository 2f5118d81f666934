/*
 * At process start, loads the preference flags into Notepad and marks the device as a tablet when
 * its screen diagonal exceeds six inches, computed from pixel width and height divided by pixels
 * per inch; onTerminate writes the flags back.
 */
package luck.technology.notepadexe;

import android.app.Application;
import android.util.DisplayMetrics;
import android.util.Log;

public class NotepadApp extends Application {
	public static boolean tablet = false;
	private final String TAG;

	public NotepadApp() {
		TAG = this.getClass().getSimpleName(); 
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Notepad.getPrefs(this);
		
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		
		float x = (float) dm.widthPixels / dm.xdpi;
		float y = (float) dm.heightPixels / dm.ydpi;

		double diagonal = Math.sqrt(x * x + y * y);
		Log.i(TAG, String.format("Diagonal: %f", diagonal));

		if (diagonal > 6.0) 
			tablet = true;
		else 
			tablet = false;
	}
	
	public void onTerminate() {
		super.onTerminate();
		Notepad.storePrefs(this);
	}

}
