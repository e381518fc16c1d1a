/*
 * Checks that one 8 by 24 half-black bitmap comes out as the expected bytes from each printer
 * encoder: ESC * column images, ESC * and GS v 0 raster rows, a deflated raster, and ZPL ~DG and
 * ^GFA graphics. Small helpers build the bitmap, flatten the Vector<Byte> command buffers into
 * arrays and join the expected pieces in order, so each assertion compares a whole byte stream.
 */
package com.valvador.command;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import app.printer.Compression;

import imaging.BitmapImage;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageEncodersTest {

    /** 8 x 24 dots: the left four columns black, the right four white. */
    private static Bitmap halfBlack() {
        Bitmap bmp = Bitmap.createBitmap(8, 24, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.WHITE);
        for (int y = 0; y < 24; y++) {
            for (int x = 0; x < 4; x++) {
                bmp.setPixel(x, y, Color.BLACK);
            }
        }
        return bmp;
    }

    /**
     * Copies the command buffer element by element, so assertArrayEquals can compare it with a
     * plain byte array.
     */
    private static byte[] bytes(Vector<Byte> v) {
        byte[] b = new byte[v.size()];
        for (int i = 0; i < b.length; i++) {
            b[i] = v.get(i);
        }
        return b;
    }

    /**
     * Joins the arrays in argument order; each pass grows the result and copies the next part
     * after the bytes already there.
     */
    private static byte[] cat(byte[]... parts) {
        byte[] out = new byte[0];
        for (byte[] p : parts) {
            int n = out.length;
            out = Arrays.copyOf(out, n + p.length);
            System.arraycopy(p, 0, out, n, p.length);
        }
        return out;
    }

    /**
     * Each raster row of the half-black bitmap is one byte: four set high bits for the black left
     * half give 0xF0, and there are 24 rows.
     */
    private static byte[] rows() {
        byte[] rows = new byte[24];
        Arrays.fill(rows, (byte) 0xF0);
        return rows;
    }

    @Test
    public void twoColourBitmapThroughEachEncoder() throws Exception {
        Bitmap bmp = halfBlack();
        String hexRows = "F0".repeat(24);

        // ESC * 24-dot: nL nH = 8 dots across, then 3 bytes per column (1 = black), then ESC J 47.
        EscBitmapCommand esc = new EscBitmapCommand();
        esc.printBitmap(bmp, true, EscBitmapCommand.MODE_24_DOT);
        byte[] columns = new byte[24];
        // Columns 0 to 3 are fully black at 3 bytes each, giving 12 bytes of 0xFF; the four white
        // columns stay 0.
        Arrays.fill(columns, 0, 12, (byte) 0xFF);
        assertArrayEquals(cat(new byte[]{0x1B, 0x2A, 0x20, 8, 0}, columns, new byte[]{0x1B, 0x4A, 47}),
                bytes(esc.getCommand()));

        EscBitmapCommand packed = new EscBitmapCommand();
        packed.addCompressedBitmap(bmp, 0);
        assertArrayEquals(cat(new byte[]{0x1B, 0x2A, 0, 0, 1, 0, 24, 0}, rows()), bytes(packed.getCommand()));

        // GS v 0: 1 byte across, 24 rows.
        assertArrayEquals(cat(new byte[]{0x1D, 0x76, 0x30, 0, 1, 0, 24, 0}, rows()),
                RasterImageCommands.buildRasterCommand(bmp, 0));
        byte[] deflated = RasterImageCommands.buildCompressedRaster(bmp);
        // Only the six header bytes are compared; bytes 6 to 9 are skipped and the rest is a raw
        // deflate body.
        assertArrayEquals(new byte[]{0x1F, 0, 0, 1, 0, 24}, Arrays.copyOf(deflated, 6));
        // A zlib header is put in front of that body so inflate reads it back to the 24 rows.
        assertArrayEquals(rows(), Compression.inflate(cat(new byte[]{0x78, (byte) 0x9C},
                Arrays.copyOfRange(deflated, 10, deflated.length))));

        // ZPL: ~DG with hex rows; ^GFA (carets and commas sent as RS and US) with hex rows.
        ZPLCommand zpl = new ZPLCommand();
        zpl.addDownloadBitmap(bmp, "A.GRF", 8);
        // 24 is the total byte count and 1 the bytes per row for an 8-dot row.
        assertEquals("~DGA.GRF,24,1," + hexRows + "\r\n", new String(bytes(zpl.getCommand()), StandardCharsets.US_ASCII));
        ZPLCommand gf = new ZPLCommand();
        gf.printImage(new BitmapImage(bmp), 0, 0, 8, 24, true);
        assertEquals("\u001eFO0\u001f0\u001eGFA\u001f24\u001f24\u001f1\u001f" + hexRows,
                new String(bytes(gf.getCommand()), StandardCharsets.US_ASCII));
    }
}
