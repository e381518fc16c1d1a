package com.valvador.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.Base64;

import app.printer.Compression;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BitmapUtils {

    public static Bitmap baseToBitmap(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * QR code of content (GB18030 text), black modules on white, width x width dots.
     */
    public static Bitmap createQRCodeBitmap(String content, int width) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, width,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "GB18030"));
        int w = matrix.getWidth();
        int[] colors = new int[w * matrix.getHeight()];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = matrix.get(i % w, i / w) ? Color.BLACK : Color.WHITE;
        }
        return Bitmap.createBitmap(colors, w, matrix.getHeight(), Bitmap.Config.ARGB_8888);
    }

    /**
     * Renders page pageIndex (0-based) of a base64 PDF at scale times its size in points, on white.
     * A bad PDF or a missing page throws (the plug-in catches and logs it).
     */
    public static Bitmap renderPdfFromBase64(Context ctx, String base64Pdf, int pageIndex, int scale) throws IOException {
        File file = new File(ctx.getCacheDir(), "render.pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.decode(base64Pdf, Base64.DEFAULT));
        }
        try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
             PdfRenderer.Page page = renderer.openPage(pageIndex)) {
            Bitmap bitmap = Bitmap.createBitmap(page.getWidth() * scale, page.getHeight() * scale, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
            return bitmap;
        }
    }

    public static Bitmap resizeBitmap(Bitmap bitmap, int w, int h, boolean filter) {
        return Bitmap.createScaledBitmap(bitmap, w, h, filter);
    }

    /**
     * Strips of height h from top to bottom; the last one holds the rest.
     */
    public static List<Bitmap> cutBitmapByHeight(Bitmap bitmap, int h) {
        List<Bitmap> strips = new ArrayList<>();
        for (int y = 0; y < bitmap.getHeight(); y += h) {
            strips.add(Bitmap.createBitmap(bitmap, 0, y, bitmap.getWidth(), Math.min(h, bitmap.getHeight() - y)));
        }
        return strips;
    }

    /**
     * Black and white copy: pixels darker than 0x80 become black, the others white.
     */
    public static Bitmap thresholdBitmap(Bitmap bitmap, boolean threshold) {
        int[] colors = pixels(bitmap);
        for (int i = 0; i < colors.length; i++) {
            colors[i] = isBlack(colors[i], 0x80) ? Color.BLACK : Color.WHITE;
        }
        return Bitmap.createBitmap(colors, bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    }

    /**
     * ESC * data: column by column from the left, (height + 7) / 8 bytes each, top dot in the
     * high bit, 1 = black.
     */
    public static byte[] getDotMatrixOfBitmapForPrintVertical(Bitmap bitmap, boolean threshold) {
        return pack(bitmap, 0x80, true);
    }

    /**
     * Raster rows from the top, (width + 7) / 8 bytes each, leftmost dot in the high bit,
     * 1 = black (darker than threshold), padding bits 0. Not compressed.
     */
    public static byte[] getCompressedBinaryzationBytes(Bitmap bitmap, int threshold, boolean flag) {
        return pack(bitmap, threshold, false);
    }

    public static byte[] getCompressedBinaryzationBytes(Bitmap bitmap, boolean flag) {
        return pack(bitmap, 0x80, false);
    }

    private static byte[] pack(Bitmap bitmap, int threshold, boolean columns) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int rowBytes = (w + 7) / 8;
        int colBytes = (h + 7) / 8;
        int[] colors = pixels(bitmap);
        byte[] data = new byte[columns ? w * colBytes : rowBytes * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (!isBlack(colors[y * w + x], threshold)) {
                    continue;
                }
                if (columns) {
                    data[x * colBytes + y / 8] |= (byte) (0x80 >> (y % 8));
                } else {
                    data[y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return data;
    }

    private static int[] pixels(Bitmap bitmap) {
        int[] colors = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(colors, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return colors;
    }

    /** Same rule as RasterImageCommands.bitmapToMonoBytes: mean of R, G, B below the threshold. */
    private static boolean isBlack(int color, int threshold) {
        return (Color.red(color) + Color.green(color) + Color.blue(color)) / 3 < threshold;
    }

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
        int[] colors = pixels(bitmap);
        byte[] pixels = new byte[colors.length];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (byte) (isBlack(colors[i], 0x80) ? 1 : 0);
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
