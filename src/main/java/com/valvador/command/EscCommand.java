package com.valvador.command;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.valvador.utils.BitmapUtils;

import imaging.BitmapImage;
import imaging.DitherEncoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.util.Vector;

/**
 * ESC/POS receipt commands. Every add call appends to one buffer that getCommand returns.
 */
public class EscCommand {
    private static final Charset GB18030 = Charset.forName("GB18030");
    Vector<Byte> Command = null;

    public EscCommand() {
        this.Command = new Vector<>();
    }

    /**
     * Text is encoded as GB18030. Empty strings are skipped.
     */
    private void addStrToCommand(String str) {
        if (!TextUtils.isEmpty(str)) {
            addArrayToCommand(str.getBytes(GB18030));
        }
    }

    void addArrayToCommand(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            this.Command.add(Byte.valueOf(data[i]));
        }
    }

    public boolean isHave() {
        return !this.Command.isEmpty();
    }

    /**
     * Returns the live buffer, not a copy.
     */
    public Vector<Byte> getCommand() {
        return this.Command;
    }

    public void clrCommand() {
        this.Command.clear();
    }

    public void addUserCommand(String cmd) {
        addStrToCommand(cmd);
    }

    /**
     * Raw bytes are appended as-is. null is ignored.
     */
    public void addUserCommand(byte[] cmd) {
        if (cmd != null) {
            addArrayToCommand(cmd);
        }
    }

    /**
     * ESC @
     */
    public void addInitializePrinter() {
        addArrayToCommand(new byte[]{0x1B, 0x40});
    }

    /**
     * GS W nL nH, width in dots.
     */
    public void addSetPrintingAreaWidth(short width) {
        addArrayToCommand(new byte[]{0x1D, 0x57, (byte) width, (byte) (width >> 8)});
    }

    /**
     * ESC 3 n, line spacing in dots.
     */
    public void addSetLineSpacing(byte n) {
        addArrayToCommand(new byte[]{0x1B, 0x33, n});
    }

    /**
     * LF
     */
    public void addPrintAndLineFeed() {
        addArrayToCommand(new byte[]{0x0A});
    }

    /**
     * ESC d n
     */
    public void addPrintAndFeedLines(int n) {
        addArrayToCommand(new byte[]{0x1B, 0x64, (byte) n});
    }

    /**
     * GS V 0, full cut.
     */
    public void addCutPaper() {
        addArrayToCommand(new byte[]{0x1D, 0x56, 0x00});
    }

    /**
     * ESC B n t: the buzzer sounds m times, each time x 50 ms.
     */
    public void addSound(int m, int time) {
        addArrayToCommand(new byte[]{0x1B, 0x42, (byte) m, (byte) time});
    }

    /**
     * ESC a n
     */
    public void addSelectJustification(JUSTIFICATION justification) {
        addArrayToCommand(new byte[]{0x1B, 0x61, justification.getValue()});
    }

    /**
     * GS v 0 0 xL xH yL yH d1...dk: the bitmap scaled to width (rounded up to a multiple of 8
     * dots), one bit per dot, 1 = black.
     */
    public void drawImage(Bitmap bitmap, int width, boolean dithering) {
        byte[] data = toRasterBytes(bitmap, width, dithering);
        int x = (width + 7) / 8;
        int h = data.length / x;
        addArrayToCommand(new byte[]{0x1D, 0x76, 0x30, 0x00, (byte) x, (byte) (x >> 8), (byte) h, (byte) (h >> 8)});
        addArrayToCommand(data);
    }

    /**
     * GS ( k 03 00 31 45 n, n = 48..51 for level L, M, Q, H.
     */
    public void addSelectErrorCorrectionLevelForQRCode(byte n) {
        addArrayToCommand(new byte[]{0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x45, n});
    }

    /**
     * GS ( k 03 00 31 43 n, module size in dots.
     */
    public void addSelectSizeOfModuleForQRCode(int n) {
        addArrayToCommand(new byte[]{0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x43, (byte) n});
    }

    /**
     * GS ( k pL pH 31 50 30 d1...dk, the data in GB18030.
     */
    public void addStoreQRCodeData(String data) {
        byte[] bs = data.getBytes(GB18030);
        int len = bs.length + 3;
        addArrayToCommand(new byte[]{0x1D, 0x28, 0x6B, (byte) len, (byte) (len >> 8), 0x31, 0x50, 0x30});
        addArrayToCommand(bs);
    }

    /**
     * GS ( k 03 00 31 51 30
     */
    public void addPrintQRCode() {
        addArrayToCommand(new byte[]{0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x51, 0x30});
    }

    /**
     * GS ! n, width in the high nibble, height in the low one.
     */
    public void addSetCharcterSize(WIDTH_ZOOM width, HEIGHT_ZOOM height) {
        addArrayToCommand(new byte[]{0x1D, 0x21, (byte) (width.getValue() | height.getValue())});
    }

    /**
     * ESC E n
     */
    public void addTurnEmphasizedModeOnOrOff(ENABLE enable) {
        addArrayToCommand(new byte[]{0x1B, 0x45, enable.getValue()});
    }

    public void addText(String text) {
        addStrToCommand(text);
    }

    /**
     * GS w n
     */
    public void addSetBarcodeWidth(int n) {
        addArrayToCommand(new byte[]{0x1D, 0x77, (byte) n});
    }

    /**
     * GS h n
     */
    public void addSetBarcodeHeight(int n) {
        addArrayToCommand(new byte[]{0x1D, 0x68, (byte) n});
    }

    /**
     * GS H n
     */
    public void addSelectPrintingPositionForHRICharacters(HRI_POSITION position) {
        addArrayToCommand(new byte[]{0x1D, 0x48, position.getValue()});
    }

    public void addUPCA(String content) {
        addBarcode(65, content);
    }

    public void addUPCE(String content) {
        addBarcode(66, content);
    }

    public void addEAN13(String content) {
        addBarcode(67, content);
    }

    public void addEAN8(String content) {
        addBarcode(68, content);
    }

    public void addCODE39(String content) {
        addBarcode(69, content);
    }

    public void addITF(String content) {
        addBarcode(70, content);
    }

    public void addCODABAR(String content) {
        addBarcode(71, content);
    }

    public void addCODE93(String content) {
        addBarcode(72, content);
    }

    /**
     * CODE128 data must start with a code set: "{B" is put in front unless the content already
     * starts with "{".
     */
    public void addCODE128(String content) {
        addBarcode(73, content.startsWith("{") ? content : "{B" + content);
    }

    /**
     * GS k m n d1...dn (the second form, m = 65..73, n = data length).
     */
    private void addBarcode(int m, String content) {
        byte[] bs = content.getBytes(GB18030);
        addArrayToCommand(new byte[]{0x1D, 0x6B, (byte) m, (byte) bs.length});
        addArrayToCommand(bs);
    }

    /**
     * Raster rows of the bitmap scaled to width: the width is rounded up to a multiple of 8
     * (100 becomes 104) and the height keeps the aspect ratio with integer division. Transparent
     * parts count as white. (width + 7) / 8 bytes per row, leftmost dot in the high bit, 1 = black.
     * Dithering is DitherEncoder's Floyd–Steinberg; otherwise grey (mean of R, G, B) below 128
     * is black. Shared by the label builders of this package.
     */
    static byte[] toRasterBytes(Bitmap bitmap, int width, boolean dithering) {
        int w = (width + 7) / 8 * 8;
        int h = bitmap.getHeight() * w / bitmap.getWidth();
        Bitmap scaled = BitmapUtils.scaleBitmap(BitmapUtils.convertBitmap(bitmap), w, h);
        if (!dithering) {
            return BitmapUtils.getCompressedBinaryzationBytes(scaled, 0x80, false);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            DitherEncoder.writeDithered(w, h, new BitmapImage(scaled), out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        byte[] data = out.toByteArray();
        // DitherEncoder sets the bits of light pixels; here 1 = black.
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) ~data[i];
        }
        return data;
    }

    public static enum JUSTIFICATION {
        LEFT(0),
        CENTER(1),
        RIGHT(2);
        private final byte value;

        private JUSTIFICATION(int value) {
            this.value = (byte) value;
        }

        public byte getValue() {
            return this.value;
        }
    }

    public static enum ENABLE {
        OFF(0),
        ON(1);
        private final byte value;

        private ENABLE(int value) {
            this.value = (byte) value;
        }

        public byte getValue() {
            return this.value;
        }
    }

    public static enum HRI_POSITION {
        NO_PRINT(0),
        ABOVE(1),
        BELOW(2),
        ABOVE_AND_BELOW(3);
        private final byte value;

        private HRI_POSITION(int value) {
            this.value = (byte) value;
        }

        public byte getValue() {
            return this.value;
        }
    }

    /**
     * GS ! high nibble: MUL_n is n times the normal width.
     */
    public static enum WIDTH_ZOOM {
        MUL_1(0x00),
        MUL_2(0x10),
        MUL_3(0x20),
        MUL_4(0x30),
        MUL_5(0x40),
        MUL_6(0x50),
        MUL_7(0x60),
        MUL_8(0x70);
        private final int value;

        private WIDTH_ZOOM(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * GS ! low nibble: MUL_n is n times the normal height.
     */
    public static enum HEIGHT_ZOOM {
        MUL_1(0x00),
        MUL_2(0x01),
        MUL_3(0x02),
        MUL_4(0x03),
        MUL_5(0x04),
        MUL_6(0x05),
        MUL_7(0x06),
        MUL_8(0x07);
        private final int value;

        private HEIGHT_ZOOM(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }
}
