/*
 * Turns a raw status reply from a printer into one int code, decoding it by command language. For
 * ESC, TSC and CPCL only the first byte is tested, against fixed values and bit masks in order, so
 * the first match decides the code. A ZPL reply is parsed as text: comma-separated fields on
 * CRLF-separated lines. A reply that matches no rule returns its first byte as an unsigned value.
 */
package app.printer;

public class PrinterStatus {

    /**
     * Maps a raw status reply to a code for the given command language: 0 is ready, -1 is null or
     * empty input or a ZPL parse failure, other values depend on the language.
     */
    public static int parseStatus(byte[] raw, PrinterCommand commandLanguage) {
        if (raw == null) {
            return -1;
        }
        // Logging comes before the language and length checks, so replies that are then rejected
        // are still recorded.
        Logger.log("printer status", "length\t" + raw.length + "\nhex:\n" + HexUtils.toHexString(raw));
        if (commandLanguage == null || raw.length == 0) {
            return -1;
        }
        switch (commandLanguage) {
            case ESC:
                // Only the first byte is read, as in the TSC and CPCL branches.
                byte status = raw[0];
                // Example: a first byte of 18 means ready (0). A byte of 0x24 has bit 0x20 set, so
                // it gives -2 before bit 0x04 is even looked at.
                if (status == 18) {
                    return 0;
                }
                if ((status & 0x20) > 0) {
                    return -2;
                }
                if ((status & 0x04) > 0) {
                    return -3;
                }
                if ((status & 0x40) > 0) {
                    return -4;
                }
                break;
            case TSC:
                // 没纸及其它异常情况
                status = raw[0];
                // Tests run top to bottom, so a byte with several bits set gets the code of the
                // first test it passes. For example, 0x21 gives 1 from bit 0x20, not -3 from bit
                // 0x01.
                if (status == 0) {
                    return 0;
                }
                if ((status & 0x20) > 0) {
                    return 1;
                }
                if ((status & 0x04) > 0) {
                    return -2;
                }
                if ((status & 0x01) > 0) {
                    return -3;
                }
                if ((status & 0x80) > 0) {
                    return -4;
                }
                if ((status & 0x02) > 0) {
                    return -5;
                }
                if ((status & 0x03) > 0) {
                    return -6;
                }
                if ((status & 0x05) > 0) {
                    return -7;
                }
                if ((status & 0x08) > 0) {
                    return -8;
                }
                if ((status & 0x09) > 0) {
                    return -9;
                }
                if ((status & 0x0A) > 0) {
                    return -10;
                }
                if ((status & 0x0B) > 0) {
                    return -11;
                }
                if ((status & 0x0C) > 0) {
                    return -12;
                }
                if ((status & 0x0D) > 0) {
                    return -13;
                }
                if ((status & 0x10) > 0) {
                    return -14;
                }
                break;
            case CPCL:
                status = raw[0];
                // Bit 0x01 is tested before the exact matches below, so 0x02, 0x04 and 0x06 are
                // only reached when that bit is clear. A value such as 0x08 falls through and
                // returns its unsigned first byte.
                if (status == 0) {
                    return 0;
                }
                if ((status & 0x01) > 0) {
                    return 1;
                }
                if (status == 0x02) {
                    return -2;
                }
                if (status == 0x04) {
                    return -3;
                }
                if (status == 0x06) {
                    return -4;
                }
                break;
            case ZPL:
                try {
                    String statusResult = new String(raw);
                    String[] fields;
                    Logger.log("zpl status:\n"+statusResult);
                    String communicationSettings;
                    String paperOut;
                    String paused;
                    String labelLength;
                    String formatsInBuffer;
                    String bufferFull;
                    String diagnosticMode;
                    String partialFormat;
                    String unusedField;
                    String corruptRam;
                    String underTemperature;
                    String overTemperature;
                    String functionSettings;
                    String unusedField2;
                    String headUp;
                    String ribbonOut;
                    String thermalTransfer;
                    String printMode;
                    String printWidthMode;
                    String labelWaiting;
                    String labelsRemaining;
                    String formatWhilePrinting;
                    String graphicsStored;

                    // The reply needs at least three lines, with at least twelve fields on the
                    // first and eleven on the second. A shorter reply throws inside the try and
                    // gives -1.
                    String[] result = statusResult.split("\r\n");

                    fields = result[0].split(",");
                    communicationSettings = fields[0];
                    paperOut = fields[1];
                    paused = fields[2];
                    labelLength= fields[3];
                    formatsInBuffer = fields[4];
                    bufferFull = fields[5];
                    diagnosticMode = fields[6];
                    partialFormat= fields[7];
                    unusedField = fields[8];
                    corruptRam = fields[9];
                    underTemperature = fields[10];
                    overTemperature= fields[11];

                    fields = result[1].split(",");
                    functionSettings = fields[0];
                    unusedField2 = fields[1];
                    headUp = fields[2];
                    ribbonOut= fields[3];
                    thermalTransfer = fields[4];
                    printMode = fields[5];
                    printWidthMode = fields[6];
                    labelWaiting= fields[7];
                    labelsRemaining = fields[8];
                    formatWhilePrinting = fields[9];
                    graphicsStored = fields[10];

                    fields = result[2].split(",");
                    // Order of priority: head up gives -3, paper out -2, paused -14, over
                    // temperature -4, ribbon out -8, and anything else 0. contains("1") matches
                    // any field holding a 1 digit, for example "1" or "01".
                    if (headUp.contains("1")) {
                        return -3;
                    }
                    if (paperOut.contains("1")) {
                        return -2;
                    }
                    if (paused.contains("1")) {
                        return -14;
                    }
                    if (overTemperature.contains("1")) {
                        return -4;
                    }
                    if (ribbonOut.contains("1")) {
                        return -8;
                    }
                    return 0;
                } catch (Exception ex) {
                    Logger.log("ZPL状态解析失败" + ex.getMessage());
                    return -1;
                }
            default:
                // Languages with no case above return the first byte as 0 to 255, with no further
                // meaning given to it.
                return raw[0] & 0xFF;
        }
        // ESC, TSC and CPCL replies that pass no test end here. For example, the TSC byte 0x40
        // matches none of its masks and returns 64.
        return raw[0] & 0xFF;
    }
}
