package imaging;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapWriterTest {

    @Test
    public void convertWritesPaddedSizeAndInvertedRowsOfAPng() throws Exception {
        // 6 x 2 dots, the left three black: width padded to 8, one byte a row, 1 = black.
        Bitmap bmp = Bitmap.createBitmap(6, 2, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.WHITE);
        for (int y = 0; y < 2; y++) {
            for (int x = 0; x < 3; x++) {
                bmp.setPixel(x, y, Color.BLACK);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BitmapWriter.convert(new ByteArrayInputStream(png.toByteArray()), out);
        assertArrayEquals(new byte[]{0, 8, 0, 2, (byte) 0xE0, (byte) 0xE0}, out.toByteArray());
    }

    @Test
    public void greyRowDithersToAlternatingDots() throws Exception {
        Bitmap bmp = Bitmap.createBitmap(8, 1, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xFF808080);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DitherEncoder.writeImage(new BitmapImage(bmp), out);
        // Set bits are light: 128 prints light, its error darkens the next dot, and so on.
        assertArrayEquals(new byte[]{(byte) 0xAA}, out.toByteArray());
    }
}
