/*
 * Collects bytes in a ByteArrayOutputStream: append copies each whole block after the ones before
 * it, and getBytes returns a new array that holds everything appended so far.
 */
package luck.technology.notepadexe;

import java.io.ByteArrayOutputStream;

/**
 * A growing byte array: the readers append each block they read and take the whole at the end.
 */
public class ByteField {

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    public void append(byte[] block) {
        bytes.write(block, 0, block.length);
    }

    /**
     * All appended bytes in order; an empty array when none were appended.
     */
    public byte[] getBytes() {
        return bytes.toByteArray();
    }
}
