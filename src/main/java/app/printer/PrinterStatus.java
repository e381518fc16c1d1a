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
        // Logs before the language check, so even a reply that can't be interpreted is recorded in
        // hex.
        Logger.log("printer status", "length\t" + raw.length + "\nhex:\n" + HexUtils.toHexString(raw));
        if (commandLanguage == null || raw.length == 0) {
            return -1;
        }
        switch (commandLanguage) {
            case ESC:
                // Only the first byte is read, as in the TSC and CPCL branches.
                byte status = raw[0];
                // 18 is checked before the bit tests because it is 0x12, which has none of the
                // bits 0x20, 0x04 or 0x40 set.
                if (status == 18) {
                    return 0;
                }
                // Bits are tested in a fixed order, so when several are set the first match in
                // this order decides the code.
                if ((status & 0x20) > 0) {
                    return -2;
                }
                if ((status & 0x04) > 0) {
                    return -3;
                }
                if ((status & 0x40) > 0) {
                    return -4;
                }
                // A byte that matches no rule falls through to the final return, giving its
                // unsigned value.
                break;
            case TSC:
                // 没纸及其它异常情况
                status = raw[0];
                if (status == 0) {
                    return 0;
                }
                // Order matters: a byte with several bits set returns the code of the earliest
                // test, so 0x21 gives 1, not -3.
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
                // Any mask here shares a bit with an earlier single-bit test (0x03 with 0x01 and
                // 0x02), so the earlier test has already returned; this holds for every later mask
                // up to 0x10.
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
                if (status == 0) {
                    return 0;
                }
                // Bit 0 takes priority over the exact-value checks, so 0x03 returns 1.
                if ((status & 0x01) > 0) {
                    return 1;
                }
                // These are exact comparisons, not bit tests, so 0x02 combined with any other bit
                // other than 0x01 falls through to the unsigned byte value.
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
                    // Decodes with the platform default charset.
                    String statusResult = new String(raw);
                    String[] fields;
                    Logger.log("zpl status:\n"+statusResult);
                    String line1;
                    String line2;
                    String line3;
                    String line4;
                    String line5;
                    String line6;
                    String line7;
                    String line8;
                    String line9;
                    String line10;
                    String line11;
                    String line12;
                    String line13;
                    String line14;
                    String line15;
                    String line16;
                    String line17;
                    String line18;
                    String line19;
                    String line20;
                    String line21;
                    String line22;
                    String line23;

                    // The reply must have at least three CRLF-separated lines, with 12 and 11
                    // comma-separated fields on the first two; a shorter reply throws and is
                    // caught below, returning -1.
                    String[] result = statusResult.split("\r\n");

                    fields = result[0].split(",");
                    line1 = fields[0];
                    line2 = fields[1];
                    line3 = fields[2];
                    line4= fields[3];
                    line5 = fields[4];
                    line6 = fields[5];
                    line7 = fields[6];
                    line8= fields[7];
                    line9 = fields[8];
                    line10 = fields[9];
                    line11 = fields[10];
                    line12= fields[11];

                    fields = result[1].split(",");
                    line13 = fields[0];
                    line14 = fields[1];
                    line15 = fields[2];
                    line16= fields[3];
                    line17 = fields[4];
                    line18 = fields[5];
                    line19 = fields[6];
                    line20= fields[7];
                    line21 = fields[8];
                    line22 = fields[9];
                    line23 = fields[10];

                    // The third line is split only to check that it exists; its fields are not
                    // read.
                    fields = result[2].split(",");
                    // The checks run in this order, and any field containing the character '1'
                    // counts as set, so "10" matches as well.
                    if (line15.contains("1")) {
                        return -3;
                    }
                    if (line2.contains("1")) {
                        return -2;
                    }
                    if (line3.contains("1")) {
                        return -14;
                    }
                    if (line12.contains("1")) {
                        return -4;
                    }
                    if (line16.contains("1")) {
                        return -8;
                    }
                    return 0;
                } catch (Exception ex) {
                    Logger.log("ZPL状态解析失败" + ex.getMessage());
                    return -1;
                }
            default:
                // Unknown languages return the first byte as an unsigned value from 0 to 255.
                return raw[0] & 0xFF;
        }
        return raw[0] & 0xFF;
    }
}
