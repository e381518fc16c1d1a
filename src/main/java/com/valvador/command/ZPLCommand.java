/*
 * Builds a printer job as ZPL text, collecting the encoded bytes of each command in one growing
 * Vector that getCommand hands to the caller. Each add method formats one command string, clamping
 * or defaulting some numeric arguments, and passes it through addStrToCommand, which encodes it as
 * GB18030. Calls append in the order they are made, so a label is normally framed by addStart
 * first and addEnd last, with layout and field commands in between. Images take one of two routes:
 * addDownloadBitmap stores a named graphic that printDownloadBitmap later places, or printImage
 * dithers a Picture and writes it inline as ^GFA hex rows.
 */
package com.valvador.command;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.valvador.utils.BitmapUtils;


import imaging.Dimensions;
import imaging.FileUtils;
import imaging.Picture;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * Instances are not reset between jobs: every call keeps appending to the same buffer, so a new
 * object is needed for a fresh command stream.
 */
public class ZPLCommand {
    private static final String TAG = "ZPLCommand";
    /**
     * Holds the encoded bytes of every command appended so far, in call order; getCommand returns
     * this same object rather than a copy.
     */
    Vector<Byte> Command = null;

    public ZPLCommand() {
        this.Command = new Vector<>();
    }

    /**
     * Every formatted command goes through here. str must be non-null because equals is called on
     * it directly, and an empty string appends nothing.
     */
    private void addStrToCommand(String str) {
        if (!str.equals("")) {
            byte[] bs;
            try {
                // GB18030 encodes ASCII command text byte for byte while still allowing Chinese
                // characters inside field data.
                bs = str.getBytes("GB18030");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                bs = null;
            }
            for (int i = 0; i < bs.length; i++) {
                this.Command.add(Byte.valueOf(bs[i]));
            }
        }
    }

    /**
     * Appends raw bytes unchanged, with no encoding step; a null array is ignored.
     */
    public void addUserCommand(byte[] bs) {
        if (bs != null) {
            for (int i = 0; i < bs.length; i++) {
                this.Command.add(Byte.valueOf(bs[i]));
            }
        }
    }

