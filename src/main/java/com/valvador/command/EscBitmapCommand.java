/*
 * Turns bitmaps into ESC * dot-image commands followed by ESC J paper feeds, appended to the
 * inherited command buffer. printBitmap cuts an image taller than one band into strips and calls
 * itself for each strip, so every emitted command covers one band. The mode constants are octal
 * literals.
 */
package com.valvador.command;

import android.graphics.Bitmap;

import androidx.annotation.IntDef;

import com.valvador.utils.BitmapUtils;

public class EscBitmapCommand extends EscCommand {

    /**
     * In decimal these are 0, 1, 32 and 33, and the (byte) mode cast sends those values.
     */
    public static final int MODE_8_DOT = 000;
    public static final int MODE_8_DOT_DOUBLE = 001;
    public static final int MODE_24_DOT = 040;
    public static final int MODE_24_DOT_DOUBLE = 041;
    /**
     * ESC * 命令（位图打印）
     * <p>
     * 指令名称：点阵图模式
     * 功能说明：该指令将指定的位图数据作为点阵图打印。
     */
    public static final byte ESC = 0x1B;

    /**
     * 点阵图打印
     *
     * @param bitmap        位图
     * @param threshold     是否对位图 threshold dither
     * @param mode          打印模式
     */
    public void printBitmap(Bitmap bitmap, boolean threshold, @Mode int mode) {
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return;
        }
        // Band height is 8 dots, or 24 in either 24-dot mode.
        int dot = 8;
        if ((mode == MODE_24_DOT) || (mode == MODE_24_DOT_DOUBLE)) {
            dot = 0x18;// 24
        }
        // 预处理需要打印的图片
        // 图片宽度需要是8的整数倍
        int w = (int) Math.ceil(bitmap.getWidth() / 8f) * 8;
        // 图片高度向上取整为8的整数倍
        int h = (int) Math.ceil(bitmap.getHeight() / 8f) * 8;

        // A taller image is resized to w by h, cut by band height, and each piece goes back
        // through printBitmap. A piece no taller than dot takes the else branch.
        if (bitmap.getHeight() > dot) {
            bitmap = BitmapUtils.resizeBitmap(bitmap, w, h, false);
            for (Bitmap b : BitmapUtils.cutBitmapByHeight(bitmap, dot)) {
                printBitmap(b, threshold, mode);
            }
        } else {
            // Stretches the band to exactly dot rows so it fills one ESC * pass.
            bitmap = BitmapUtils.resizeBitmap(bitmap, w, dot, false);
            if (threshold) {
                bitmap = BitmapUtils.thresholdBitmap(bitmap, threshold);
            }

            byte[] data = BitmapUtils.getDotMatrixOfBitmapForPrintVertical(bitmap, threshold);
            // w is split into nL and nH, so 384 gives 0x80 and 0x01.
            byte[] cmd = new byte[]{
                    ESC, 0x2A, // 打印图片
                    (byte) mode, // 选择模式
                    (byte) w, // nL
                    (byte) (w >> 8), // nH
            };

            addArrayToCommand(cmd);
            addArrayToCommand(data);

            // 走纸
            feedLines(dot * 2 - 1);
        }
    }

    /**
     * Width in bytes rounds up, so 100 pixels give 13. The high parts are value/256, and the byte
     * casts keep only the low 8 bits, so a height of 300 gives 44 and 1. Pixels are binarized at
     * 0x80.
     */
    public void addCompressedBitmap(Bitmap img, int mode) {
        int xl, xh; // 水平方向字节数
        int yl, yh; // 垂直方向点数
        if ((img.getWidth() % 8) == 0) {
            xl = img.getWidth() / 8;
        } else {
            xl = img.getWidth() / 8 + 1;
        }
        xh = xl / 256;
        yl = img.getHeight();
        yh = yl / 256;

        byte[] imageBytes = BitmapUtils.getCompressedBinaryzationBytes(img, 0x80, true);

        byte[] data = new byte[imageBytes.length + 8];
        data[0] = ESC;
        data[1] = 0x2A;
        data[2] = (byte) mode;
        data[3] = 0;
        data[4] = (byte) xl; // width in bytes, low byte
        data[5] = (byte) xh; // width in bytes, high byte
        data[6] = (byte) yl; // height in dots, low byte
        data[7] = (byte) yh; // height in dots, high byte
        for (int i = 0; i < imageBytes.length; i++) {
            data[i + 8] = imageBytes[i];
        }
        for (int ii = 0; ii < data.length; ii++) {
            // Appends each byte directly to Command rather than going through addArrayToCommand.
            Command.add(data[ii]);
        }
    }

    /**
     * lines is cast to one byte, so 300 feeds 44.
     */
    public void feedLines(int lines) {
        byte[] cmd = new byte[]{
                ESC, 0x4A, (byte) lines
        };

        addArrayToCommand(cmd);
    }

    /**
     * Lets lint check that mode is one of the four constants.
     */
    @IntDef({MODE_8_DOT, MODE_8_DOT_DOUBLE, MODE_24_DOT, MODE_24_DOT_DOUBLE})
    public @interface Mode {
    }
}
