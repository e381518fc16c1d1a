/*
 * Drives a network printer over a TCP socket. It connects, sends raw command bytes, prints PDF
 * pages or bitmaps as TSC labels or ESC raster data, and queries status, model, key, power level
 * and uuid. openPort connects, sets the language to ESC and starts two threads: IoReader copies
 * each incoming chunk into responseBuffer under lock and notifies waiters, while PingReader pings
 * the host and calls closePort once it stops answering. Each query clears responseBuffer, sends
 * its request and waits up to 2000 ms, on the lock when IoReader is set or by polling the input
 * stream otherwise.
 */
package com.valvador.io;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;

import app.printer.HexUtils;
import app.printer.Logger;
import app.printer.PdfBitmaps;
import app.printer.PrinterCommand;
import app.printer.PrinterStatus;
import app.printer.SmallBackgroundExecutor;

import com.valvador.bean.PrinterDevices;
import com.valvador.utils.BitmapUtils;
import com.valvador.utils.CallbackListener;
import com.valvador.utils.SDKUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * TCP socket IO Port
 */
public class EthernetPort extends PortManager {
    public static final String TAG = "";
    /**
     * Printer Devices
     */
    public PrinterDevices printerDevices;
    /**
     * IP
     */
    public String ip;
    /**
     * Port
     */
    public int port;
    /**
     * Socket
     */
    public Socket socket;
    /**
     * Is Connect
     */
    public boolean connected;

    /**
     * Byte count of the latest read done by IoReader; the query methods declare their own local
     * readCount, which shadows this field.
     */
    public int readCount = 0;

    /**
     * Current printer language; openPort sets it to ESC, setCommand and applyCommand replace it,
     * and closePort clears it to null.
     */
    public PrinterCommand command = null;

    /**
     * Gets connecting, receive, disconnect, success and failure events; every call in this class
     * is posted to the main thread, so listener code does not run on the reader or ping threads.
     */
    public CallbackListener callbackListener = null;

    /**
     * Resolved from ip in openPort and kept for the life of the connection.
     */
    public InetAddress inetAddress;

    public SocketAddress socketAddress;

    /**
     * Started by openPort and cancelled by closePort, which also sets it back to null.
     */
    public PingReader pingReader = null;

    /**
     * Set by openPort and nulled by closePort; the query methods test it to choose between waiting
     * on lock and polling inputStream themselves.
     */
    public IoReader ioReader = null;

    /**
     * Scratch space for each socket read, so one read returns at most 128 bytes; IoReader copies
     * the filled part out before the next read reuses it.
     */
    public final byte[] readBuffer = new byte[128];

    /**
     * Lock
     */
    public final Object lock = new Object();

    /**
     * Collects every byte IoReader receives, guarded by lock; each query resets it before sending,
     * so only the reply to its own request is read back.
     */
    public ByteArrayOutputStream responseBuffer = new ByteArrayOutputStream();


    /**
     * Copies address, port, listener and language from the device description; with a null
     * argument every field keeps its default, so ip and command stay null.
     */
    public EthernetPort(PrinterDevices printerDevices) {
        if (printerDevices != null) {
            this.printerDevices = printerDevices;
            this.ip = printerDevices.getIp();
            this.port = printerDevices.getPort();
            this.callbackListener = printerDevices.getCallbackListener();
            this.command = printerDevices.getCommand();
        }
    }

    /**
     * Pings the printer's IP and closes the port when it is unreachable
     */
    public class PingReader extends Thread {

        /**
         * Loop flag cleared by cancel; it is checked once per pass, so a ping already running
         * finishes first.
         */
        public boolean running = true;

        public Process process;

        public void cancel() {
            running = false;
        }

