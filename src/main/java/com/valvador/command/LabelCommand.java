/*
 * Builds a TSPL label program as one growing byte buffer: each add method formats a single command
 * line, encodes it as GB18030 and appends it, and getCommand hands that buffer out for sending.
 * The nested enums supply the fixed tokens placed in those lines. Nothing here checks order or
 * values: commands appear exactly in call order, so the caller arranges setup such as SIZE and
 * GAP, then CLS, then the drawing commands, and PRINT last.
 */
package com.valvador.command;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.Vector;

/**
 * TSPL label commands, one text line each ending in CR LF. Every add call appends to one buffer
 * that getCommand returns.
 */
public class LabelCommand {
    /**
     * GB18030 encodes ASCII as the same single bytes, so keywords, commas and numbers are
     * unchanged; only non-ASCII text such as Chinese content becomes multibyte.
     */
    private static final Charset GB18030 = Charset.forName("GB18030");
    /**
     * Holds one boxed Byte per appended byte. It is created once and afterwards only appended to
     * or cleared in place.
     */
    Vector<Byte> Command = null;

    public LabelCommand() {
        this.Command = new Vector<>();
    }

    /**
     * Appends the text as-is (the caller supplies the CR LF), encoded as GB18030. Empty strings
     * are skipped.
     */
    public void addStrToCommand(String str) {
        // TextUtils.isEmpty treats null like "", so a null argument appends nothing instead of
        // throwing.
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
        // True once any byte has been appended since construction or the last clrCommand.
        return !this.Command.isEmpty();
    }

    /**
     * Returns the live buffer, not a copy.
     */
    public Vector<Byte> getCommand() {
        return this.Command;
    }

