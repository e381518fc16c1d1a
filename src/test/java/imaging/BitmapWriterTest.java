/*
 * Tests bitmap conversion in the imaging package: a PNG turned into a padded 1-bit raster with a
 * size header, IOException wrapping when the context class loader cannot find the image classes,
 * class discovery from a class path folder whose name has a space, and error-diffusion dithering
 * of a grey row. Tests that swap the thread's context class loader restore it in finally, so later
 * tests run with the usual loader.
 */
package imaging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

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
        // The first four bytes are the padded width 8 and height 2 as big-endian 16-bit values;
        // each row, three set high bits, is 0xE0.
        assertArrayEquals(new byte[]{0, 8, 0, 2, (byte) 0xE0, (byte) 0xE0}, out.toByteArray());
    }

    // A class loader without the image factory: the load fails with an IOException that keeps the cause.
    @Test
    public void missingImageFactoryIsAnIOException() throws Exception {
        Thread thread = Thread.currentThread();
        ClassLoader old = thread.getContextClassLoader();
        // No URLs and a null parent, so only bootstrap classes are visible through this loader.
        thread.setContextClassLoader(new URLClassLoader(new URL[0], null));
        try {
            IOException e = assertThrows(IOException.class,
                    () -> BitmapWriter.convert(new ByteArrayInputStream(new byte[0]), new ByteArrayOutputStream()));
            assertEquals(ClassNotFoundException.class, e.getCause().getClass());
            e = assertThrows(IOException.class, () -> ClassUtils.loadImageByPath("label.png"));
            assertEquals(ClassNotFoundException.class, e.getCause().getClass());
        } finally {
            thread.setContextClassLoader(old);
        }
    }

    @Test
    public void classesFoundInAClassPathFolderWithASpace() throws Exception {
        File root = Files.createTempDirectory("class path").toFile();
        File dir = new File(root, "imaging");
        dir.mkdir();
        // The file is left empty; the test expects the class found to be the BitmapWriter already
        // loaded for the test.
        new File(dir, "BitmapWriter.class").createNewFile();
        Thread thread = Thread.currentThread();
        ClassLoader old = thread.getContextClassLoader();
        // The loader's URL spells the space in the folder name as %20.
        thread.setContextClassLoader(new URLClassLoader(new URL[]{root.toURI().toURL()}, null));
        try {
            assertArrayEquals(new Class<?>[]{BitmapWriter.class}, ClassUtils.findClassesInPackage("imaging"));
        } finally {
            thread.setContextClassLoader(old);
        }
    }

    @Test
    public void greyRowDithersToAlternatingDots() throws Exception {
        Bitmap bmp = Bitmap.createBitmap(8, 1, Bitmap.Config.ARGB_8888);
        // Every dot is opaque mid grey, 128 in each channel.
        bmp.eraseColor(0xFF808080);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Eight dots give a single output byte.
        DitherEncoder.writeImage(new BitmapImage(bmp), out);
        // Set bits are light: 128 prints light, its error darkens the next dot, and so on.
        assertArrayEquals(new byte[]{(byte) 0xAA}, out.toByteArray());
    }
}
