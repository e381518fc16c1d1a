package app.printer;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompressionTest {

    @Test
    public void compressThenInflateGivesTheInputBack() throws Exception {
        byte[] data = new byte[3000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i % 7 == 0 ? i : 0);
        }
        assertArrayEquals(data, Compression.inflate(Compressor.compress(data)));
        assertArrayEquals(data, Compression.inflate(Compressor.compressAtLevel(data, 1)));
        assertArrayEquals(data, Compression.inflateStream(new ByteArrayInputStream(Compression.deflate(data))));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Compression.deflateTo(data, out);
        assertArrayEquals(data, Compression.inflate(out.toByteArray()));
    }
}
