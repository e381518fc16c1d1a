package com.valvador.command;

import android.graphics.Bitmap;
import android.graphics.Color;

import app.printer.Compression;
import com.valvador.utils.BitmapUtils;

/**
 * Builds ESC/POS raster bit image commands from bitmaps.
 */
public class RasterImageCommands {

    /**
     * Builds a GS v 0 raster bit image command.
     * <p>
     * Data format: GS v 0 m xL xH yL yH d1...dk, where the width in bytes is xL + xH * 256
     * and the height in dots is yL + yH * 256.
     *
     * @param bitmap image to print
     * @param raster mode m (0-3); any other value falls back to 0
     * @return command bytes followed by the image data
     */
    public static byte[] buildRasterCommand(Bitmap bitmap,  int raster){

        byte m = (byte) raster;
        if (m < 0 || m > 3) {
            m = 0;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        int x = w % 8 != 0 ? (w / 8) + 1 : w / 8;

        byte[] cmd = new byte[] {
                0x1d, 0x76, 0x30, m,
                (byte) (x % 256), (byte) (x / 256),
                (byte) (h % 256), (byte) (h / 256)
        };

        byte[] data = bitmapToMonoBytes(bitmap, w, h);

        byte[] sendData = new byte[cmd.length + data.length];
        System.arraycopy(cmd, 0, sendData, 0, cmd.length);
        System.arraycopy(data, 0, sendData, cmd.length, data.length);

        return sendData;
    }

    /**
     * Builds a compressed raster image command.
     */
    public static byte[] buildCompressedRaster(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int x = width % 8 != 0 ? (width / 8) + 1 : width / 8;

        byte[] data = RasterImageCommands.bitmapToMonoBytes(BitmapUtils.toGrayscale(bitmap), width, height);
        data = Compression.deflate(data);

        byte[] cmd = new byte[] {0x1f, 0x00,
                (byte) (x / 256), (byte) (x % 256), // width of the image in bytes
                (byte) (height / 256), (byte) (height % 256), // height of the image in dots

                // size of the compressed data without its two-byte header
                (byte) (((data.length - 2) >> 24) & 0xFF), (byte) (((data.length - 2) >> 16) & 0xFF),
                (byte) (((data.length - 2) >> 8) & 0xFF), (byte) ((data.length - 2) & 0xFF)};

        byte[] sendData = new byte[data.length + 8];
        System.arraycopy(cmd, 0, sendData, 0, cmd.length);
        System.arraycopy(data, 2, sendData, cmd.length, data.length - 2); // skip the two-byte stream header
        return sendData;
    }

    /**
     * Converts a bitmap into one bit per pixel, rows padded to whole bytes; dark pixels become set bits.
     */
    public static byte[] bitmapToMonoBytes(Bitmap bitmap, int w, int h) {
        try {
            int nw = w % 8 == 0 ? w / 8 : w / 8 + 1;
            int size = nw * h;
            byte[] imgData = new byte[size];

            for (int y = 0; y < size; ++y) {
                imgData[y] = 0;
            }

            int n = 0;

            for(int y = 0; y < h; ++y) {
                int[] rowPixels = new int[w];
                bitmap.getPixels(rowPixels, 0, w, 0, y, w, 1);
                int k = 0;
                for(int x = 0; x < w; ++x) {
                    ++k;
                    int color = rowPixels[x];
                    if (k > 8) {
                        k = 1;
                        ++n;
                    }
                    if (color != Color.WHITE) {
                        int gray = Color.red(color) + Color.green(color) + Color.blue(color);
                        gray /= 3;
                        if (gray < 128) {
                            imgData[n] = (byte)(imgData[n] | 1 << 8 - k);
                        }
                    }
                }
                n = nw * (y + 1);
            }

            return imgData;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
