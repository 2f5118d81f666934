/*
 * Builds the About dialog: a plain Dialog titled with the app name whose only content is a WebView
 * showing a fixed HTML page with credits for the launcher icon and the charset detection library.
 */
package luck.technology.notepadexe;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.webkit.WebView;

public class AboutDialogFragment extends DialogFragment {
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) 
	{
		Activity act = getActivity();
		final Dialog dialog = new Dialog(act);
		
		dialog.setTitle("About Notepad Classic");
		
		WebView textView = new WebView(act);
		// loadData takes the markup inline as text/html in UTF-8, so the credit links appear as
		// HTML anchors inside the dialog.
		textView.loadData("<h1>Notepad Classic</h1><h2>Simple text editor</h2>"
				+ "<p>For application launcher was used a <a href = \"http://www.softicons.com/object-icons/pencils-icons-by-brainleaf/pencil-6-icon\">picture</a>"
				+ " from the site www.softicons.com. </p>"
				+ "<p>For the charset detection was used ICU library, under the <a href = \"http://source.icu-project.org/repos/icu/icu/trunk/license.html\">ICU License</a>."
				+ "</p>", "text/html", "UTF-8");
		dialog.setContentView(textView);
		return dialog;
	}
}
