package com.valvador.command;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.Vector;

/**
 * CPCL label commands, one text line each ending in CR LF. Every add call appends to one buffer
 * that getCommand returns.
 */
public class CpclCommand {
    private static final Charset GB18030 = Charset.forName("GB18030");
    Vector<Byte> Command = null;

    public CpclCommand() {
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

    private void addArrayToCommand(byte[] data) {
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
     * Label header: no offset, 200 dpi both ways, the label height in dots and the quantity.
     */
    public void addInitializePrinter(int height, int qty) {
        addStrToCommand("! 0 200 200 " + height + " " + qty + "\r\n");
    }

    public void addPagewidth(int width) {
        addStrToCommand("PAGE-WIDTH " + width + "\r\n");
    }

    public void addForm() {
        addStrToCommand("FORM\r\n");
    }

    public void addPrint() {
        addStrToCommand("PRINT\r\n");
    }

    public void addJustification(ALIGNMENT align) {
        addStrToCommand(align.getValue() + "\r\n");
    }

    public void addBox(int x0, int y0, int x1, int y1, int width) {
        addStrToCommand("BOX " + x0 + " " + y0 + " " + x1 + " " + y1 + " " + width + "\r\n");
    }

    /**
     * The bitmap scaled to width (rounded up to a multiple of 8 dots), one bit per dot, 1 = black.
     * compress selects CG (COMPRESSED-GRAPHICS, binary data), otherwise EG (EXPANDED-GRAPHICS,
     * the same data as hex text): {CG|EG} widthBytes height x y data CR LF.
     */
    public void addCGraphics(int x, int y, int width, Bitmap bitmap, boolean compress, boolean dithering) {
        byte[] data = EscCommand.toRasterBytes(bitmap, width, dithering);
        int widthBytes = (width + 7) / 8;
        addStrToCommand((compress ? "CG " : "EG ") + widthBytes + " " + data.length / widthBytes + " " + x + " " + y + " ");
        if (compress) {
            addArrayToCommand(data);
        } else {
            StringBuilder hex = new StringBuilder();
            for (byte b : data) {
                hex.append(String.format("%02X", b & 0xFF));
            }
            addStrToCommand(hex.toString());
        }
        addStrToCommand("\r\n");
    }

    public void addSETBOLD(int n) {
        addStrToCommand("SETBOLD " + n + "\r\n");
    }

    public void addSetmag(int width, int height) {
        addStrToCommand("SETMAG " + width + " " + height + "\r\n");
    }

    /**
     * TEXT font size x y data, with size 0.
     */
    public void addT(TEXT_FONT font, int x, int y, String text) {
        addStrToCommand("TEXT " + font.getValue() + " 0 " + x + " " + y + " " + text + "\r\n");
    }

    public void addT90(TEXT_FONT font, int x, int y, String text) {
        addStrToCommand("TEXT90 " + font.getValue() + " 0 " + x + " " + y + " " + text + "\r\n");
    }

    public void addT180(TEXT_FONT font, int x, int y, String text) {
        addStrToCommand("TEXT180 " + font.getValue() + " 0 " + x + " " + y + " " + text + "\r\n");
    }

    public void addT270(TEXT_FONT font, int x, int y, String text) {
        addStrToCommand("TEXT270 " + font.getValue() + " 0 " + x + " " + y + " " + text + "\r\n");
    }

    /**
     * B QR x y M model U unitWidth, then the data line with error correction M and automatic
     * input mode, then ENDQR.
     */
    public void addBQrcode(int x, int y, int model, int unitWidth, String text) {
        addStrToCommand("B QR " + x + " " + y + " M " + model + " U " + unitWidth + "\r\nMA," + text + "\r\nENDQR\r\n");
    }

    public void addBarcode(COMMAND command, CPCLBARCODETYPE type, int width, BARCODERATIO ratio, int height, int x, int y, String text) {
        addStrToCommand(command.getValue() + " " + type.getValue() + " " + width + " " + ratio.getValue() + " " + height + " " + x + " " + y + " " + text + "\r\n");
    }

    public void addInverseLine(int x0, int y0, int x1, int y1, int width) {
        addStrToCommand("INVERSE-LINE " + x0 + " " + y0 + " " + x1 + " " + y1 + " " + width + "\r\n");
    }

    public void addLine(int x0, int y0, int x1, int y1, int width) {
        addStrToCommand("LINE " + x0 + " " + y0 + " " + x1 + " " + y1 + " " + width + "\r\n");
    }

    public static enum ALIGNMENT {
        LEFT("LEFT"),
        CENTER("CENTER"),
        RIGHT("RIGHT");
        private final String value;

        private ALIGNMENT(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    public static enum COMMAND {
        BARCODE("BARCODE"),
        VBARCODE("VBARCODE");
        private final String value;

        private COMMAND(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    /**
     * Wide to narrow bar ratio code: 2 is 2.5:1.
     */
    public static enum BARCODERATIO {
        Point2("2");
        private final String value;

        private BARCODERATIO(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    public static enum CPCLBARCODETYPE {
        CODE128("128"),
        CODE39("39"),
        CODE93("93"),
        EAN_8("EAN8"),
        EAN_13("EAN13"),
        UPCA("UPCA"),
        UPCE("UPCE"),
        CODABAR("CODABAR");
        private final String value;

        private CPCLBARCODETYPE(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    /**
     * Printer font numbers.
     */
    public static enum TEXT_FONT {
        FONT_0("0"),
        FONT_1("1"),
        FONT_2("2"),
        FONT_3("3"),
        FONT_4("4"),
        FONT_5("5"),
        FONT_6("6"),
        FONT_7("7"),
        FONT_8("8"),
        FONT_10("10"),
        FONT_11("11"),
        FONT_13("13"),
        FONT_20("20"),
        FONT_24("24"),
        FONT_41("41"),
        FONT_42("42"),
        FONT_43("43"),
        FONT_44("44"),
        FONT_45("45");
        private final String value;

        private TEXT_FONT(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }
}
