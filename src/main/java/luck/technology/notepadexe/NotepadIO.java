/*
 * Reads a text file from a content Uri or a File into a String, and writes a String back to a
 * File. On read, the whole stream is gathered into a ByteField in 4096-byte chunks, and
 * juniversalchardet's UniversalDetector guesses its character set. The guess is stored in
 * notepad.encoding so that writeToFile later encodes with the same charset. A read or write error
 * is printed and shown as a Toast, and a failed read returns the exception text as the file's
 * content. Each method releases its stream through the shared close() helper in a finally block.
 */
package luck.technology.notepadexe;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;

import org.mozilla.universalchardet.UniversalDetector;

public class NotepadIO {

    /**
     * Opens the Uri through the Context's ContentResolver. Returns "" when openInputStream gives
     * null, and sets notepad.encoding as a side effect of decoding.
     */
    public static String readFromUri(Uri uri, Context context, Notepad notepad) {
        String ret = "";
        ContentResolver contentResolver = context.getContentResolver();
        InputStream inputStream = null;
        try {
            // Open the file.
            inputStream = contentResolver.openInputStream(uri);
            if (inputStream != null) {
                byte[] buffer = new byte[4096];
                ByteField fileString = new ByteField();
                int bytesReadCount;
                // Read bytes until the end of the stream.
                while ((bytesReadCount = inputStream.read(buffer)) > 0) {
                    // A full read appends the buffer as is. A shorter read is copied into an array
                    // of exactly that length so the unused tail of the buffer is left out. For
                    // example, a 10,000-byte file arrives as 4096, 4096, then a 1808-byte copy.
                    if (bytesReadCount == buffer.length) {
                        fileString.append(buffer);
                    } else {
                        byte[] buffer2 = new byte[bytesReadCount];
                        System.arraycopy(buffer, 0, buffer2, 0, bytesReadCount);
                        fileString.append(buffer2);
                    }
                }

                //Close the stream
                inputStream.close();

                // The detector is fed all bytes in one handleData call, and dataEnd makes it
                // settle on a guess. getDetectedCharset returns null when it could not decide,
                // which sends decoding to the else branch.
                UniversalDetector detector = new UniversalDetector(null);
                detector.handleData(fileString.getBytes(), 0,
                        fileString.getBytes().length);
                detector.dataEnd();
                notepad.encoding = detector.getDetectedCharset();
                detector.reset();
                if (notepad.encoding != null) {
                    // If the detected name is a charset the platform lacks, this constructor
                    // throws UnsupportedEncodingException, an IOException handled by the catch
                    // below.
                    ret = new String(fileString.getBytes(), notepad.encoding);
                } else {
                    ret = new String(fileString.getBytes()); // Default is UTF-8
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
            ret = e.toString();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
            ret = e.toString();
        } finally {
            // Closes the stream when a read failed before the close above; a second close does
            // nothing.
            close(inputStream);
        }
        return ret;
    }

    /**
     * Public entry point; all the work is in readFromFile2.
     */
    public static String readFromFile(File file, Context context, Notepad notepad) {
        return readFromFile2(file, context, notepad);
    }

    /**
     * Follows the same steps as readFromUri but opens the File directly. It also clears
     * notepad.encoding when the ByteField yields no byte array.
     */
    private static String readFromFile2(File file, Context context, Notepad notepad) {
        String ret = "";
        InputStream inputStream = null;

        try {
            inputStream = new FileInputStream(file);

            if (inputStream != null) {
                byte[] buffer = new byte[4096];
                ByteField fileString = new ByteField();
                int bytesReadCount;
                // Read bytes until the end of the stream.
                while ((bytesReadCount = inputStream.read(buffer)) > 0) {
                    if (bytesReadCount == buffer.length) {
                        fileString.append(buffer);
                    } else {
                        byte[] buffer2 = new byte[bytesReadCount];
                        System.arraycopy(buffer, 0, buffer2, 0, bytesReadCount);
                        fileString.append(buffer2);
                    }
                }

                //Close the stream
                inputStream.close();

                // With no byte array there is nothing to decode, so the result stays "" and the
                // encoding is cleared, letting a later save use the default charset.
                if (fileString.getBytes() != null) {
                    UniversalDetector detector = new UniversalDetector(null);
                    detector.handleData(fileString.getBytes(), 0,
                            fileString.getBytes().length);
                    detector.dataEnd();
                    notepad.encoding = detector.getDetectedCharset();
                    detector.reset();
                    if (notepad.encoding != null) {
                        ret = new String(fileString.getBytes(), notepad.encoding);
                    } else {
                        ret = new String(fileString.getBytes()); // Default is UTF-8
                    }
                } else {
                    notepad.encoding = null;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
            ret = e.toString();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
            ret = e.toString();
        } finally {
            // Closes the stream when a read failed before the close above; a second close does
            // nothing.
            close(inputStream);
        }

        return ret;
    }

    /**
     * Returns true only when the bytes were written and the stream closed without error. On
     * failure it returns false after showing a Toast, and the file may be left truncated.
     */
    public static boolean writeToFile(File file, String text, Context context, Notepad notepad) {
        boolean ret = false;

        // An empty name, such as SettingsActivity stores when its field is blank, or a name
        // Charset.forName rejects is reset to null. The write then falls back to the default
        // charset instead of failing.
        if (notepad.encoding != null) {
            if (notepad.encoding.equals("")) {
                notepad.encoding = null;
            } else {
                try {
                    // The returned Charset is discarded; the call only serves to validate the
                    // name.
                    Charset.forName(notepad.encoding);
                } catch (IllegalCharsetNameException e) {
                    e.printStackTrace();
                    notepad.encoding = null;
                } catch (UnsupportedCharsetException e) {
                    e.printStackTrace();
                    notepad.encoding = null;
                }
            }
        }

        OutputStream outputStream = null;
        try {
            // getBytes(String) can throw UnsupportedEncodingException, which is an IOException and
            // so is caught below.
            byte[] fileBytes = notepad.encoding != null ? text.getBytes(notepad.encoding) : text.getBytes();
            if (fileBytes == null) {
                fileBytes = new byte[0];
            }

            // Opening a FileOutputStream replaces any existing content of the file.
            outputStream = new FileOutputStream(file);
            outputStream.write(fileBytes);
            outputStream.close();
            ret = true;
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
        } finally {
            // Closes the stream when the write failed; a second close does nothing.
            close(outputStream);
        }

        return ret;
    }

    /**
     * Swallows a failing close so cleanup in a finally block cannot override the result already
     * computed.
     */
    private static void close(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
