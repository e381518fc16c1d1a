package com.valvador.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import app.printer.PrinterCommand;

import com.valvador.bean.PrinterDevices;
import com.valvador.payload.Printer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * A network printer on 127.0.0.1 that records what it gets and answers each ESC status query and key query.
 * The paused clock is moved on in real time, so a query that gets no answer times out.
 */
@RunWith(RobolectricTestRunner.class)
public class EthernetPortTest {
    private static final byte[] ESC_STATUS = {0x10, 0x04, 0x02};
    private static final byte[] KEY = {0x4b, 0x31, 0x32, 0x33};
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private volatile byte reply;
    private ServerSocket server;
    private Thread clock;

    @Before
    public void connect() throws Exception {
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread peer = new Thread(() -> {
            try (Socket socket = server.accept()) {
                InputStream in = socket.getInputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    synchronized (received) {
                        received.write(buf, 0, n);
                    }
                    if (n >= 3 && buf[n - 3] == 0x10 && buf[n - 2] == 0x04 && buf[n - 1] == 0x02) {
                        socket.getOutputStream().write(reply);
                    } else if (new String(buf, 0, n, StandardCharsets.ISO_8859_1).endsWith("READ_INFO ID\r\n")) {
                        socket.getOutputStream().write(KEY);
                    }
                }
            } catch (Exception ignored) {
            }
        });
        peer.setDaemon(true);
        peer.start();
        clock = new Thread(() -> {
            try {
                while (true) {
                    Thread.sleep(100);
                    ShadowSystemClock.advanceBy(Duration.ofMillis(100));
                }
            } catch (InterruptedException ignored) {
            }
        });
        clock.setDaemon(true);
        clock.start();
        Printer.connect(new PrinterDevices.Build().setConnMethod(2).setIp("127.0.0.1").setPort(server.getLocalPort()).build());
        long end = System.currentTimeMillis() + 5000;
        while (!Printer.getConnectState() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(Printer.getConnectState());
    }

    @After
    public void close() throws Exception {
        clock.interrupt();
        Printer.close();
        server.close();
    }

    private byte[] received() {
        synchronized (received) {
            return received.toByteArray();
        }
    }

    // J10
    @Test
    public void statusQueryGivesTheParsedCode() throws Exception {
        reply = 0x12;
        assertEquals(0, Printer.getPrinterState(PrinterCommand.ESC, 0));
        reply = 0x32; // paper end
        assertEquals(-2, Printer.getPrinterState(PrinterCommand.ESC, 0));
        assertArrayEquals(new byte[]{0x10, 0x04, 0x02, 0x10, 0x04, 0x02}, received());
    }

    @Test
    public void keyQueryGivesThePrinterAnswer() throws Exception {
        assertArrayEquals(KEY, Printer.getPortManager().getKey());
        assertArrayEquals("READ_INFO ID\r\n".getBytes(StandardCharsets.US_ASCII), received());
    }

    // J12
    @Test
    public void bitmapToTscSendsOneLabelPage() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888);
        assertTrue(Printer.getPortManager().writeBitmapToTsc(bitmap, 16, false, true, false, 8));
        String text = "";
        long end = System.currentTimeMillis() + 5000;
        while (!text.endsWith("PRINT 1\r\n") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            text = new String(received(), StandardCharsets.ISO_8859_1);
        }
        int size = text.indexOf("\r\nSIZE 2 mm,1 mm\r\n");
        int gap = text.indexOf("GAP 0 mm,0 mm\r\n");
        int cls = text.indexOf("CLS\r\n");
        int image = text.indexOf("BITMAP 0,0,2,8,0,");
        int print = text.indexOf("PRINT 1\r\n");
        assertTrue(text, size == 0 && size < gap && gap < cls && cls < image && image < print);
    }

    @Test
    public void pdfWithoutPagesSendsNothing() throws Exception {
        File notPdf = File.createTempFile("page", ".pdf");
        notPdf.deleteOnExit();
        PortManager port = Printer.getPortManager();
        assertFalse(port.writePDFToEsc(notPdf, 384));
        assertFalse(port.writePDFToTsc(notPdf, 384, 2, false, true, false, 0));
        // The status query is the first thing the printer gets.
        reply = 0x12;
        assertEquals(0, Printer.getPrinterState(PrinterCommand.ESC, 0));
        assertArrayEquals(ESC_STATUS, received());
    }
}
