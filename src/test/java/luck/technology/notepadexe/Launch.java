/*
 * Builds MainActivity the way a launch from the home screen or an open-file request would, then
 * prints what it shows and saves a picture of the window. It asserts nothing, so it passes
 * whenever startup and drawing don't throw. NATIVE graphics mode is what makes the drawing produce
 * real pixels.
 */
package luck.technology.notepadexe;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does, with Robolectric as its host: NotepadApp from the manifest, then
 * MainActivity from the launcher, or with -Dfile=PATH from a VIEW intent for that file. Prints what
 * the window shows and draws it to target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        String path = System.getProperty("file");
        Intent intent;
        if (path == null || path.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        } else {
            // getAbsoluteFile resolves a relative -Dfile path against the working directory before
            // it becomes a file Uri.
            intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(path).getAbsoluteFile()));
        }
        // Naming the component explicitly gives the intent the same target that Android's own
        // resolution would.
        intent.setClassName("luck.technology.notepadexe", MainActivity.class.getName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Title: " + activity.getTitle());
        System.out.println("Folder: " + ((TextView) activity.findViewById(R.id.textView1)).getText());
        System.out.println("Text:\n" + activity.et.getText());

        View decor = activity.getWindow().getDecorView();
        // The bitmap is sized to the decor view as laid out by setup; a width or height of zero
        // would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/launch.png");
        // FileOutputStream does not create folders, so target must already exist.
        FileOutputStream out = new FileOutputStream(png);
        // PNG is lossless, so Android ignores the quality argument of 100.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Window: " + png.getAbsolutePath());
    }
}
