package app.printer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class Compression {

    /**
     * The stream is finished but not closed, so the caller keeps ownership of out and can keep
     * writing to it or close it.
     */
    public static void deflateTo(byte[] bytes, OutputStream out) {

        DeflaterOutputStream compress = new DeflaterOutputStream(out);
        try {
            compress.write(bytes, 0, bytes.length);
            compress.finish();
            compress.flush();
        } catch ( IOException e ) {
            e.printStackTrace();
        }
    }

    public static byte[] inflate(byte[] data) {
        Inflater decompresser = new Inflater();
        decompresser.reset();
        decompresser.setInput(data);
        // The initial size is only a capacity hint; the output grows as needed.
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
        try {
            byte[] buf = new byte[1024];
            // If the input is truncated or needs a dictionary, inflate keeps returning 0 and
            // finished() never becomes true, so this loop does not end.
            while ( !decompresser.finished() ) {
                int i = decompresser.inflate(buf);
                out.write(buf, 0, i);
            }
            // If an exception is thrown, data is never reassigned, so the caller gets back the
            // compressed input unchanged.
            data = out.toByteArray();
        } catch ( Exception ex ) {
            ex.printStackTrace();
        } finally {
            try {
                out.close();
            } catch ( IOException e ) {
                e.printStackTrace();
            }
        }
        decompresser.end();
        return data;
    }

    public static byte[] deflate(byte[] data) {
        Deflater compresser = new Deflater();
        compresser.reset();
        compresser.setInput(data);
        // finish() must come before the loop, or finished() never becomes true.
        compresser.finish();

        ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
        try {
            byte[] buf = new byte[1024];
            while ( !compresser.finished() ) {
                int i = compresser.deflate(buf);
                bos.write(buf, 0, i);
            }
            // If an exception is thrown, the original uncompressed input is returned instead.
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

    public static byte[] inflateStream(InputStream s) {
        InflaterInputStream decompresser = new InflaterInputStream(s);
        // The first read asks for up to 1024 bytes.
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
        }
        return buffer.toByteArray();
    }

}
