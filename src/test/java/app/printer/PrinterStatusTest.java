package app.printer;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrinterStatusTest {

    private static int parse(int status, PrinterCommand command) {
        return PrinterStatus.parseStatus(new byte[]{(byte) status}, command);
    }

    // A ~HS reply: three lines; paperOut is field 2 of line 1, headUp field 3 of line 2.
    private static int zpl(String paperOut, String headUp) {
        String reply = "\u0002030," + paperOut + ",0,1245,000,0,0,0,000,0,0,0\u0003\r\n"
                + "\u0002001,0," + headUp + ",0,0,2,4,0,00000000,1,000\u0003\r\n"
                + "\u00021234,0\u0003\r\n";
        return PrinterStatus.parseStatus(reply.getBytes(StandardCharsets.US_ASCII), PrinterCommand.ZPL);
    }

    @Test
    public void escFirstMatchingBitDecides() {
        assertEquals(0, parse(0x12, PrinterCommand.ESC));
        assertEquals(-2, parse(0x12 | 0x20 | 0x04 | 0x40, PrinterCommand.ESC));
        assertEquals(-3, parse(0x12 | 0x04 | 0x40, PrinterCommand.ESC));
        assertEquals(-4, parse(0x12 | 0x40, PrinterCommand.ESC));
        assertEquals(0x13, parse(0x13, PrinterCommand.ESC));
    }

    @Test
    public void tscFirstMatchingBitDecides() {
        assertEquals(0, parse(0x00, PrinterCommand.TSC));
        assertEquals(1, parse(0x21, PrinterCommand.TSC));
        assertEquals(-2, parse(0x05, PrinterCommand.TSC));
        assertEquals(-3, parse(0x81, PrinterCommand.TSC));
        assertEquals(-4, parse(0x82, PrinterCommand.TSC));
        assertEquals(-5, parse(0x02, PrinterCommand.TSC));
        assertEquals(-8, parse(0x18, PrinterCommand.TSC));
        assertEquals(-14, parse(0x10, PrinterCommand.TSC));
        assertEquals(0x40, parse(0x40, PrinterCommand.TSC));
    }

    @Test
    public void cpclBusyBitThenExactValues() {
        assertEquals(0, parse(0x00, PrinterCommand.CPCL));
        assertEquals(1, parse(0x03, PrinterCommand.CPCL));
        assertEquals(-2, parse(0x02, PrinterCommand.CPCL));
        assertEquals(-3, parse(0x04, PrinterCommand.CPCL));
        assertEquals(-4, parse(0x06, PrinterCommand.CPCL));
        assertEquals(0x0A, parse(0x0A, PrinterCommand.CPCL));
    }

    @Test
    public void emptyReplyIsAnErrorInEveryLanguage() {
        for (PrinterCommand command : PrinterCommand.values()) {
            assertEquals(-1, PrinterStatus.parseStatus(new byte[0], command));
        }
    }

    @Test
    public void zplFlagsInOrderAndShortReplyFails() {
        assertEquals(0, zpl("0", "0"));
        assertEquals(-2, zpl("1", "0"));
        assertEquals(-3, zpl("1", "1"));
        assertEquals(-1, PrinterStatus.parseStatus("\u0002030,1,0\u0003\r\n".getBytes(StandardCharsets.US_ASCII), PrinterCommand.ZPL));
    }
}
