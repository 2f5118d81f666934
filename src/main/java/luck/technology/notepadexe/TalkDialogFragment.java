/*
 * Runs continuous speech dictation in a dialog and appends each recognized phrase as a sentence to
 * the host activity's `et` text field. onCreateDialog builds a status label and a stop button,
 * then starts a recognizer with this fragment as its listener. The ready and end-of-speech
 * callbacks recolor the label. onResults appends text and then restarts listening with a new
 * recognizer. Dismissing sets `stop` and tears the recognizer down; the result and error callbacks
 * check `stop`, so late callbacks neither append text nor restart.
 */
package luck.technology.notepadexe;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

public class TalkDialogFragment extends DialogFragment implements View.OnClickListener, RecognitionListener
{
    TextView statusText;
    MainActivity activity;
    /**
     * Set only in onDismiss and never cleared, so once the dialog closes it stays true.
     */
    boolean stop = false;
    /**
     * Stays null when recognition is unavailable; otherwise it is replaced by a new instance after
     * every result and every restartable error.
     */
    SpeechRecognizer speechRecognizer;

    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The host must be a MainActivity, because results are written into its `et` field.
        activity = (MainActivity) getActivity();

        Dialog dialog = new Dialog(activity);
        dialog.setTitle(R.string.speech_recognizer);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);

        Button button = new Button(activity);
        statusText = new TextView(activity);
        button.setText(R.string.stop);
        layout.addView(statusText);
        layout.addView(button);

        dialog.setContentView(layout);

        button.setOnClickListener(this);

        if(SpeechRecognizer.isRecognitionAvailable(activity))
        {
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(activity);
            speechRecognizer.setRecognitionListener(this);
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            speechRecognizer.startListening(intent);
        }else
        {
            Toast.makeText(getActivity(),"Speech recognition is unavailable!",Toast.LENGTH_SHORT).show();
            // The recognizer stays null on this path, so onDismiss skips the teardown.
            dismiss();
        }
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        // Set before teardown so that any callback arriving after the dialog closes is ignored.
        stop = true;
        if( speechRecognizer != null )
        {
            // Stop, cancel and destroy in turn, so the recognizer service is released along with
            // the dialog.
            speechRecognizer.stopListening();
            speechRecognizer.cancel();
            speechRecognizer.destroy();
        }
    }

    public void onClick(View v)
    {
        dismiss();
    }

    //delegate methods for speech recognizer
    @Override
    public void onBeginningOfSpeech() {}

    @Override
    public void onBufferReceived(byte[] buffer) {}

    @Override
    public void onEndOfSpeech()
    {
        // Yellow "wait" covers the gap between the end of speech and the results; onReadyForSpeech
        // switches the label back to green.
        statusText.setBackgroundColor(Color.YELLOW);
        statusText.setText(R.string.wait);
    }

    @Override
    public void onError(int error)
    {
        // A missing permission or a busy service would only fail again: tell the user and close.
        if(!stop && (error == SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS || error == SpeechRecognizer.ERROR_RECOGNIZER_BUSY))
        {
            Toast.makeText(activity,"Speech recognition failed!",Toast.LENGTH_SHORT).show();
            dismiss();
        }
        // Any other error restarts listening with a fresh recognizer, so dictation continues until
        // the dialog is dismissed.
        else if(!stop)
        {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            speechRecognizer.cancel();
            speechRecognizer.destroy();
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(activity);
            speechRecognizer.setRecognitionListener(this);
            speechRecognizer.startListening(intent);
        }
    }

    @Override
    public void onEvent(int eventType, Bundle params) {}

    @Override
    public void onPartialResults(Bundle partialResults) {}

    @Override
    public void onReadyForSpeech(Bundle params)
    {
        statusText.setBackgroundColor(Color.GREEN);
        statusText.setText(R.string.talk);
    }

    @Override
    public void onResults(Bundle params)
    {
        if(!stop)
        {
            StringBuilder str = new StringBuilder();
            ArrayList<String> arr = params.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            // Only the first candidate is used, and an empty string appends nothing. For example,
            // "hello world" becomes "Hello world. ", with the first character upper-cased in the
            // default locale.
            if(arr.size()>0)
            {
                String tmp = arr.get(0);
                if(tmp.length()>0)
                {
                    str.append(tmp.substring(0,1).toUpperCase(Locale.getDefault())).append(tmp.substring(1,tmp.length())).append(". ");
                    activity.et.append(str);
                }
            }

            // Listening continues with a recognizer created for every phrase, so dictation only
            // ends when the dialog is dismissed.
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            speechRecognizer.cancel();
            speechRecognizer.destroy();
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(activity);
            speechRecognizer.setRecognitionListener(this);
            speechRecognizer.startListening(intent);

        }
    }

    @Override
    public void onRmsChanged(float rmsdB) {}
}
