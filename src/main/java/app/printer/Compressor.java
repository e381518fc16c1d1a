/*
 * Compresses byte arrays in memory through a CompressingOutputStream, either at level 9 or at a
 * level the caller picks. Both methods take the same path: write through a DataOutputStream,
 * flush, close the compressing stream, then copy the bytes out of the memory buffer.
 */
package app.printer;

import compression.CompressingOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class Compressor {

    public static byte[] compress(byte[] toCompress) throws IOException {
        byte result[] = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            CompressingOutputStream out = null;
            out = new CompressingOutputStream(baos, 9);
            DataOutputStream tempout = new DataOutputStream(out);
            tempout.write(toCompress);
            tempout.flush();
            // The result is read only after out is closed, so anything the stream writes on close
            // is included.
            out.close();
            result = baos.toByteArray();
            baos.flush();
            baos.close();
        } catch ( IOException e ) {
            e.printStackTrace();
            throw e;
        }
        return result;
    }

    /**
     * Same as compress, but with the caller's level passed through. compress is this method with
     * level 9.
     */
    public static byte[] compressAtLevel(byte[] toCompress, int level) throws IOException {
        byte result[] = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            CompressingOutputStream out = null;
            out = new CompressingOutputStream(baos, level);
            DataOutputStream tempout = new DataOutputStream(out);
            tempout.write(toCompress);
            tempout.flush();
            out.close();
            result = baos.toByteArray();
            baos.close();
        } catch ( IOException e ) {
            e.printStackTrace();
            throw e;
        }
        return result;
    }

}
