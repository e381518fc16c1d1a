/*
 * Compresses and decompresses bytes in the zlib format from java.util.zip, for both in-memory
 * arrays and streams. Each method makes its own Deflater or Inflater and ends it itself, so no
 * native state is shared between calls. Most I/O and format errors are printed and then rethrown.
 */
package app.printer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class Compression {

    /**
     * Writes the compressed form of bytes to out. finish writes the closing block, and flush
     * pushes it through; out itself is left open for the caller.
     */
    public static void deflateTo(byte[] bytes, OutputStream out) throws IOException {

        Deflater deflater = new Deflater();
        DeflaterOutputStream compress = new DeflaterOutputStream(out, deflater);
        try {
            compress.write(bytes, 0, bytes.length);
            compress.finish();
            compress.flush();
        } catch ( IOException e ) {
            e.printStackTrace();
            throw e;
        } finally {
            // Ending here releases the deflater's native memory whether or not the write
            // succeeded.
            deflater.end();
        }
    }

    /**
     * Decompresses a whole zlib buffer in 1 KB steps into a buffer that starts at the input size
     * and grows as needed. For example, input that expands to 5000 bytes takes five passes: four
     * full ones of 1024 and a last one of 904.
     */
    public static byte[] inflate(byte[] data) throws DataFormatException {
        Inflater decompresser = new Inflater();
        decompresser.reset();
        decompresser.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
        try {
            byte[] buf = new byte[1024];
            while ( !decompresser.finished() ) {
                int i = decompresser.inflate(buf);
                // Truncated input, or input that needs a dictionary, would give 0 forever.
                if ( i == 0 && !decompresser.finished() && ( decompresser.needsInput() || decompresser.needsDictionary() ) ) {
                    throw new DataFormatException("truncated input or preset dictionary");
                }
                out.write(buf, 0, i);
            }
            data = out.toByteArray();
        } catch ( Exception ex ) {
            // Logged and rethrown, so the caller never takes the compressed input for the result.
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                out.close();
            } catch ( IOException e ) {
                e.printStackTrace();
            }
            // Placed in finally so native memory is freed both on success and on error.
            decompresser.end();
        }
        return data;
    }

    /**
     * Compresses a whole buffer in one go. finish is called before the loop, so deflate drains all
     * the output and the loop stops once the compressed stream is complete.
     */
    public static byte[] deflate(byte[] data) {
        Deflater compresser = new Deflater();
        compresser.reset();
        compresser.setInput(data);
        compresser.finish();

        ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
        try {
            byte[] buf = new byte[1024];
            while ( !compresser.finished() ) {
                int i = compresser.deflate(buf);
                bos.write(buf, 0, i);
            }
            data = bos.toByteArray();
        } catch ( Exception ex ) {
            ex.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch ( IOException e ) {
                e.printStackTrace();
            }
        }

        compresser.end();
        return data;
    }

    /**
     * Decompresses from s until read returns 0 or -1 and returns all the bytes read so far. The
     * source stream is not closed here.
     */
    public static byte[] inflateStream(InputStream s) throws IOException {
        Inflater inflater = new Inflater();
        InflaterInputStream decompresser = new InflaterInputStream(s, inflater);
        int nRead = 1024;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(1024);
        try {
            byte[] data = new byte[1024];
            // each read asks for at most as many bytes as the previous one returned
            while ( ( nRead = decompresser.read(data, 0, nRead) ) > 0 ) {
                buffer.write(data, 0, nRead);
            }
        } catch ( IOException ex ) {
            ex.printStackTrace();
            throw ex;
        } finally {
            inflater.end();
        }
        return buffer.toByteArray();
    }

}