        @Override
        public void run() {
            // Each pass sleeps one second, then runs a ping with a two-second deadline, so
            // reachability is checked about every one to three seconds.
            while (running) {
                try {
                    sleep(1000);
                    Logger.log(TAG, "PingReader thread run...");
                    String line = null;
                    // Sends two echo requests to the printer's address through the system ping
                    // command, giving up after two seconds.
                    process = Runtime.getRuntime().exec("ping -c 2 -w 2 " + ip);
                    InputStream processOutput = process.getInputStream();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(processOutput));
                    StringBuffer buffer = new StringBuffer();
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line);
                    }
                    processOutput.close();
                    reader.close();
                    String result = buffer.toString();
                    // A 100% packet loss summary or empty output closes the port; closePort
                    // cancels this thread as well, so the loop ends after the current pass.
                    if (result.contains("100%") || "".equals(result)) {
                        closePort();
                    }
                } catch (Exception e) {
                    // Any failure, including the interrupt from closePort arriving during sleep,
                    // is only printed, and the loop then re-checks running.
                    e.printStackTrace();
                } finally {
                    // The child process is destroyed even when reading its output failed.
                    if (process != null) {
                        process.destroy();
                    }
                }
            }
        }
    }


    /**
     * Reads socket data into the response buffer
     */
    public class IoReader extends Thread {

        /**
         * Loop flag cleared by cancel; a thread blocked in read only sees it after read returns,
         * which closing the socket forces by throwing.
         */
        public boolean running = true;

        public void cancel() {
            running = false;
        }

        @Override
        public void run() {
            try {
                while (running) {
                    Logger.log(TAG, "IoReader thread run...");
                    // Blocks until data arrives, the stream ends or the socket is closed; a closed
                    // socket throws and leaves the loop through the catch.
                    readCount = inputStream.read(readBuffer);
                    if (readCount > 0) {
                        Logger.log(TAG, "rend " + readCount + " bytes");
                        synchronized (lock) {
                            // The filled part is copied because the next read overwrites
                            // readBuffer, while the copy is handed on to the listener callback.
                            final byte[] data = SDKUtils.subBytes(readBuffer, 0, readCount);
                            responseBuffer.write(data);
                            // Wakes queries waiting on lock so they can check responseBuffer at
                            // once instead of waiting out their timeout slice.
                            lock.notifyAll();
                            // This 10 ms sleep runs while lock is still held, so waiting queries
                            // cannot take the lock before it ends.
                            sleep(10);
                            if (callbackListener != null) {
                                SmallBackgroundExecutor.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callbackListener.onReceive(data);
                                    }
                                });
                            }
                        }
                    } else if (readCount == -1) {
                        // A return of -1 means the printer closed the connection: the port is
                        // marked disconnected and the thread ends without calling closePort.
                        connected = false;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every exit, whether end of stream, an exception or cancellation, so the
                // listener also gets onDisconnect after a normal closePort.
                if (callbackListener != null) {
                    SmallBackgroundExecutor.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Logger.log(TAG, "onDisconnect...");
                            callbackListener.onDisconnect();
                        }
                    });
                }
            }
        }
    }


    /**
     * Get the currently used command
     *
     * @return {@link PrinterCommand}
     */
    @Override
    public PrinterCommand getCommand() {
        return command;
    }

    /**
     * Get the model
     *
     * @param command {@link PrinterCommand}
     * @return Printer model
     * @throws IOException
     */
    @Override
    public String getPrinterModel(PrinterCommand command) throws IOException {
        // With no language nothing is sent and an empty string is returned, unlike the null
        // returned when no reply arrives.
        if (command == null) {
            return "";
        }
        // Leftover bytes are discarded under lock so the text returned belongs to this request
        // only.
        synchronized (lock) {
            if (responseBuffer.size() > 0) {
                responseBuffer.reset();
            }
        }
        byte[] response = null;
        switch (command) {
            case ESC:
                writeDataImmediately(new byte[]{});
                break;
            case TSC:
            case CPCL:
                writeDataImmediately(new byte[]{});
                break;
            default:
                break;
        }
        // Deadline of 2000 ms on the monotonic elapsed-realtime clock, so wall-clock changes
        // cannot stretch or cut it.
        long timeout = SystemClock.elapsedRealtime() + 500L * 4;
        if (ioReader == null) {
            do {
                if (inputStream.available() > 0) {
                    if (response == null) {
                        response = new byte[inputStream.available()];
                    }
                    inputStream.read(response);
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            } while (timeout > SystemClock.elapsedRealtime());
        } else {
            synchronized (lock) {
                // This loop only checks the clock, so the call always waits the full 2000 ms in
                // 500 ms slices and keeps every chunk that arrives meanwhile.
                while (timeout > SystemClock.elapsedRealtime()) {
                    try {
                        lock.wait(500L);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
        if (responseBuffer != null && responseBuffer.size() > 0) {
            Logger.log(TAG, "model length" + responseBuffer.size());
            // Decodes the reply with the platform default charset; an empty buffer gives null.
            return responseBuffer.toString();
        } else {
            return null;
        }
    }

    /**
     * Get the status
     *
     * @param command {@link PrinterCommand}
     * @return {@link PrinterStatus}
     * @throws IOException
     */
    @Override
    public int getPrinterStatus(PrinterCommand command) throws IOException {
        // Without a language it returns -1 before checking the connection; without an input stream
        // it throws.
        if (command == null) {
            return -1;
        } else if (inputStream == null) {
            throw new IOException("Please connect Printer first...");
        }
        synchronized (lock) {
            if (responseBuffer.size() > 0) {
                responseBuffer.reset();
            }
        }
        byte[] response = null;
        // Each case sends the status request of that language; a language not listed sends nothing
        // but still waits for a reply.
        switch (command) {
            case ESC:
                writeDataImmediately(new byte[]{0x10, 0x04, 0x02});
                break;
            case TSC:
                writeDataImmediately(new byte[]{0x1B, '!', '?', '\r', '\n'});
                break;
            case CPCL:
                writeDataImmediately(new byte[]{0x1B, 'h'});
                break;
            case ZPL:
                writeDataImmediately("~HS".getBytes());
                break;
        }
        // Local count that decides the result; it shadows the field written by IoReader.
        int readCount = 0;
        long timeout = SystemClock.elapsedRealtime() + 500L * 4;
        if (ioReader == null) {
            // Polls available every 100 ms and stops at the first non-empty read or at the
            // deadline.
            do {
                if (inputStream.available() > 0) {
                    if (response == null) {
                        response = new byte[inputStream.available()];
                    }
                    readCount = inputStream.read(response);
                }
                if (readCount > 0) {
                    break;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            } while (timeout > SystemClock.elapsedRealtime());

        } else {
            synchronized (lock) {
                // A ZPL reply is collected for the whole 2000 ms in 1 s slices; the other
                // languages stop waiting once any byte is in the buffer.
                if (command == PrinterCommand.ZPL) {
                    while (timeout > SystemClock.elapsedRealtime()) {
                        try {
                            lock.wait(1000L);
                        } catch (InterruptedException e) {
                        }
                    }
                } else {
                    while (responseBuffer.size() == 0 && timeout > SystemClock.elapsedRealtime()) {
                        try {
                            lock.wait(500L);
                        } catch (InterruptedException e) {
                        }
                    }
                }

                // The snapshot is taken under lock, so IoReader cannot append between reading the
                // size and copying the bytes.
                if (responseBuffer != null && responseBuffer.size() > 0) {
                    readCount = responseBuffer.size();
                    response = responseBuffer.toByteArray();
                }
            }
        }
        // parseStatus interprets the bytes for the given language; the -1 from this branch means
        // nothing arrived before the deadline.
        if (readCount > 0) {
            return PrinterStatus.parseStatus(response, command);
        } else {
            return -1;
        }
    }


    @Override
    public void setCommand(PrinterCommand command) {
        // Replaces the language only in this port; unlike applyCommand it leaves printerDevices
        // and the listener untouched.
        this.command = command;
    }

    @Override
    public boolean writePDFToTsc(File pdfFile, int printWidth, int gap, boolean cutter, boolean is203Dpi, boolean isPrintBlackLabels, int cutHeight) throws Exception {
        if (pdfFile == null) {
            throw new Exception("File cannot be empty");
        } else if (TextUtils.isEmpty(String.valueOf(printWidth))) {
            throw new Exception("printWidth cannot be empty");
        } else if (TextUtils.isEmpty(String.valueOf(gap))) {
            throw new Exception("gap cannot be empty");
        } else if (TextUtils.isEmpty(String.valueOf(cutHeight))) {
            throw new Exception("cutHeight cannot be empty");
        }
        // Renders every page scaled to printWidth; a null result returns false before anything is
        // sent.
        Bitmap[] bitmaps = PdfBitmaps.renderAllPages(pdfFile, printWidth);
        if (bitmaps == null) {
            return false;
        } else if (gap > 0 | cutHeight == 0) {
            for (int i = 0; i < bitmaps.length; i++) {
                String gapCommand = "GAP " + gap + " mm,0 mm\r\n";
                // Label size in mm from pixels, 8 dots per mm at 203 dpi and 12 otherwise; a 576 x
                // 800 page at 203 dpi gives SIZE 72 mm,100 mm, and integer division drops any
                // remainder.
                String size = "\r\nSIZE " + bitmaps[i].getWidth() / (is203Dpi ? 8 : 12) + " mm," + bitmaps[i].getHeight() / (is203Dpi ? 8 : 12) + " mm\r\n";
                writeDataImmediately(size.getBytes("GB18030"));
                // Only the last page turns the cutter on; earlier pages turn it off, so the job is
                // cut once at its end.
                if (cutter && i == bitmaps.length - 1) {
                    writeDataImmediately("SET CUTTER 1\r\n".getBytes("GB18030"));
                } else {
                    writeDataImmediately("SET CUTTER OFF\r\n".getBytes("GB18030"));
                }
                writeDataImmediately(gapCommand.getBytes("GB18030"));
                // CLS clears the image buffer before the bitmap is drawn, and PRINT 1 prints one
                // copy; each label repeats this order.
                writeDataImmediately("CLS\r\n".getBytes("GB18030"));
                if (isPrintBlackLabels) {
                    writeDataImmediately(PdfBitmaps.toTscBlackLabelBytes(bitmaps[i]));
                } else {
                    writeDataImmediately(PdfBitmaps.toTscBitmapBytes(bitmaps[i]));
                }
                writeDataImmediately("PRINT 1\r\n".getBytes("GB18030"));
                // Returns true right after the last page; an empty page array skips the loop and
                // falls through to false.
                if (i == bitmaps.length - 1) {
                    return true;
                }
            }
        } else {
            for (int i = 0; i < bitmaps.length; i++) {
                // A 1000 px page with cutHeight 300 becomes strips of 300, 300, 300 and 100 px,
                // each sent as its own label with zero gap.
                List<Bitmap> splits = splitBitmap(bitmaps[i], cutHeight);
                for (int j = 0; j < splits.size(); j++) {
                    String size = "\r\nSIZE " + splits.get(j).getWidth() / (is203Dpi ? 8 : 12) + " mm," + splits.get(j).getHeight() / (is203Dpi ? 8 : 12) + " mm\r\n";
                    writeDataImmediately(size.getBytes("GB18030"));
                    // The cutter is turned on only for the final strip of the final page.
                    if (cutter && j == splits.size() - 1 && i == bitmaps.length - 1) {
                        writeDataImmediately("SET CUTTER 1\r\n".getBytes("GB18030"));
                    } else {
                        writeDataImmediately("SET CUTTER OFF\r\n".getBytes("GB18030"));
                    }
                    writeDataImmediately("GAP 0 mm,0 mm\r\n".getBytes("GB18030"));
                    writeDataImmediately("CLS\r\n".getBytes("GB18030"));
                    if (isPrintBlackLabels) {
                        writeDataImmediately(PdfBitmaps.toTscBlackLabelBytes(splits.get(j)));
                    } else {
                        writeDataImmediately(PdfBitmaps.toTscBitmapBytes(splits.get(j)));
                    }
                    writeDataImmediately("PRINT 1\r\n".getBytes("GB18030"));
                }
                if (i == bitmaps.length - 1) {
                    splits.clear();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Cuts a bitmap into full-width strips of splitHeight pixels plus one shorter strip for any
     * remainder. For height 1000 and splitHeight 300, strips start at 0, 300 and 600, then a 100
     * px strip starts at 900. splitHeight must be positive, because zero makes the modulo throw
     * ArithmeticException; callers map a zero cutHeight to the full height or take a path that
     * does not split.
     */
    public static List<Bitmap> splitBitmap(Bitmap bitmap, int splitHeight) {
        List<Bitmap> bitmapList = new ArrayList<>();
        int lastHeight = bitmap.getHeight() % splitHeight;
        int i = 0;
        // The bound leaves out the remainder, so every strip made here is exactly splitHeight
        // tall.
        for (; i < bitmap.getHeight() - (bitmap.getHeight() % splitHeight); i += splitHeight) {
            bitmapList.add(cropBitmap(bitmap, i, splitHeight));
        }
        if (lastHeight > 0) {
            int rem = bitmap.getHeight() % splitHeight;
            bitmapList.add(cropBitmap(bitmap, bitmap.getHeight() - rem, bitmap.getHeight() % splitHeight));
        }

        return bitmapList;
    }

    /**
     * Returns the rows startHeight up to startHeight + splitHeight at full width, with no matrix
     * and no filtering; the range must lie inside the source or createBitmap throws
     * IllegalArgumentException.
     */
    public static Bitmap cropBitmap(Bitmap bmp, int startHeight, int splitHeight) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        Logger.log(TAG, "" + width + "" + height);
        return Bitmap.createBitmap(bmp, 0, startHeight, width, splitHeight, null, false);
    }

    @Override
    public boolean writePDFToEsc(File pdfFile, int printWidth) throws Exception {
        // Writes each rendered page as GS raster bytes, one write per page, and returns true after
        // the last one; a null render returns false.
        Bitmap[] bitmaps = PdfBitmaps.renderAllPages(pdfFile, printWidth);
        if (bitmaps == null) {
            return false;
        }
        for (int i = 0; i < bitmaps.length; i++) {
            writeDataImmediately(PdfBitmaps.toGsRasterBytes(bitmaps[i]));
            if (i == bitmaps.length - 1) {
                return true;
            }
        }
        writeDataImmediately(new byte[]{});
        return false;
    }

    @Override
    public boolean writeBitmapToTsc(Bitmap bitmap, int printWidth, boolean cutter, boolean is203Dpi, boolean isPrintBlackLabels, int cutHeight) throws Exception {
        if (bitmap == null) {
            throw new Exception("Bitmap cannot be empty");
        } else if (TextUtils.isEmpty(String.valueOf(printWidth))) {
            throw new Exception("printWidth cannot be empty");
        } else if (TextUtils.isEmpty(String.valueOf(cutHeight))) {
            throw new Exception("cutHeight cannot be empty");
        }
        // Rounds the width up to a multiple of 8: 570 becomes 576, and 576 stays 576.
        printWidth = (printWidth + 7) / 8 * 8;
        // Keeps the aspect ratio with integer math: a 300 x 400 bitmap at width 576 gives 400 *
        // 576 / 300 = 768.
        int h = bitmap.getHeight() * printWidth / bitmap.getWidth();
        Logger.logValue("BMP", "bmp.getWidth() " + bitmap.getWidth());
        Bitmap scaled = BitmapUtils.scaleBitmap(bitmap, printWidth, h);
        // A zero cutHeight makes the whole scaled image one strip, which also keeps splitBitmap
        // from taking a modulo by zero.
        List<Bitmap> splits = splitBitmap(scaled, cutHeight == 0 ? scaled.getHeight() : cutHeight);
        for (int i = 0; i < splits.size(); i++) {
            String size = "\r\nSIZE " + splits.get(i).getWidth() / (is203Dpi ? 8 : 12) + " mm," + splits.get(i).getHeight() / (is203Dpi ? 8 : 12) + " mm\r\n";
            writeDataImmediately(size.getBytes("GB18030"));
            writeDataImmediately("GAP 0 mm,0 mm\r\n".getBytes("GB18030"));
            // Only the last strip turns the cutter on, so a split image is cut once after its
            // final strip.
            if (cutter && i == splits.size() - 1) {
                writeDataImmediately("SET CUTTER 1\r\n".getBytes("GB18030"));
            } else {
                writeDataImmediately("SET CUTTER OFF\r\n".getBytes("GB18030"));
            }
            writeDataImmediately("CLS\r\n".getBytes("GB18030"));
            if (isPrintBlackLabels) {
                writeDataImmediately(PdfBitmaps.toTscBlackLabelBytes(splits.get(i)));
            } else {
                writeDataImmediately(PdfBitmaps.toTscBitmapBytes(splits.get(i)));
            }
            writeDataImmediately("PRINT 1\r\n".getBytes("GB18030"));
            if (i == splits.size() - 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean getConnectStatus() {
        // True only between a successful openPort and the first of closePort, end of stream in
        // IoReader, or a failed read or write.
        return connected;
    }

    @Override
    public byte[] getKey() throws IOException {
        if (inputStream == null) {
            throw new IOException("Please connect Printer first...");
        }
        synchronized (lock) {
            if (responseBuffer.size() > 0) {
                responseBuffer.reset();
            }
        }
        // Sends the ASCII command READ_INFO ID ended by CR LF; GB18030 encodes ASCII characters as
        // the same single bytes.
        writeDataImmediately("READ_INFO ID\r\n".getBytes("GB18030"));
        byte[] response = null;
        int readCount = 0;
        long timeout = SystemClock.elapsedRealtime() + 500L * 4;
        if (ioReader == null) {
            // Without the reader thread the key is not returned
            do {
                if (inputStream.available() > 0) {
                    if (response == null) {
                        response = new byte[inputStream.available()];
                    }
                    readCount = inputStream.read(response);
                }
                if (readCount > 0) {
                    return null;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            } while (timeout > SystemClock.elapsedRealtime());
            return null;
        } else {
            synchronized (lock) {
                // Stops waiting at the first byte in responseBuffer or at the deadline; bytes
                // arriving after that are not part of the result.
                while (responseBuffer.size() == 0 && timeout > SystemClock.elapsedRealtime()) {
                    try {
                        lock.wait(500L);
                    } catch (InterruptedException e) {
                    }
                }
                if (responseBuffer != null && responseBuffer.size() > 0) {
                    readCount = responseBuffer.size();
                    response = responseBuffer.toByteArray();
                }
            }
        }
        // The raw reply is returned unparsed; null means nothing arrived within 2000 ms.
        if (response != null) {
            Logger.log(TAG, "model length" + readCount + "\thex:\t" + HexUtils.toHexString(response));
            return response;
        } else {
            return null;
        }
    }

    @Override
    public int getPower() throws IOException {
        if (inputStream == null) {
            throw new IOException("Please connect Printer first...");
        }
        synchronized (lock) {
            if (responseBuffer.size() > 0) {
                responseBuffer.reset();
            }
        }
        writeDataImmediately(new byte[]{});
        int readCount = 0;
        byte[] response = null;
        long timeout = SystemClock.elapsedRealtime() + 500L * 4;
        if (ioReader == null) {
            do {
                if (inputStream.available() > 0) {
                    if (response == null) {
                        response = new byte[inputStream.available()];
                    }
                    readCount = inputStream.read(response);
                }
                if (readCount > 0) {
                    break;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            } while (timeout > SystemClock.elapsedRealtime());

        } else {
            synchronized (lock) {
                while (responseBuffer.size() == 0 && timeout > SystemClock.elapsedRealtime()) {
                    try {
                        lock.wait(500L);
                    } catch (InterruptedException e) {
                    }
                }
                if (responseBuffer != null && responseBuffer.size() > 0) {
                    readCount = responseBuffer.size();
                    response = responseBuffer.toByteArray();
                }
            }
            if (response != null) {
                Logger.log(TAG, "model length" + readCount + "\thex:\t" + HexUtils.toHexString(response));
            }
        }
        // readCount > 0 means response holds at least one byte; its first byte, an ASCII digit '1'
        // to '5', maps to level 1 to 5, and any other byte or no reply gives -1.
        if (readCount > 0) {
            switch (response[0]) {
                case 0x31: {
                    return 1;
                }
                case 0x32: {
                    return 2;
                }
                case 0x33: {
                    return 3;
                }
                case 0x34: {
                    return 4;
                }
                case 0x35: {
                    return 5;
                }
            }
        }
        return -1;
    }

    @Override
    public PrinterDevices getPrinterDevices() {
        return printerDevices;
    }

    @Override
    public byte[] getUuid() throws IOException {
        synchronized (lock) {
            if (responseBuffer.size() > 0) {
                responseBuffer.reset();
            }
        }
        writeDataImmediately(new byte[]{});
        byte[] response = null;
        int readCount = 0;
        long timeout = SystemClock.elapsedRealtime() + 500L * 4;
        if (ioReader == null) {
            // Without the reader thread the uuid is not returned
            do {
                if (inputStream.available() > 0) {
                    response = new byte[inputStream.available()];
                    readCount = inputStream.read(response);
                }
                if (readCount > 0) {
                    return null;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            } while (timeout > SystemClock.elapsedRealtime());
        } else {
            synchronized (lock) {
                // Returns a copy of whatever arrived first, or null once 2000 ms pass with nothing
                // received.
                while (responseBuffer.size() == 0 && timeout > SystemClock.elapsedRealtime()) {
                    try {
                        lock.wait(500L);
                    } catch (InterruptedException e) {
                    }
                }
                if (responseBuffer != null && responseBuffer.size() > 0) {
                    response = responseBuffer.toByteArray();
                    return response;
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    @Override
    public boolean openPort() {
        try {
            // onConnecting is posted before the blocking connect, so the listener sees it even
            // when the connect fails.
            if (callbackListener != null) {
                SmallBackgroundExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callbackListener.onConnecting();
                    }
                });
            }
            socket = new Socket();
            inetAddress = InetAddress.getByName(ip);
            socketAddress = new InetSocketAddress(inetAddress, port);
            // Blocks up to 10000 ms; a refused or timed-out connect throws IOException, and the
            // method returns false after notifyFailure.
            socket.connect(socketAddress, 10000);
            Logger.log(TAG, "Socket conn success...");
            // The streams go into inherited fields shared with the query and write methods, and
            // must be set before IoReader starts reading inputStream.
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            // Every new connection starts in ESC mode, replacing any language taken from the
            // device description.
            command = PrinterCommand.ESC;
            if (callbackListener != null) {
                // applyCommand copies ESC into printerDevices and posts onSuccess; without a
                // listener this is skipped and printerDevices keeps its old language.
                applyCommand(command);
            }
            connected = true;// connect success
            ioReader = new IoReader();// open port start listener
            ioReader.start();
            // PingReader runs for the life of the connection and may call closePort itself when
            // the host stops answering.
            pingReader = new PingReader();// open port start listener
            pingReader.start();
            return true;
        } catch (UnknownHostException e) {
            Logger.log(TAG, "Socket conn fail:" + e.getMessage());
        } catch (IOException e) {
            Logger.log(TAG, "Socket conn fail:" + e.getMessage());
            e.printStackTrace();
        }
        // Reached only after a caught exception: it posts onFailure and no reader threads are
        // started.
        notifyFailure();
        return false;
    }


    @Override
    public synchronized boolean closePort() {
        try {
            // The flag and language are cleared first, so getConnectStatus reports false even if
            // closing a stream fails below.
            connected = false;
            command = null;
            if (pingReader != null) {
                pingReader.cancel();
                // Interrupting wakes PingReader from its sleep; an IoReader blocked in a socket
                // read is not woken by interrupt and ends only once the socket is closed below.
                if (!pingReader.isInterrupted()) {
                    pingReader.interrupt();
                }
                pingReader = null;
            }
            if (ioReader != null) {
                ioReader.cancel();
                if (!ioReader.isInterrupted()) {
                    ioReader.interrupt();
                }
                ioReader = null;
            }
            if (outputStream != null) {
                outputStream.flush();
                outputStream.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            if (responseBuffer != null) {
                responseBuffer.close();
            }
            // Closing the socket makes a read blocked in IoReader throw, which ends that thread
            // and posts onDisconnect.
            if (socket != null) {
                socket.close();
                socket = null;
            }
            return true;
        } catch (IOException e) {
            // An IOException skips the remaining closes, so the streams and socket after the
            // failing step stay open, and false is returned.
            Logger.log(TAG, "Close port error!" + e.getMessage());
            return false;
        }
    }

    @Override
    public int readData(byte[] buffer) throws IOException {
        if (socket != null && inputStream != null) {
            try {
                int readCount = 0;
                // Does not block: when nothing is available it returns 0 and the buffer keeps its
                // old contents.
                if (inputStream.available() > 0) {
                    readCount = inputStream.read(buffer);
                }
                Logger.log(TAG, "printer data return : \t" + SDKUtils.bytesToHexString(buffer));
                return readCount;
            } catch (IOException e) {
                Logger.log(TAG, "Device connection device is lost");
                // A read error marks the port disconnected, posts onDisconnect and rethrows; the
                // port itself is not closed here.
                connected = false;
                if (callbackListener != null) {
                    SmallBackgroundExecutor.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callbackListener.onDisconnect();
                        }
                    });
                }
                throw e;
            }
        }
        // Without a socket or input stream it throws an IOException with no message.
        throw new IOException();
    }

    @Override
    public boolean writeDataImmediately(final byte[] data) throws IOException {
        try {
            // Returns false without writing when the socket or stream is missing or data is null
            // or empty; the flush sends each call out at once.
            if (socket != null && outputStream != null && data != null && data.length > 0) {
                outputStream.write(data, 0, data.length);
                outputStream.flush();
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            Logger.log(TAG, "EthernetPort.class writeDataImmediately method error!" + e.getMessage());
            // A write error marks the port disconnected, posts onDisconnect and rethrows, leaving
            // the reader threads running until closePort.
            connected = false;
            if (callbackListener != null) {
                SmallBackgroundExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callbackListener.onDisconnect();
                    }
                });
            }
            throw e;
        }
    }

    @Override
    public boolean writeDataImmediatelyVector(Vector<Byte> data) throws IOException {
        boolean isSuccess = false;
        try {
            // data must not be null, since size is called on it here before any check and clear is
            // called on it in finally.
            if (socket != null && outputStream != null && data.size() > 0) {
                byte[] bytes = SDKUtils.convertVectorByteToBytes(data);
                outputStream.write(bytes, 0, data.size());
                outputStream.flush();
                isSuccess = true;
            } else {
                isSuccess = false;
            }
        } catch (IOException e) {
            Logger.log(TAG, "EthernetPort.class writeDataImmediately method error!" + e.getMessage());
            connected = false;
            if (callbackListener != null) {
                SmallBackgroundExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callbackListener.onDisconnect();
                    }
                });
            }
            throw e;
        } finally {
            // The vector is emptied on every outcome, whether written, refused or failed, so the
            // caller cannot resend its contents from it.
            data.clear();
        }
        return isSuccess;
    }

    /**
     * Apply command
     *
     * @param command {@link PrinterCommand}
     */
    private void applyCommand(final PrinterCommand command) {
        // Stores the language both here and in printerDevices, then posts onSuccess with the
        // device; in openPort this is the listener's signal that the connection is ready.
        this.command = command;
        printerDevices.setCommand(command);
        if (callbackListener != null) {
            SmallBackgroundExecutor.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callbackListener.onSuccess(printerDevices);
                }
            });
        }
    }


    /**
     * Probes ESC, CPCL, TSC and ZPL in that order and applies the first language whose status
     * query returns anything but -1. Each probe can wait up to 2000 ms, so a printer that answers
     * none of them takes about 8 s before onFailure is posted.
     */
    private void detectCommand() throws IOException {
        PrinterCommand command = PrinterCommand.ESC;
        if (getPrinterStatus(command) == -1) {
            command = PrinterCommand.CPCL;
            if (getPrinterStatus(command) == -1) {
                command = PrinterCommand.TSC;
                if (getPrinterStatus(command) == -1) {
                    command = PrinterCommand.ZPL;
                    if (getPrinterStatus(command) == -1) {
                        notifyFailure();
                        return;
                    }
                }
            }
        }
        applyCommand(command);
    }


    /**
     * Posts onFailure on the main thread; without a listener it does nothing.
     */
    private void notifyFailure() {
        if (callbackListener != null) {
            SmallBackgroundExecutor.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callbackListener.onFailure();
                }
            });
        }
    }

}