    /**
     * Null or empty text is skipped. An encoding failure is only printed, and in that case nothing
     * is appended.
     */
    public void addUserCommand(String cmd) {
        if (!TextUtils.isEmpty(cmd)) {
            try {
                byte[] bs = cmd.getBytes("GB18030");
                for (int i = 0; i < bs.length; i++) {
                    this.Command.add(Byte.valueOf(bs[i]));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the one-argument form, this overload lets the caller choose the charset and passes an
     * unknown charset name back as an exception instead of swallowing it.
     */
    public void addUserCommand(String cmd, String charset) throws UnsupportedEncodingException {
        if (!TextUtils.isEmpty(cmd)) {
            byte[] bs = cmd.getBytes(charset);
            for (int i = 0; i < bs.length; i++) {
                this.Command.add(Byte.valueOf(bs[i]));
            }
        }
    }

    public void addSelfTest() {
        addStrToCommand("~WC\r\n");
    }

    public void addStart() {
        addStrToCommand("^XA\r\n");
    }

    public void addEnd() {
        addStrToCommand("^XZ\r\n");
    }

    /**
     * The offset is clamped to the range -120 to 120, so 150 becomes 120 and -200 becomes -120
     * before ^LT is written.
     */
    public void addLabelTop(int top) {
        if (top > 120) {
            top = 120;
        }
        if (top < -120) {
            top = -120;
        }
        addStrToCommand("^LT" + top + "\r\n");
    }

    /**
     * Uses the same ±120 clamp as addLabelTop, but writes it as the ~TA command.
     */
    public void addTearPosition(int top) {
        if (top > 120) {
            top = 120;
        }
        if (top < -120) {
            top = -120;
        }
        addStrToCommand("~TA" + top + "\r\n");
    }

    public void addPrintDarkness(Darkness darkness) {
        addStrToCommand("~SD" + darkness.getValue() + "\r\n");
    }

    /**
     * Reads the enum's private value field directly, which gives the same string getValue would
     * return.
     */
    public void addMapClear(CodeMark codeMark) {
        addStrToCommand("^MC" + codeMark.value + "\r\n");
    }

    public void addLabelWidth(int width) {
        addStrToCommand("^PW" + width + "\r\n");
    }

    public void addLabelHome(int x, int y) {
        addStrToCommand("^LH" + x + "," + y + "\r\n");
    }

    /**
     * Out-of-range sizes are replaced by fixed defaults rather than clamped: a height of 10000
     * becomes 9, and a width of -1 becomes 5. fontName is written verbatim as the start of the
     * line.
     */
    public void addChangeFont(String fontName, int height, int width) {
        if (height < 0 || height > 9999) {
            height = 9;
        }
        if (width < 0 || width > 9999) {
            width = 5;
        }
        addStrToCommand(fontName + "," + height + "," + width + "\r\n");
    }

    public void addLabelLength(int paperLength) {
        addStrToCommand("^LL" + paperLength + "\r\n");
    }

    /**
     * Rejects a null, recycled or empty bitmap by logging an error and returning, so nothing is
     * appended. The exceptions are created only to give the log a stack trace and are never
     * thrown.
     */
    public void addDownloadBitmap(Bitmap bitmap, String bitmapName, int width) {
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() < 1 || bitmap.getHeight() < 1) {
            if (bitmap == null) {
                Log.e(TAG, "bitmap can not be null", new NullPointerException());
            } else if (bitmap.isRecycled()) {
                Log.e(TAG, "bitmap is recycled", new IllegalStateException());
            } else {
                Log.e(TAG, "bitmap width or height canot be less than 1", new IllegalStateException());
            }
            return;
        }
        // Rounds the target width up to a whole number of bytes. For example, 100 becomes 104, and
        // 104 / 8 = 13 bytes per row.
        int newWidth = ((width + 7) / 8) * 8;
        // Keeps the aspect ratio using integer division. For example, a 200×300 bitmap scaled to
        // width 104 gets a height of 300*104/200 = 156.
        int newHeight = (bitmap.getHeight() * newWidth) / bitmap.getWidth();
        // The bitmap is converted, scaled to newWidth by newHeight, and then turned into a binary
        // byte array, in that order.
        byte[] datas = BitmapUtils.getCompressedBinaryzationBytes(BitmapUtils.scaleBitmap(BitmapUtils.convertBitmap(bitmap), newWidth, newHeight), true);
        String hexCodes = toHexString1(datas);
        StringBuilder sb = new StringBuilder();
        // The ~DG line carries the graphic name (Test.GRF when none is given), the total byte
        // count, the bytes per row and the data as two hex characters per byte.
        sb.append("~DG").append(TextUtils.isEmpty(bitmapName) ? "Test.GRF" : bitmapName).append(",").append(datas.length).append(",").append(newWidth / 8).append(",").append(hexCodes).append("\r\n");
        addStrToCommand(sb.toString());
    }

    /**
     * Recalls a graphic stored by addDownloadBitmap at x,y with magnification mx,my. The name must
     * match the stored one, including the Test.GRF default.
     */
    public void printDownloadBitmap(int x, int y, String bitmapName, int mx, int my) {
        addStrToCommand("^Fo" + x + "," + y + "^XG" + bitmapName + "," + mx + "," + my + "^FS\r\n");
    }

    /**
     * Height and width are clamped to 10..1500, so 5 becomes 10 and 2000 becomes 1500. text is
     * written first, unchanged, followed by the rotation letter and the two sizes.
     */
    public void addText(String text, Rotation rotation, int height, int width) {
        if (height < 10) {
            height = 10;
        } else if (height > 1500) {
            height = 1500;
        }
        if (width < 10) {
            width = 10;
        } else if (width > 1500) {
            width = 1500;
        }
        addStrToCommand(text + "," + rotation.getValue() + "," + height + "," + width + "\r\n");
    }

    public void addFont(int x, int y, String text) {
        addStrToCommand("^Fo" + x + "," + y + "^FD" + text + "^FS\r\n");
    }

    /**
     * Font values already hold the full ^A prefix, so the font letter, rotation and sizes form one
     * command, which is then followed by the field origin and data on the same line.
     */
    public void addSelectFont(Font font, Rotation rotation, int height, int width, int x, int y, String text) {
        addStrToCommand(font.getValue() + "," + rotation.getValue() + "," + height + "," + width + "^Fo" + x + "," + y + "^FD" + text + "^FS\r\n");
    }

    public void addFW(Rotation rotation, Align align) {
        addStrToCommand("^FW" + rotation.getValue() + "," + align.getValue() + "\r\n");
    }

    /**
     * Draws a ^GB box at the field origin. Width, height and thickness are passed through without
     * any range check.
     */
    public void addBox(int x, int y, int width, int height, int thickness) {
        addStrToCommand("^FO" + x + "," + y + "^GB" + width + "," + height + "," + thickness + "^FS\r\n");
    }

    /**
     * Height is clamped to 1..9999. Like the other barcode methods below, the command ends without
     * a line break, so whatever is appended next continues on the same line.
     */
    public void addCode128(Rotation rotation, int height, CodeMark showLine, CodeMark lineAbove, CodeMark checkDigit, Code128Mode codeMode) {
        if (height > 9999) {
            height = 9999;
        } else if (height < 1) {
            height = 1;
        }
        addStrToCommand("^BC" + rotation.getValue() + "," + height + "," + showLine.getValue() + "," + lineAbove.getValue() + "," + checkDigit.getValue() + "," + codeMode.getValue());
    }

    public void addCode39(Rotation rotation, CodeMark mod43, int height, CodeMark showLine, CodeMark lineAbove) {
        if (height > 9999) {
            height = 9999;
        } else if (height < 1) {
            height = 1;
        }
        addStrToCommand("^B3" + rotation.getValue() + "," + mod43.getValue() + "," + height + "," + showLine.getValue() + "," + lineAbove.getValue());
    }

    public void addPrintDirection(Orientation print) {
        addStrToCommand("^PO" + print.getValue() + "\r\n");
    }

    public void addReversePrint(CodeMark mark) {
        addStrToCommand("^LR" + mark.getValue() + "\r\n");
    }

    public void addRePrint(CodeMark mark) {
        addStrToCommand("^JZ" + mark.getValue() + "\r\n");
    }

    public void addCodeI25(Rotation rotation, int height, CodeMark showLine, CodeMark lineAbove) {
        if (height > 9999) {
            height = 9999;
        } else if (height < 1) {
            height = 1;
        }
        addStrToCommand("^BI" + rotation.getValue() + "," + height + "," + showLine.getValue() + "," + lineAbove.getValue());
    }

    public void addCode11(Rotation rotation, CodeMark digitOne, int height, CodeMark showLine, CodeMark lineAbove) {
        if (height > 9999) {
            height = 9999;
        } else if (height < 1) {
            height = 1;
        }
        addStrToCommand("^B1" + rotation.getValue() + "," + digitOne.getValue() + "," + height + "," + showLine.getValue() + "," + lineAbove.getValue());
    }

    public void addCodeJ25(Rotation rotation, int height, CodeMark showLine, CodeMark lineAbove) {
        if (height > 9999) {
            height = 9999;
        } else if (height < 1) {
            height = 1;
        }
        addStrToCommand("^BJ" + rotation.getValue() + "," + height + "," + showLine.getValue() + "," + lineAbove.getValue());
    }

    public void addUPCE(Rotation rotation, int height, CodeMark showLine, CodeMark lineAbove, CodeMark checkDigit) {
        if (height > 9999) {
            height = 9999;
        } else if (height < 1) {
            height = 1;
        }
        addStrToCommand("^B9" + rotation.getValue() + "," + height + "," + showLine.getValue() + "," + lineAbove.getValue() + "," + checkDigit.getValue());
    }

    public void addEAN113(Rotation rotation, int height, CodeMark showLine, CodeMark lineAbove) {
        if (height > 9999) {
            height = 9999;
        } else if (height < 1) {
            height = 1;
        }
        addStrToCommand("^BE" + rotation.getValue() + "," + height + "," + showLine.getValue() + "," + lineAbove.getValue());
    }

    public void addEAN8(Rotation rotation, int height, CodeMark showLine, CodeMark lineAbove) {
        if (height > 9999) {
            height = 9999;
        } else if (height < 1) {
            height = 1;
        }
        addStrToCommand("^B8" + rotation.getValue() + "," + height + "," + showLine.getValue() + "," + lineAbove.getValue());
    }

    public void addCode93(Rotation rotation, int height, CodeMark showLine, CodeMark lineAbove, CodeMark checkDigit) {
        if (height > 9999) {
            height = 9999;
        } else if (height < 1) {
            height = 1;

        }
        addStrToCommand("^BA" + rotation.getValue() + "," + height + "," + showLine.getValue() + "," + lineAbove.getValue() + "," + checkDigit.getValue());
    }

    public void addCodabar(Rotation rotation, CodeMark mod43, int height, CodeMark showLine, CodeMark lineAbove, StartCharacter startChar, StartCharacter stopChar) {
        if (height > 9999) {
            height = 9999;
        } else if (height < 1) {
            height = 1;
        }
        addStrToCommand("^BK" + rotation.getValue() + "," + mod43.getValue() + "," + height + "," + showLine.getValue() + "," + lineAbove.getValue() + "," + startChar.getValue() + "," + stopChar.getValue());
    }

    /**
     * Here module, not height, is the value clamped to 1..9999.
     */
    public void addLogMars(Rotation rotation, int module, CodeMark reverse) {
        if (module > 9999) {
            module = 9999;
        } else if (module < 1) {
            module = 1;
        }
        addStrToCommand("^BL" + rotation.getValue() + "," + module + "," + reverse.getValue());
    }

    public void addCodePlanet(Rotation rotation, int height, CodeMark showLine, CodeMark lineAbove) {
        if (height > 9999) {
            height = 9999;
        } else if (height < 1) {
            height = 1;
        }
        addStrToCommand("^B5" + rotation.getValue() + "," + height + "," + showLine.getValue() + "," + lineAbove.getValue());
    }

    /**
     * mode is clamped separately to 0..33, so 40 becomes 33 and -1 becomes 0.
     */
    public void addMicroPDF417(Rotation rotation, int height, int mode) {
        if (height > 9999) {
            height = 9999;
        } else if (height < 1) {
            height = 1;
        }
        if (mode > 33) {
            mode = 33;
        } else if (mode < 0) {
            mode = 0;
        }
        addStrToCommand("^BF" + rotation.getValue() + "," + height + "," + mode);
    }

    public void addCode49(Rotation rotation, int height, Identifier identifer, Mode mode) {
        if (height > 9999) {
            height = 9999;
        } else if (height < 1) {
            height = 1;
        }
        addStrToCommand("^B4" + rotation.getValue() + "," + height + "," + identifer.getValue() + "," + mode.getValue());
    }

    /**
     * Columns and rows are each clamped to 1..30 and height to 1..9999 before the ^B7 line is
     * formatted.
     */
    public void addPDF417(Rotation rotation, int height, EC securityRate, int columns, int rows, CodeMark truncate) {
        if (columns > 30) {
            columns = 30;
        } else if (columns < 1) {
            columns = 1;
        }
        if (rows > 30) {
            rows = 30;
        } else if (rows < 1) {
            rows = 1;
        }
        if (height > 9999) {
            height = 9999;
        } else if (height < 1) {
            height = 1;
        }
        addStrToCommand("^B7" + rotation.getValue() + "," + height + "," + securityRate.getValue() + "," + columns + "," + rows + "," + truncate.getValue());
    }

    public void addCrossCode(Rotation rotation, int height, CodeMark showLine, CodeMark lineAbove, CodeMark checkDigit) {
        if (height > 9999) {
            height = 9999;
        } else if (height < 1) {
            height = 1;
        }
        addStrToCommand("^B2" + rotation.getValue() + "," + height + "," + showLine.getValue() + "," + lineAbove.getValue() + "," + checkDigit.getValue());
    }

    /**
     * No argument is range-checked here; the numeric values go into ^B0 exactly as given.
     */
    public void addAztecCode(Rotation rotation, Scale magnify, CodeMark extendFunc, int errorCorrectionRate, CodeMark readMode, int menuSymbolCount, int numberOfExtendedChannelInterpretations) {
        addStrToCommand("^B0" + rotation.getValue() + "," + magnify.getValue() + "," + extendFunc.getValue() + "," + errorCorrectionRate + "," + readMode.getValue() + "," + menuSymbolCount + "," + numberOfExtendedChannelInterpretations);
    }

    public void addPageType(PageType pageType) {
        addStrToCommand("^MN" + pageType.getValue() + "\r\n");
    }

    public void addMediaType(MediaType type) {
        addStrToCommand("^MT" + type.getValue() + "\r\n");
    }

    public void addPrintMode(PrintMode printMode, CodeMark stopFormAfterGroup) {
        addStrToCommand("^MM" + printMode.getValue() + "," + stopFormAfterGroup.getValue() + "\r\n");
    }

    public void addPrintMirror(CodeMark codeMark) {
        addStrToCommand("^PM" + codeMark.getValue() + "\r\n");
    }

    public void addFontSN(int x, int y, String fd, int no, CodeMark incFlag) {
        addStrToCommand("^Fo" + x + "," + y + "^SN" + fd + "," + no + "," + incFlag.getValue() + "^FS\r\n");
    }

    public void addPrintSpeed(Speed speed) {
        addStrToCommand("^PR" + speed.getValue() + "\r\n");
    }

    /**
     * The live buffer is returned, so later add calls are still visible through the Vector a
     * caller already holds.
     */
    public Vector<Byte> getCommand() {
        return this.Command;
    }

    /**
     * Writes the ^GFA header first and then one hex row per scan line, so the byte count in the
     * header must match what getDitheredImage emits. In non-simple mode the header begins with
     * ^XA, and ^XZ is appended afterwards, making the output a complete label.
     */
    public void printImage(Dimensions dimensions, int x, int y, int width, int height, boolean isSimple) {
        // The cast requires the Dimensions argument to be a Picture at runtime. Scaling changes
        // that object in place.
        Picture picture = scaleImage(width, height, (Picture) dimensions);
        // Rounds up to whole bytes. For example, width 100 gives 13 bytes per row, and with height
        // 50 the total is 650 bytes.
        int bytesPerRow = (picture.getWidth() + 7) / 8;
        int byteCount = picture.getHeight() * bytesPerRow;
        addStrToCommand(FileUtils.encodeField(getBodyHeader(x, y, isSimple, bytesPerRow, byteCount)));
        getDitheredImage(picture);
        if (!isSimple) {
            addStrToCommand(FileUtils.encodeCaret("^XZ"));
        }
    }

    /**
     * Scales the given picture in place and returns the same object, not a new one.
     */
    public Picture scaleImage(int targetWidth, int targetHeight, Picture picture) {
        picture.scale(targetWidth, targetHeight);
        return picture;
    }

    public void getDitheredImage(Picture picture) {
        getDitheredImage(picture.getWidth(), picture.getHeight(), picture);
    }

    // Converts the picture to 1-bit rows with error diffusion and appends each packed row.
    public void getDitheredImage(int width, int height, Picture picture) {
        // Only two rows are held at a time: thisRow is being quantised while nextRow collects the
        // error that spreads downward.
        int[] thisRow = picture.getRow(0);
        int[] nextRow = picture.getRow(1);
        // byteWidth is the width rounded up to whole bytes, and paddingX is the count of unused
        // low bits in the last byte. For example, width 10 gives byteWidth 2 and paddingX 6, while
        // width 16 gives paddingX 0.
        int len = width / 8;
        int byteWidth = width % 8 == 0 ? len : len + 1;
        int paddingX = 8 - (width % 8);
        if (paddingX == 8) {
            paddingX = 0;
        }
        byte[] bytes = new byte[byteWidth];
        for (int x = 0; x < width; x++) {
            // Row 0 is converted to gray up front. Pixels in later rows are converted the first
            // time they receive error, which happens exactly once per pixel.
            thisRow[x] = convertColorToGrayscale(thisRow[x]);
        }
        int y = 0;
        while (y < height) {
            int j;
            // The byte buffer is reused for every row, so it must be zeroed before the row's bits
            // are ORed in.
            for (j = 0; j < byteWidth; j++) {
                bytes[j] = 0;
            }
            int byteX = 0;
            // The mask starts at the top bit (0x80), is shifted right once per pixel, and is reset
            // at each byte boundary, so pixel 0 of each byte lands in the most significant bit.
            byte mask = Byte.MIN_VALUE;
            for (int x2 = 0; x2 < width; x2++) {
                int n;
                if (x2 % 8 == 0) {
                    mask = Byte.MIN_VALUE;
                }
                j = thisRow[x2];
                byteX = x2 / 8;
                // Values of 128 or more count as light: n = -1 sets the masked bit, and n = 0
                // leaves it clear.
                if (j >= 128) {
                    n = -1;
                } else {
                    n = 0;
                }
                bytes[byteX] = (byte) (bytes[byteX] | (mask & n));
                // The error is the gray value minus the chosen output level. For example, 200 maps
                // to light with error 200 - 255 = -55, and 90 maps to dark with error 90.
                int error = j - (255 & n);
                if (x2 < width - 1) {
                    // The error is spread with weights 7/16 to the right, 3/16 to the lower left,
                    // 5/16 below and 1/16 to the lower right, using integer division that
                    // truncates toward zero. For example, -55*7/16 gives -24.
                    thisRow[x2 + 1] = thisRow[x2 + 1] + ((error * 7) / 16);
                }
                if (x2 > 0 && y < height - 1) {
                    nextRow[x2 - 1] = nextRow[x2 - 1] + ((error * 3) / 16);
                }
                if (y < height - 1) {
                    // Column 0 of the next row never receives error from a left neighbour, so it
                    // is converted to gray here, before its first addition.
                    if (x2 == 0) {
                        nextRow[x2] = convertColorToGrayscale(nextRow[x2]);
                    }
                    nextRow[x2] = nextRow[x2] + ((error * 5) / 16);
                }
                // Converting x2+1 here means the pixel below-right is gray before it gets its 1/16
                // share, and it is already gray when the next pixel adds its 5/16 share.
                if (y < height - 1 && x2 < width - 1) {
                    nextRow[x2 + 1] = convertColorToGrayscale(nextRow[x2 + 1]);
                    nextRow[x2 + 1] = nextRow[x2 + 1] + (error / 16);
                }
                // Masking with 255 before the unsigned shift stops the sign bit of the negative
                // byte from being dragged along. 0x80 becomes 0x40, not 0xC0.
                mask = (byte) ((mask & 255) >>> 1);
            }
            // Sets the unused low bits of the last byte so the inversion below clears them. For
            // example, paddingX 6 ORs in 255 >>> 2 = 0x3F, and when paddingX is 0 the expression
            // is 0 and changes nothing.
            bytes[byteX] = (byte) (bytes[byteX] | (255 >>> (8 - paddingX)));
            // ^GF prints set bits black, so the row is inverted (dark pixels set, padding clear);
            // ^GFA takes it as hex.
            for (j = 0; j < byteWidth; j++) {
                bytes[j] = (byte) ~bytes[j];
            }
            // Each row is written as 2*byteWidth hex characters with no separator, so the rows
            // concatenate into the ^GFA data.
            addStrToCommand(toHexString1(bytes));
            // Shifts the two-row window down one row: the row that collected diffused error
            // becomes current, and a fresh row two below is fetched.
            thisRow = nextRow;
            nextRow = picture.getRow(y + 2);
            y++;
        }
    }

    /**
     * Extracts the red, green and blue bytes and weights them 30%, 59% and 11%. For example, pure
     * red 0xFF0000 gives 255*30/100 = 76, and white gives 255.
     */
    private static int convertColorToGrayscale(int color) {
        int r = (color & 16711680) >>> 16;
        int g = (color & 65280) >>> 8;
        int b = color & 255;
        color = (((r * 30) + (g * 59)) + (b * 11)) / 100;
        if (color > 255) {
            color = 255;
        }
        if (color < 0) {
            return 0;
        }
        return color;
    }

    /**
     * Produces the header for printImage. For example, x=10, y=20, 13 bytes per row and 650 bytes
     * gives "^FO10,20^GFA,650,650,13,", prefixed with ^XA when simple is false.
     */
    private String getBodyHeader(int x, int y, boolean simple, int bytesPerRow, int byteCount) {
        StringBuffer buffer = new StringBuffer().append("^FO").append(x).append(",").append(y).append("^").append("GFA,").append(byteCount).append(",").append(byteCount).append(",").append(bytesPerRow).append(",");
        if (simple) {
            return buffer.toString();
        }
        return "^XA" + buffer.toString();
    }

    /**
     * Encodes each byte as exactly two uppercase hex characters, so the output length is always
     * twice the array length.
     */
    public String toHexString1(byte[] b) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            buffer.append(toHexString2(b[i]));
        }
        return buffer.toString();
    }

    public String toHexString2(byte b) {
        // Masking with 255 avoids sign extension: byte -1 becomes "ff", then "FF", instead of
        // eight characters. A single digit gets a leading zero, so 10 becomes "0A".
        String s = Integer.toHexString(b & 255);
        if (s.length() == 1) {
            return "0" + s.toUpperCase();
        }
        return s.toUpperCase();
    }

    /**
     * The value string is written as the second parameter of ^FW.
     */
    public static enum Align {
        Align_0("0"),
        Align_1("1"),
        Align_2("2");
        private final String value;

        private Align(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    /**
     * Supplies the Y/N flag used by many commands here, such as showing the readable line,
     * printing it above the code, adding a check digit, reverse print or mirror.
     */
    public static enum CodeMark {
        Mark_N("N"),
        Mark_Y("Y");
        private final String value;

        private CodeMark(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    public static enum Code128Mode {
        N("N"),
        U("U"),
        A("A"),
        D("D");
        private final String value;

        private Code128Mode(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    /**
     * The constants map to the strings "0" through "30", which addPrintDarkness writes after ~SD.
     */
    public static enum Darkness {
        Darkness_0("0"),
        Darkness_1("1"),
        Darkness_2("2"),
        Darkness_3("3"),
        Darkness_4("4"),
        Darkness_5("5"),
        Darkness_6("6"),
        Darkness_7("7"),
        Darkness_8("8"),
        Darkness_9("9"),
        Darkness_10("10"),
        Darkness_11("11"),
        Darkness_12("12"),
        Darkness_13("13"),
        Darkness_14("14"),
        Darkness_15("15"),
        Darkness_16("16"),
        Darkness_17("17"),
        Darkness_18("18"),
        Darkness_19("19"),
        Darkness_20("20"),
        Darkness_21("21"),
        Darkness_22("22"),
        Darkness_23("23"),
        Darkness_24("24"),
        Darkness_25("25"),
        Darkness_26("26"),
        Darkness_27("27"),
        Darkness_28("28"),
        Darkness_29("29"),
        Darkness_30("30");
        private final String value;

        private Darkness(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    /**
     * An integer-valued level from 1 to 8 for addPDF417. The constant for level 2 is named EC, the
     * same as the enum itself.
     */
    public static enum EC {
        EC_1(1),
        EC(2),
        EC_3(3),
        EC_4(4),
        EC_5(5),
        EC_6(6),
        EC_7(7),
        EC_8(8);
        private final int value;

        private EC(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Each value is a complete ^A command prefix, so addSelectFont can write it directly before
     * the rotation and sizes. FONT_BI maps to "^AI".
     */
    public static enum Font {
        FONT_A("^AA"),
        FONT_B("^AB"),
        FONT_C("^AC"),
        FONT_D("^AD"),
        FONT_E("^AE"),
        FONT_F("^AF"),
        FONT_G("^AG"),
        FONT_H("^AH"),
        FONT_BI("^AI"),
        FONT_J("^AJ"),
        FONT_K("^AK"),
        FONT_L("^AL"),
        FONT_M("^AM"),
        FONT_N("^AN"),
        FONT_O("^AO"),
        FONT_P("^AP"),
        FONT_Q("^AQ"),
        FONT_R("^AR"),
        FONT_S("^AS"),
        FONT_T("^AT"),
        FONT_U("^AU"),
        FONT_V("^AV"),
        FONT_W("^AW"),
        FONT_X("^AX"),
        FONT_Y("^AY"),
        FONT_Z("^AZ"),
        FONT_0("^A0"),
        FONT_1("^A1"),
        FONT_2("^A2"),
        FONT_3("^A3"),
        FONT_4("^A4"),
        FONT_5("^A5"),
        FONT_6("^A6"),
        FONT_7("^A7"),
        FONT_8("^A8"),
        FONT_9("^A9");
        private final String value;

        private Font(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    public static enum Identifier {
        N("N"),
        A("A"),
        B("B");
        private final String value;

        private Identifier(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    public static enum MediaType {
        MediaType_T("T"),
        MediaType_D("D");
        private final String value;

        private MediaType(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    public static enum Mode {
        Mode_A("A"),
        Mode_0("0"),
        Mode_1("1"),
        Mode_2("2"),
        Mode_3("3"),
        Mode_4("4"),
        Mode_5("5");
        private final String value;

        private Mode(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    public static enum Orientation {
        Orientation_N("N"),
        Orientation_I("I");
        private final String value;

        private Orientation(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    public static enum PageType {
        PageType_N("N"),
        PageType_Y("Y"),
        PageType_W("W"),
        PageType_M("M"),
        PageType_A("A");
        private final String value;

        private PageType(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    public static enum PrintMode {
        PrintMode_T("T"),
        PrintMode_P("P"),
        PrintMode_R("R"),
        PrintMode_A("A"),
        PrintMode_C("C"),
        PrintMode_D("D"),
        PrintMode_F("F"),
        PrintMode_L("L"),
        PrintMode_U("U"),
        PrintMode_K("K");
        private final String value;

        private PrintMode(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    public static enum Speed {
        SPEED_2("2"),
        SPEED_3("3"),
        SPEED_4("4"),
        SPEED_5("5"),
        SPEED_6("6"),
        SPEED_7("7"),
        SPEED_8("8");
        private final String value;

        private Speed(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    public static enum StartCharacter {
        A("A"),
        B("B"),
        C("C"),
        D("D"),
        E("E"),
        N("N"),
        T("T"),
        STAR("*");
        private final String value;

        private StartCharacter(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    public static enum Rotation {
        ROTATION_0("N"),
        ROTATION_90("R"),
        ROTATION_180("I"),
        ROTATION_270("B");
        private final String value;

        private Rotation(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    /**
     * An integer factor from 1 to 10, written by addAztecCode as the ^B0 magnification field.
     */
    public static enum Scale {
        SCALE_1(1),
        SCALE_2(2),
        SCALE_3(3),
        SCALE_4(4),
        SCALE_5(5),
        SCALE_6(6),
        SCALE_7(7),
        SCALE_8(8),
        SCALE_9(9),
        SCALE_10(10);
        private final int value;

        private Scale(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }
}
