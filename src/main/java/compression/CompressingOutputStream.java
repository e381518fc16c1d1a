package compression;

import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * zlib (deflate) stream at the given level, 0 to 9; close() writes the rest of the data to out.
 */
public class CompressingOutputStream extends DeflaterOutputStream {

    public CompressingOutputStream(OutputStream out, int level) {
        super(out, new Deflater(level));
    }
}