    public void clrCommand() {
        // Clears in place, so a Vector obtained earlier from getCommand empties too.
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

    public void addSelfTest() {
        addStrToCommand("SELFTEST\r\n");
    }

    public void addSize(int width, int height) {
        // Both sizes are whole millimetres: addSize(40, 30) appends "SIZE 40 mm,30 mm" then CR LF.
        addStrToCommand("SIZE " + width + " mm," + height + " mm\r\n");
    }

    public void addSpeed(SPEED speed) {
        addStrToCommand("SPEED " + speed.getValue() + "\r\n");
    }

    public void addDensity(DENSITY density) {
        addStrToCommand("DENSITY " + density.getValue() + "\r\n");
    }

    /**
     * The gap offset is 0 mm.
     */
    public void addGap(int gap) {
        // For example, addGap(2) appends "GAP 2 mm,0 mm".
        addStrToCommand("GAP " + gap + " mm,0 mm\r\n");
    }

    public void addCls() {
        addStrToCommand("CLS\r\n");
    }

    public void addErase(int x, int y, int width, int height) {
        addStrToCommand("ERASE " + x + "," + y + "," + width + "," + height + "\r\n");
    }

    public void addPrint(int copies) {
        // copies is written as given: addPrint(1) gives "PRINT 1".
        addStrToCommand("PRINT " + copies + "\r\n");
    }

    public void addDirection(DIRECTION direction, MIRROR mirror) {
        // FORWARD with NORMAL gives "DIRECTION 0,0"; BACKWARD with MIRROR gives "DIRECTION 1,1".
        addStrToCommand("DIRECTION " + direction.getValue() + "," + mirror.getValue() + "\r\n");
    }

    /**
     * BITMAP x,y,widthBytes,height,0,data CR LF: the bitmap scaled to width (rounded up to a
     * multiple of 8 dots), mode 0 (overwrite), one bit per dot, 0 = printed (black), 1 = white.
     */
    public void drawImage(int x, int y, int width, Bitmap bitmap, boolean dithering) {
        // Example: width 100 with a 200 x 100 bitmap scales to 104 x 52 dots, giving 13 bytes per
        // row and 676 bytes in all.
        byte[] data = EscCommand.toRasterBytes(bitmap, width, dithering);
        int widthBytes = (width + 7) / 8;
        // The helper marks black with 1, while TSPL prints 0 bits; without this inversion the
        // label would show a negative of the image.
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) ~data[i];
        }
        // The height is derived from the data length (676 / 13 = 52 in the example above). The
        // line ends in a comma with no CR LF because the binary data follows at once.
        addStrToCommand("BITMAP " + x + "," + y + "," + widthBytes + "," + data.length / widthBytes + ",0,");
        addArrayToCommand(data);
        // Closes the BITMAP command after the binary rows.
        addStrToCommand("\r\n");
    }

    public void addBox(int x, int y, int xend, int yend, int thickness) {
        addStrToCommand("BOX " + x + "," + y + "," + xend + "," + yend + "," + thickness + "\r\n");
    }

    public void addBar(int x, int y, int width, int height) {
        addStrToCommand("BAR " + x + "," + y + "," + width + "," + height + "\r\n");
    }

    public void add1DBarcode(int x, int y, BARCODETYPE type, int height, READABEL readable, ROTATION rotation, int narrow, int wide, String content) {
        // For example, CODE128 at 10,10 with height 50, DISABLE, ROTATION_0, narrow 2, wide 2 and
        // "123" gives BARCODE 10,10,"128",50,0,0,2,2,"123". The content is quoted as given.
        addStrToCommand("BARCODE " + x + "," + y + ",\"" + type.getValue() + "\"," + height + "," + readable.getValue() + "," + rotation.getValue() + "," + narrow + "," + wide + ",\"" + content + "\"\r\n");
    }

    /**
     * Mode A (automatic).
     */
    public void addQRCode(int x, int y, EEC level, int cellWidth, ROTATION rotation, String content) {
        // LEVEL_M, cell width 4 and ROTATION_0 at 20,20 with "abc" give QRCODE
        // 20,20,M,4,A,0,"abc".
        addStrToCommand("QRCODE " + x + "," + y + "," + level.getValue() + "," + cellWidth + ",A," + rotation.getValue() + ",\"" + content + "\"\r\n");
    }

    public void addText(int x, int y, FONTTYPE font, ROTATION rotation, FONTMUL xScal, FONTMUL yScal, String text) {
        // The font name and the text are quoted, while rotation and scales are not.
        // SIMPLIFIED_24_CHINESE, ROTATION_0 and MUL_1 twice give TEXT
        // 10,10,"TSS24.BF2",0,1,1,"hi".
        addStrToCommand("TEXT " + x + "," + y + ",\"" + font.getValue() + "\"," + rotation.getValue() + "," + xScal.getValue() + "," + yScal.getValue() + ",\"" + text + "\"\r\n");
    }

    public void addBlock(int x, int y, int width, int height, FONTTYPE font, ROTATION rotation, FONTMUL xScal, FONTMUL yScal, String text) {
        // Uses the same tokens as addText, with the area's width and height inserted after x,y.
        addStrToCommand("BLOCK " + x + "," + y + "," + width + "," + height + ",\"" + font.getValue() + "\"," + rotation.getValue() + "," + xScal.getValue() + "," + yScal.getValue() + ",\"" + text + "\"\r\n");
    }

    public void addReverse(int x, int y, int width, int height) {
        // Uses the same comma layout as ERASE.
        addStrToCommand("REVERSE " + x + "," + y + "," + width + "," + height + "\r\n");
    }

    /**
     * Print speed in inches per second.
     */
    public static enum SPEED {
        /**
         * The speed tokens run from 2 to 12.
         */
        SPEED2("2"),
        SPEED3("3"),
        SPEED4("4"),
        SPEED5("5"),
        SPEED6("6"),
        SPEED7("7"),
        SPEED8("8"),
        SPEED9("9"),
        SPEED10("10"),
        SPEED11("11"),
        SPEED12("12");
        private final String value;

        private SPEED(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    public static enum DENSITY {
        DNESITY0("0"),
        DNESITY1("1"),
        DNESITY2("2"),
        DNESITY3("3"),
        DNESITY4("4"),
        DNESITY5("5"),
        DNESITY6("6"),
        DNESITY7("7"),
        DNESITY8("8"),
        DNESITY9("9"),
        DNESITY10("10"),
        DNESITY11("11"),
        DNESITY12("12"),
        DNESITY13("13"),
        DNESITY14("14"),
        DNESITY15("15");
        private final String value;

        private DENSITY(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    public static enum ROTATION {
        /**
         * The token is the angle in degrees, written as-is into BARCODE, QRCODE, TEXT and BLOCK.
         */
        ROTATION_0("0"),
        ROTATION_90("90"),
        ROTATION_180("180"),
        ROTATION_270("270");
        private final String value;

        private ROTATION(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    public static enum BARCODETYPE {
        CODE128("128"),
        CODE39("39"),
        CODE93("93"),
        ITF14("ITF14"),
        EAN8("EAN8"),
        EAN13("EAN13"),
        UPCA("UPCA"),
        UPCE("UPCE"),
        /**
         * Sends the token CODA, not the enum name.
         */
        CODABAR("CODA");
        private final String value;

        private BARCODETYPE(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    public static enum FONTMUL {
        /**
         * Scale factors 1 to 10, used for both the x and y scales of addText and addBlock.
         */
        MUL_1("1"),
        MUL_2("2"),
        MUL_3("3"),
        MUL_4("4"),
        MUL_5("5"),
        MUL_6("6"),
        MUL_7("7"),
        MUL_8("8"),
        MUL_9("9"),
        MUL_10("10");
        private final String value;

        private FONTMUL(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    /**
     * Printer font names.
     */
    public static enum FONTTYPE {
        FONT_1("1"),
        FONT_2("2"),
        FONT_3("3"),
        FONT_4("4"),
        FONT_5("5"),
        FONT_6("6"),
        FONT_7("7"),
        FONT_8("8"),
        FONT_9("9"),
        FONT_10("10"),
        /**
         * KOREAN sends "K", and the constants below it send font file names; addText and addBlock
         * put any of these in quotes.
         */
        KOREAN("K"),
        SIMPLIFIED_16_CHINESE("TSS16.BF2"),
        SIMPLIFIED_20_CHINESE("TSS20.BF2"),
        SIMPLIFIED_24_CHINESE("TSS24.BF2"),
        SIMPLIFIED_32_CHINESE("TSS32.BF2"),
        SIMPLIFIED_48_CHINESE("TSS48.BF2"),
        TRADITIONAL_CHINESE("TST24.BF2");
        private final String value;

        private FONTTYPE(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    public static enum DIRECTION {
        /**
         * FORWARD and BACKWARD send 0 and 1 as the first DIRECTION value.
         */
        FORWARD("0"),
        BACKWARD("1");
        private final String value;

        private DIRECTION(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    public static enum MIRROR {
        NORMAL("0"),
        MIRROR("1");
        private final String value;

        private MIRROR(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    /**
     * Human readable line of a barcode: 0 none, 1 shown.
     */
    public static enum READABEL {
        DISABLE("0"),
        EANBEL("1");
        private final String value;

        private READABEL(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    /**
     * QR code error correction level.
     */
    public static enum EEC {
        /**
         * This is the single constant, so addQRCode always sends M.
         */
        LEVEL_M("M");
        private final String value;

        private EEC(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }
}
