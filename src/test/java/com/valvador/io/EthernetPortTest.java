/*
 * Connects the static Printer to a loopback TCP server standing in for a network printer, then
 * checks status and key queries, reading with nothing waiting, reopening the port, TSC bitmap
 * output and empty PDF input. The server thread appends every byte it reads to a shared buffer and
 * answers a read that ends with a status query or a key query. Every test runs between a fresh
 * connect before it and a close after it, since the connection is held in Printer's static state.
 */
package com.valvador.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import app.printer.PrinterCommand;

import com.valvador.bean.PrinterDevices;
import com.valvador.payload.Printer;
import com.valvador.utils.CallbackListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * A network printer on 127.0.0.1 that records what it gets and answers each ESC status query and key query.
 * The paused clock is moved on in real time, so a query that gets no answer times out.
 */
@RunWith(RobolectricTestRunner.class)
public class EthernetPortTest {
    private static final byte[] ESC_STATUS = {0x10, 0x04, 0x02};
    private static final byte[] KEY = {0x4b, 0x31, 0x32, 0x33};
    /**
     * Every byte the printer gets; the server thread writes it and tests read it, both under its
     * lock.
     */
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    /**
     * Volatile because the test thread sets it and the server thread reads it when it answers a
     * status query.
     */
    private volatile byte reply;
    private ServerSocket server;
    private Thread clock;
    /**
     * Devices passed to onSuccess, in order; the reopen test expects two entries.
     */
    private final List<PrinterDevices> opened = new ArrayList<>();
    private final CallbackListener listener = new CallbackListener() {
        public void onConnecting() {}
        public void onCheckCommand() {}
        public void onSuccess(PrinterDevices printerDevices) { opened.add(printerDevices); }
        public void onReceive(byte[] data) {}
        public void onFailure() {}
        public void onDisconnect() {}
        public void onWriteComplete(boolean isOK) {}
    };

    @Before
    public void connect() throws Exception {
        // Port 0 picks a free port; backlog 1, bound to loopback only.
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
                    // Looks only at the end of a single read, so a query is answered when nothing
                    // follows it in that read.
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
        // Moves the paused system clock 100 ms per 100 ms of real time, so waits timed by it last
        // about as long as real ones.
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
        // Connection method 2 with an IP and port; connecting is asynchronous, so the loop below
        // polls the state for up to 5 seconds.
        Printer.connect(new PrinterDevices.Build().setConnMethod(2).setIp("127.0.0.1").setPort(server.getLocalPort()).setCallbackListener(listener).build());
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

    /**
     * Copied under the lock, so a snapshot never mixes with a write in progress.
     */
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
        // Two queries and nothing else reached the printer, so connecting sent no bytes.
        assertArrayEquals(new byte[]{0x10, 0x04, 0x02, 0x10, 0x04, 0x02}, received());
    }

    @Test
    public void readDataWithNothingWaitingGivesNoBytes() throws Exception {
        reply = 0x12;
        assertEquals(0, Printer.getPrinterState(PrinterCommand.ESC, 0)); // the reader thread took the answer
        // readData must return 0 at once rather than block when nothing is buffered.
        assertEquals(0, Printer.getPortManager().readData(new byte[8]));
    }

    @Test
    public void portOpensAgainAfterClose() throws Exception {
        PortManager port = Printer.getPortManager();
        assertTrue(port.closePort());
        assertTrue(port.openPort());
        ShadowLooper.idleMainLooper();
        // One success from the connect before the test and one from the reopen, delivered once the
        // main looper is idled; both carry the same devices object.
        assertEquals(2, opened.size());
        assertSame(opened.get(0), opened.get(1));
    }

    @Test
    public void keyQueryGivesThePrinterAnswer() throws Exception {
        assertArrayEquals(KEY, Printer.getPortManager().getKey());
        // Exactly the query line went out, with nothing before it.
        assertArrayEquals("READ_INFO ID\r\n".getBytes(StandardCharsets.US_ASCII), received());
    }

    // J12; cut height 0 sends the bitmap uncut, as one label
    @Test
    public void bitmapToTscSendsOneLabelPage() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888);
        // 16 by 8 dots must become SIZE 2 mm,1 mm and a BITMAP of 2 bytes a row and 8 rows.
        assertTrue(Printer.getPortManager().writeBitmapToTsc(bitmap, 16, false, true, false, 8));
        String text = "";
        long end = System.currentTimeMillis() + 5000;
        // Output arrives asynchronously, so the buffer is polled until it ends with PRINT 1 or 5
        // seconds pass.
        while (!text.endsWith("PRINT 1\r\n") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            text = new String(received(), StandardCharsets.ISO_8859_1);
        }
        int size = text.indexOf("\r\nSIZE 2 mm,1 mm\r\n");
        int gap = text.indexOf("GAP 0 mm,0 mm\r\n");
        int cls = text.indexOf("CLS\r\n");
        int image = text.indexOf("BITMAP 0,0,2,8,0,");
        int print = text.indexOf("PRINT 1\r\n");
        // size == 0 means the stream starts with the CRLF before SIZE; the rest must follow in the
        // order SIZE, GAP, CLS, BITMAP, PRINT.
        assertTrue(text, size == 0 && size < gap && gap < cls && cls < image && image < print);
        // Cut height 0 must send exactly the same bytes again, so the buffer ends as two copies of
        // the first label.
        assertTrue(Printer.getPortManager().writeBitmapToTsc(bitmap, 16, false, true, false, 0));
        String label = text;
        while (!text.equals(label + label) && System.currentTimeMillis() < end + 5000) {
            Thread.sleep(20);
            text = new String(received(), StandardCharsets.ISO_8859_1);
        }
        assertEquals(label + label, text);
    }

    @Test
    public void pdfWithoutPagesSendsNothing() throws Exception {
        // An empty temp file with a .pdf name, so there is no page to render.
        File notPdf = File.createTempFile("page", ".pdf");
        notPdf.deleteOnExit();
        PortManager port = Printer.getPortManager();
        assertFalse(port.writePDFToEsc(notPdf, 384));
        assertFalse(port.writePDFToTsc(notPdf, 384, 2, false, true, false, 0));
        // The status query is the first thing the printer gets.
        reply = 0x12;
        assertEquals(0, Printer.getPrinterState(PrinterCommand.ESC, 0));
        // The buffer holds only the status query, so neither PDF call sent a byte.
        assertArrayEquals(ESC_STATUS, received());
    }
}
