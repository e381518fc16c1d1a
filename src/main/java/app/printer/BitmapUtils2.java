package app.printer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.valvador.utils.BitmapUtils;

public class BitmapUtils2 {

    public static Bitmap toGrayscale(Bitmap bitmap) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        return drawOnWhite(bitmap, paint);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int w, int h) {
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    public static Bitmap scale(Bitmap bitmap, int w, int h) {
        return scaleBitmap(bitmap, w, h);
    }

    /**
     * ARGB_8888 copy with transparent parts made white.
     */
    public static Bitmap convertBitmap(Bitmap bitmap) {
        return drawOnWhite(bitmap, null);
    }

    /**
     * One byte per pixel, row by row: 1 = black (darker than 0x80), 0 = white.
     */
    public static byte[] toPixelBytes(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int rowBytes = (w + 7) / 8;
        byte[] bits = BitmapUtils.getCompressedBinaryzationBytes(bitmap, 0x80, false);
        byte[] pixels = new byte[w * bitmap.getHeight()];
        for (int i = 0; i < pixels.length; i++) {
            int x = i % w;
            pixels[i] = (byte) ((bits[i / w * rowBytes + x / 8] >> (7 - x % 8)) & 1);
        }
        return pixels;
    }

    public static byte[] compress(byte[] data) {
        return Compression.deflate(data);
    }

    private static Bitmap drawOnWhite(Bitmap bitmap, Paint paint) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        out.eraseColor(Color.WHITE);
        new Canvas(out).drawBitmap(bitmap, 0, 0, paint);
        return out;
    }
}
