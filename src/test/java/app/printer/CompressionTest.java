/*
 * Checks under Robolectric that data packed by Compressor.compress, compressAtLevel,
 * Compression.deflate and deflateTo comes back unchanged through Compression.inflate or
 * inflateStream. It also checks that inflate rejects garbage, a truncated stream and a stream made
 * with a preset dictionary by throwing DataFormatException.
 */
package app.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompressionTest {

    // Runs each test on a thread of its own, so a loop that never ends fails the test.
    @Rule
    public final Timeout timeout = Timeout.seconds(20);

    @Test
    public void compressThenInflateGivesTheInputBack() throws Exception {
        // 3000 bytes that are zero except at every seventh index, which holds the low byte of that
        // index (i = 7 gives 7, i = 259 gives 3), so the input repeats without being uniform.
        byte[] data = new byte[3000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i % 7 == 0 ? i : 0);
        }
        // Both compress and compressAtLevel at level 1 must produce streams that inflate accepts.
        assertArrayEquals(data, Compression.inflate(Compressor.compress(data)));
        assertArrayEquals(data, Compression.inflate(Compressor.compressAtLevel(data, 1)));
        // inflateStream reads its input from a stream rather than from an array.
        assertArrayEquals(data, Compression.inflateStream(new ByteArrayInputStream(Compression.deflate(data))));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // deflateTo writes into the caller's stream instead of returning bytes.
        Compression.deflateTo(data, out);
        assertArrayEquals(data, Compression.inflate(out.toByteArray()));
    }

    // Corrupt, truncated and dictionary input are errors, not an endless loop or the input handed back.
    @Test
    public void inflateOfBadInputThrows() throws Exception {
        byte[] packed = Compression.deflate("label label label label".getBytes());
        assertThrows(DataFormatException.class, () -> Compression.inflate(new byte[]{1, 2, 3, 4}));
        assertThrows(DataFormatException.class, () -> Compression.inflate(Arrays.copyOf(packed, packed.length / 2)));
        // A stream deflated with a preset dictionary makes the inflater ask for that dictionary,
        // and inflate is given none.
        Deflater deflater = new Deflater();
        deflater.setDictionary("label".getBytes());
        deflater.setInput("label label".getBytes());
        deflater.finish();
        byte[] buf = new byte[64];
        // deflate returns the number of bytes it wrote, so copyOf keeps only those.
        byte[] withDictionary = Arrays.copyOf(buf, deflater.deflate(buf));
        // Releases the Deflater's native memory, since this instance is not used again.
        deflater.end();
        assertThrows(DataFormatException.class, () -> Compression.inflate(withDictionary));
    }
}
