/*
 * Drives a printer over a serial device file: openPort opens the port at the configured baud rate
 * and starts a ReadThread, which copies every incoming byte into receiveBuffer under lock, wakes
 * waiters and flips the paused flag on flow-control bytes. Writes are cut into packetSize packets
 * that wait while paused and stop once connected is false. Each query clears receiveBuffer, sends
 * a request, then waits up to two seconds, polling the stream when no reader thread exists and
 * waiting on lock when one does. The PDF and bitmap methods render images and stream them as ESC
 * raster data or TSPL command sequences, and listener callbacks are posted to the main thread.
 */
package com.valvador.io;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.valvador.bean.PrinterDevices;
import com.valvador.utils.BitmapUtils;
import com.valvador.utils.CallbackListener;
import com.valvador.utils.SDKUtils;
import com.valvador.utils.SerialPortControl;

import app.printer.Logger;
import app.printer.PdfBitmaps;
import app.printer.PrinterCommand;
import app.printer.PrinterStatus;
import app.printer.SmallBackgroundExecutor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Uses the inputStream and outputStream inherited from PortManager, which openPort fills from the
 * serial port and closePort closes.
 */
public class SerialPrinter extends PortManager {
    public static final String TAG = "";
    /**
     * Written by the reader thread with the byte count of its latest read; -1 ends that thread.
     */
    public int readCount = 0;
    public String serialPortPath;
    public int baudRate;
    public CallbackListener callbackListener;
    /**
     * Chunk size handed to SDKUtils.getListByteArray; each element of the returned list is written
     * and flushed as one packet.
     */
    public int packetSize = 64;
    /**
     * Becomes true only after both streams exist and the reader thread is created; the write loops
     * break as soon as it is false, and the reader clears it at end of stream.
     */
    public boolean connected = false;
    /**
     * Set and cleared by the reader thread from flow-control bytes; while set, the write loops
     * sleep one second per pass without sending.
     */
    public boolean paused = false;
    public SerialPortControl serialPortControl = null;
    public PrinterCommand command = PrinterCommand.ESC;
    /**
     * The reader reads at most these 128 bytes per call and reuses the array on every pass, so
     * received data must be copied out before the next read.
     */
    public byte[] readBuffer  = new byte[128];
    public ReadThread readThread = null;
    /**
     * Guards receiveBuffer and is notified each time the reader appends, which is what ends the
     * timed waits in the query methods.
     */
    public final Object lock = new Object();
    /**
     * Holds every byte the reader has received since the last reset; each query resets it before
     * sending so it only sees the reply to its own request.
     */
    public ByteArrayOutputStream receiveBuffer = new ByteArrayOutputStream();
    public PrinterDevices printerDevices = null;

    /**
     * With a null device the fields stay at their defaults, so openPort's new File(null) throws
     * NullPointerException, which its generic catch turns into onFailure and closePort.
     */
    public SerialPrinter(PrinterDevices printerdevices) {
        if (printerdevices != null) {
            this.printerDevices = printerdevices;
            this.serialPortPath = printerdevices.getSerialPortPath();
            this.baudRate = printerdevices.getBaudRate();
            this.callbackListener = printerdevices.getCallbackListener();
        }
    }

    @Override
    synchronized public boolean writeDataImmediately(byte[] data) throws IOException {
        boolean success = false;
        List<byte[]> byteList = SDKUtils.getListByteArray(data, packetSize);
        int i = 0;
        try {
            while(i < byteList.size()) {
                if (paused) {
                    // Waiting does not advance i, so the same packet is retried after each
                    // one-second sleep until the reader sees the resume byte or the connection
                    // drops.
                    Thread.sleep(1000L);
                    Log.e(TAG, "Waiting to send..");
                } else {
                    outputStream.write(byteList.get(i), 0, byteList.get(i).length);
                    outputStream.flush();
                    i++;
                    // The 10 ms gap after each 64-byte packet paces the output so the printer has
                    // time to send a pause byte before more data arrives.
                    Thread.sleep(10L);
                }
                // Checked after each pass, including paused ones, so a disconnect during a pause
                // ends the wait instead of looping forever.
                if (!connected) {
                    Log.e(TAG, "Interrupt transmission");
                    break;
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if(i == byteList.size()) {
                success = true;
                Log.e(TAG, "send success");
            }
            byteList.clear();
        }
        return success;
    }

    @Override
    public boolean writeDataImmediatelyVector(Vector<Byte> data) throws IOException {
        boolean success = false;
        List<byte[]> byteList = SDKUtils.getListByteArray(SDKUtils.convertVectorByteToBytes(data), packetSize);
        int i = 0;
        try {
            while(i < byteList.size()) {
                if (paused) {
                    Thread.sleep(1000L);
                    Log.e(TAG, "Waiting to send..");
                } else {
                    outputStream.write(byteList.get(i), 0, byteList.get(i).length);
                    outputStream.flush();
                    i++;
                    Thread.sleep(10L);
                }
                if (!connected) {
                    Log.e(TAG, "Interrupt transmission");
                    break;
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if(i == byteList.size()) {
                success = true;
                Log.e(TAG, "send success");
            }
            byteList.clear();
        }
        return success;
    }

    /**
     * Does nothing without a listener; otherwise onFailure runs later on the main thread, not
     * inside the caller.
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
    @Override
    public boolean getConnectStatus() {
        return connected;
    }
    @Override
    public PrinterCommand getCommand() {
        return this.command;
    }
    @Override
    public void setCommand(PrinterCommand printerCommand) {
        this.command = printerCommand;
    }
    @Override
    synchronized public boolean openPort() {
        try {
            if (callbackListener != null) {
                SmallBackgroundExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callbackListener.onConnecting();
                    }
                });
            }

            File file = new File(serialPortPath);
            if (file.exists()) {
                serialPortControl = new SerialPortControl(file, baudRate, 0);
                inputStream = serialPortControl.getInputStream();
                outputStream = serialPortControl.getOutputStream();
                if (inputStream != null && outputStream != null) {
                    if (callbackListener != null) {
                        // The current command, ESC by default, is stored on printerDevices and
                        // reported through onSuccess only when a listener is set; with no listener
                        // the device bean keeps its own command.
                        applyCommand(command);
                    }
                    // Set before the reader starts, so a reader that hits end of stream at once
                    // leaves connected false rather than having it overwritten here.
                    connected = true;
                    this.readThread = new ReadThread();
                    this.readThread.start();
                    return true;
                }
            }
        }catch (IOException e) {
            notifyFailure();
        }catch (Exception e) {
            notifyFailure();
            Log.e(TAG, "OS File error" + e.getMessage());
        }
        // Shared exit for every failed branch, releasing whatever part of the port was opened
        // before the failure.
        closePort();
        return false;
    }

    // Probes the printer with each command language in turn and applies the first one that answers
    private void detectPrinterCommand() throws IOException {
        // Tries ESC, CPCL, TSC and ZPL in that order; each probe may wait up to two seconds, so a
        // printer that answers none keeps the caller for about eight seconds before onFailure.
        if(getPrinterStatus(PrinterCommand.ESC) == -1) {
            if(getPrinterStatus(PrinterCommand.CPCL) == -1) {
                if(getPrinterStatus(PrinterCommand.TSC) == -1) {
                    int status = getPrinterStatus(PrinterCommand.ZPL);
                    if (status != -1) {
                        applyCommand(PrinterCommand.ZPL);
                    } else {
                        notifyFailure();
                    }
                } else {
                    applyCommand(PrinterCommand.TSC);
                }
            } else {
                applyCommand(PrinterCommand.CPCL);
            }
        } else {
            applyCommand(PrinterCommand.ESC);
        }
    }

    @Override
    public int getPrinterStatus(PrinterCommand command) throws IOException {
        int length = -1;
        if(command == null) {
            return -1;
        } else if(outputStream == null || inputStream == null) {
            throw new IOException("Please connect the printer first");
        }
        synchronized (this.lock) {
            if (this.receiveBuffer != null && this.receiveBuffer.size() > 0) {
                this.receiveBuffer.reset();
            }
        }
        switch(command) {
            case ESC:
                // ESC, TSC and CPCL requests go straight to the stream, bypassing the packet
                // splitting and pause handling of writeDataImmediately; only ZPL goes through it.
                this.outputStream.write(new byte[]{0x10, 0x04, 0x02});
                break;
            case TSC:
                this.outputStream.write(new byte[]{0x1B, '!', '?', '\r', '\n'});
                break;
            case CPCL:
                this.outputStream.write(new byte[]{0x1B, 'h'});
                break;
            case ZPL:
                this.writeDataImmediately("~HS".getBytes());
                break;
        }
        byte[] inBuffer = null;
        // SystemClock.elapsedRealtime is monotonic, so the deadline is unaffected by wall-clock
        // changes; at an elapsedRealtime of 10000 the deadline is 12000, about 20 polls of 100 ms.
        long endTime = 2000L + SystemClock.elapsedRealtime();
        if (this.readThread == null) {
            do {
                if (inputStream.available() > 0) {
                    // The array is sized once from the first non-zero available count, and the
                    // loop ends as soon as a read returns more than zero bytes.
                    if (inBuffer == null)
                        inBuffer = new byte[inputStream.available()];
                    length = inputStream.read(inBuffer);
                }
                if (length > 0)
                    break;
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {

                }
            } while (endTime > SystemClock.elapsedRealtime());

        } else {
            synchronized (this.lock) {
                // ZPL always waits the full two seconds so a reply arriving in several pieces is
                // gathered; the others stop at the first bytes the reader delivers, rechecking the
                // deadline every 500 ms.
                if (command == PrinterCommand.ZPL) {
                    while(endTime > SystemClock.elapsedRealtime()) {
                        try {
                            this.lock.wait(1000L);
                        } catch (InterruptedException e) {
                        }
                    }
                } else {
                    while(this.receiveBuffer.size() == 0 && endTime > SystemClock.elapsedRealtime()) {
                        try {
                            this.lock.wait(500L);
                        } catch (InterruptedException e) {
                        }
                    }
                }
                if (receiveBuffer != null && receiveBuffer.size() > 0) {
                    length = receiveBuffer.size();
                    inBuffer = receiveBuffer.toByteArray();
                }
            }
        }
        if (length > 0) {
            return PrinterStatus.parseStatus(inBuffer, command);
        }
        return -1;
    }

    /**
     * Requires a non-null printerDevices, because the command is copied onto it before onSuccess
     * is posted with that device.
     */
    private void applyCommand(PrinterCommand command) {
        this.command = command;
        this.printerDevices.setCommand(command);
        if (callbackListener != null) {
            SmallBackgroundExecutor.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callbackListener.onSuccess(printerDevices);
                }
            });
        }
    }

    @Override
    synchronized public int readData(byte[] buffer) throws IOException{
        if (inputStream == null) {
            throw new IOException();
        }

        int length = 0;
        try{
            length = inputStream.read(buffer);

            Log.e(TAG, "read length" + length);
        }catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "connection device is lost");
            throw e;
        }
        return length;
    }
    @Override
    synchronized public boolean closePort() {
        try {
            if (readThread != null) {
                readThread.stopReading();
                // An interrupt during the reader's 10 ms sleep raises InterruptedException inside
                // it, so the reader posts onDisconnect on its way out.
                readThread.interrupt();
                readThread = null;
            }
            if (receiveBuffer != null) {
                // Closing a ByteArrayOutputStream has no effect, so the buffer stays usable if the
                // port is reopened.
                receiveBuffer.close();
            }
            if (null != inputStream) {
                inputStream.close();
            }
            if (null != outputStream) {
                outputStream.flush();
                outputStream.close();
            }
            if(serialPortControl != null) {
                serialPortControl.close();
                serialPortControl = null;
            }
            connected = false;
            return true;
        } catch (IOException e) {
            Log.e(TAG, "Close the steam or serial port error!", e);
            return false;
        }
    }

    @Override
    public int getPower() throws IOException {
        if(this.outputStream == null || this.inputStream == null) {
            throw new IOException("Please connect the printer first");
        }
        synchronized (this.lock) {
            if (this.receiveBuffer != null && this.receiveBuffer.size() > 0) {
                this.receiveBuffer.reset();
            }
        }
        this.writeDataImmediately(new byte[]{});
        byte[] inBuffer = null;
        long endTime = 2000L + SystemClock.elapsedRealtime();
        if (this.readThread == null) {
            do {
                if (this.inputStream.available() > 0) {
                    if (inBuffer == null)
                        inBuffer = new byte[this.inputStream.available()];
                    this.inputStream.read(inBuffer);
                }

                if (inBuffer != null && inBuffer.length > 0)
                    break;
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {

                }
            } while (endTime > SystemClock.elapsedRealtime());

        } else {
            synchronized (this.lock) {
                while(this.receiveBuffer.size() == 0 && endTime > SystemClock.elapsedRealtime()) {
                    try {
                        this.lock.wait(500L);
                    } catch (InterruptedException e) {
                    }
                }
                if (receiveBuffer != null && receiveBuffer.size() > 0) {
                    inBuffer = receiveBuffer.toByteArray();
                }
            }
        }
        if (inBuffer != null && inBuffer.length > 0) {
            // The byte values 0x31 through 0x35 return 1 through 5; any other first byte is
            // returned as its unsigned value 0 to 255, and no reply returns -1.
            if (inBuffer[0] == 0x31)
                return 1;
            else if (inBuffer[0] == 0x32)
                return 2;
            else if (inBuffer[0] == 0x33)
                return 3;
            else if (inBuffer[0] == 0x34)
                return 4;
            else if (inBuffer[0] == 0x35)
                return 5;
            else
                return 0xFF & inBuffer[0];
        } else
            return -1;
    }
    @Override
    public String getPrinterModel(PrinterCommand command) throws IOException {
        if(command == null) {
            return "";
        }
        synchronized (this.lock) {
            if (this.receiveBuffer != null && this.receiveBuffer.size() > 0) {
                this.receiveBuffer.reset();
            }
        }
        switch(command) {
            case ESC:
                this.writeDataImmediately(new byte[]{});
                break;
            case TSC:
                this.writeDataImmediately(new byte[]{});
                break;
            case CPCL:
                this.writeDataImmediately(new byte[]{});
                break;
        }
        byte[] inBuffer = null;
        long endTime = 2000L + SystemClock.elapsedRealtime();
        if (this.readThread == null) {
            // This loop has no early exit, so it always runs until the two-second deadline.
            do {
                if (inputStream.available() > 0) {
                    if (inBuffer == null)
                        inBuffer = new byte[inputStream.available()];
                    inputStream.read(inBuffer);
                }
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {

                }
            } while (endTime > SystemClock.elapsedRealtime());
        } else {
            synchronized (this.lock) {
                // With a reader thread this waits the full two seconds regardless of when bytes
                // arrive, so a multi-part reply is collected.
                while(endTime > SystemClock.elapsedRealtime()) {
                    try {
                        this.lock.wait(500L);
                    } catch (InterruptedException e) {

                    }
                }
            }
        }
        if (receiveBuffer != null && receiveBuffer.size() > 0) {
            Logger.log("model length" + receiveBuffer.size());
            return receiveBuffer.toString();
        }
        return null;
    }
    @Override
    public byte[] getUuid() throws IOException {
        synchronized (this.lock) {
            if (this.receiveBuffer.size() > 0) {
                this.receiveBuffer.reset();
            }
        }
        this.writeDataImmediately(new byte[]{});
        byte[] inBuffer = null;
        long endTime = 2000L + SystemClock.elapsedRealtime();
        if (this.readThread == null) {
            int length = 0;
            do {
                if (inputStream.available() > 0) {
                    inBuffer = new byte[inputStream.available()];
                    length = inputStream.read(inBuffer);
                }
                if (length > 0)
                    break;
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {

                }
            } while (endTime > SystemClock.elapsedRealtime());
        } else {
            synchronized (this.lock) {
                while(this.receiveBuffer.size() == 0 && endTime > SystemClock.elapsedRealtime()) {
                    try {
                        this.lock.wait(500L);
                    } catch (InterruptedException e) {

                    }
                }
                if (this.receiveBuffer != null && this.receiveBuffer.size() > 0) {
                   return receiveBuffer.toByteArray();
                }
            }
        }
        return null;
    }

    @Override
    public PrinterDevices getPrinterDevices() {
        return this.printerDevices;
    }

    /**
     * Non-static, so it shares the printer's streams, buffers, flags and lock. Exactly one
     * instance exists per open port, created by openPort and dropped by closePort.
     */
    public class ReadThread extends Thread {

        public boolean running = true;
        /**
         * Only clears the flag; a read already blocked keeps blocking until data, end of stream or
         * an exception arrives.
         */
        public void stopReading(){
            running = false;
        }

        @Override
        public void run() {
            try {
                while (running) {
                    readCount = inputStream.read(readBuffer);
                    // End of stream ends the thread quietly: connected becomes false but no
                    // onDisconnect is posted.
                    if (readCount == -1) {
                        connected = false;
                        break;
                    }
                    if (readCount <= 0) {
                        continue;
                    }
                    // The pause flag, the buffer append and notifyAll happen together under lock,
                    // so a waiting query wakes only after the new bytes are in receiveBuffer.
                    synchronized (lock) {
                        // XOFF (19) pauses sending, XON (17) resumes it
                        for (int i = 0; i < readCount; i++) {
                            if (readBuffer[i] == 19) {
                                paused = true;
                            } else if (readBuffer[i] == 17) {
                                paused = false;
                            }
                        }
                        // Copies only the readCount bytes, giving the callback its own array while
                        // readBuffer is reused by the next read.
                        final byte[] data = SDKUtils.subBytes(readBuffer, 0, readCount);
                        receiveBuffer.write(data);
                        lock.notifyAll();
                        // Sleeping while still holding lock delays the woken query by 10 ms, which
                        // gives more of a reply time to arrive before it reads the buffer.
                        Thread.sleep(10L);
                        if (callbackListener != null) {
                            SmallBackgroundExecutor.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    callbackListener.onReceive(data);
                                }
                            });
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, including a failed read or the interrupt from closePort, ends the
                // loop and posts onDisconnect.
                if (callbackListener != null) {
                    SmallBackgroundExecutor.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callbackListener.onDisconnect();
                        }
                    });
                }
            }
        }
    }

    @Override
    public boolean writePDFToEsc(final File pdfFile, final int printWidth) throws Exception {
        Bitmap[] fullbmps = PdfBitmaps.renderAllPages(pdfFile, printWidth);
        if (fullbmps == null)
            return false;
        for (int i = 0; i < fullbmps.length; i++) {
            writeDataImmediately(PdfBitmaps.toGsRasterBytes(fullbmps[i]));
            if (i == fullbmps.length - 1)
                return true;
        }
        writeDataImmediately(new byte[] {});
        return false;
    }

    @Override
    public boolean writePDFToTsc(File pdfFile, int printWidth, int gap, boolean cutter, boolean is203Dpi, boolean compression, int cutHeight) throws Exception  {
        if (pdfFile == null) {
            throw new Exception("File cannot be empty");
        }
        if (TextUtils.isEmpty(String.valueOf(printWidth))) {
            throw new Exception("printWidth cannot be empty");
        }
        if (TextUtils.isEmpty(String.valueOf(gap))) {
            throw new Exception("gap cannot be empty");
        }
        if (TextUtils.isEmpty(String.valueOf(cutHeight))) {
            throw new Exception("cutHeight cannot be empty");
        }
        Bitmap[] fullbmps = PdfBitmaps.renderAllPages(pdfFile, printWidth);
        if (fullbmps == null)
            return false;
        // The non-short-circuit | evaluates both sides but gives the same result as ||: a gap or a
        // zero cutHeight prints each page whole, otherwise pages are cut into strips of cutHeight
        // rows.
        if (cutHeight == 0 | gap > 0) {
            for (int z = 0; z < fullbmps.length; z++) {
                // Sizes in millimetres come from pixels divided by dots per millimetre, 8 at 203
                // dpi and 12 otherwise, truncating: a 576 by 1000 pixel page at 203 dpi gives SIZE
                // 72 mm,125 mm.
                writeDataImmediately(new StringBuilder().append("\r\nSIZE ").append(fullbmps[z].getWidth() / (is203Dpi ? 8 : 12)).append(" mm,").append(fullbmps[z].getHeight() / (is203Dpi ? 8 : 12)).append(" mm\r\n").toString().getBytes("GB18030"));
                StringBuilder printersetting = new StringBuilder().append("GAP ").append(gap).append(" mm,0 mm\r\n");
                if (cutter) {
                    // The cutter is enabled only for the final page, so every page before it stays
                    // joined.
                    if (z == fullbmps.length - 1) {
                        writeDataImmediately("SET CUTTER 1\r\n".getBytes("GB18030"));
                    } else {
                        writeDataImmediately("SET CUTTER OFF\r\n".getBytes("GB18030"));
                    }
                } else {
                    writeDataImmediately("SET CUTTER OFF\r\n".getBytes("GB18030"));
                }
                writeDataImmediately(printersetting.toString().getBytes("GB18030"));
                writeDataImmediately("CLS\r\n".getBytes("GB18030"));
                if (compression) {
                    writeDataImmediately(PdfBitmaps.toTsplCompressedBitmapBytes(fullbmps[z]));
                } else {
                    writeDataImmediately(PdfBitmaps.toTsplBitmapBytes(fullbmps[z]));
                }
                writeDataImmediately("PRINT 1\r\n".getBytes("GB18030"));
                if (z == fullbmps.length - 1)
                    return true;
            }
        } else {
            for (int z = 0; z < fullbmps.length; z++) {
                List<Bitmap> splits = splitBitmap(fullbmps[z], cutHeight);
                for (int i = 0; i < splits.size(); i++) {
                    writeDataImmediately(new StringBuilder().append("\r\nSIZE ").append(splits.get(i).getWidth() / (is203Dpi ? 8 : 12)).append(" mm,").append(splits.get(i).getHeight() / (is203Dpi ? 8 : 12)).append(" mm\r\n").toString().getBytes("GB18030")); //TSC set size
                    // Only the last strip of the last page turns the cutter on; every other strip
                    // is sent with the cutter off and zero gap so the strips print as one
                    // continuous run.
                    if (cutter && i == splits.size() - 1 && z == fullbmps.length - 1) {
                        writeDataImmediately("SET CUTTER 1\r\n".getBytes("GB18030"));
                    } else {
                        writeDataImmediately("SET CUTTER OFF\r\n".getBytes("GB18030"));
                    }
                    writeDataImmediately("GAP 0 mm,0 mm\r\n".getBytes("GB18030"));
                    writeDataImmediately("CLS\r\n".getBytes("GB18030"));
                    if (compression) {
                        writeDataImmediately(PdfBitmaps.toTsplCompressedBitmapBytes(splits.get(i)));
                    } else {
                        writeDataImmediately(PdfBitmaps.toTsplBitmapBytes(splits.get(i)));
                    }
                    writeDataImmediately("PRINT 1\r\n".getBytes("GB18030"));
                }
                if (z == fullbmps.length - 1) {
                    splits.clear();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Keeps the full width and copies rows top to top+splitHeight; Bitmap.createBitmap throws
     * IllegalArgumentException if that range passes the bitmap's bottom.
     */
    public static Bitmap cropBitmap(Bitmap bitmap, int top, int splitHeight) {
        int w = bitmap.getWidth(); // 得到图片的宽，高
        int h = bitmap.getHeight();
        Log.e(String.valueOf(w), String.valueOf(h));
        return Bitmap.createBitmap(bitmap, 0, top, w, splitHeight, null, false);
    }
    /**
     * Cuts full-height strips first, then one shorter remainder strip: a 1000-row bitmap with
     * splitHeight 300 gives strips at 0, 300 and 600 of 300 rows plus one of 100 rows at 900. A
     * splitHeight of zero throws ArithmeticException from the modulo, and a splitHeight above the
     * height yields one strip of the whole bitmap.
     */
    public static List<Bitmap> splitBitmap(Bitmap bitmap, int splitHeight) {
        List<Bitmap> listBitmap = new ArrayList<Bitmap>();
        int h = bitmap.getHeight();
        int remainder = h % splitHeight;
        for (int i = 0; i < (h - remainder); i += splitHeight) {
            listBitmap.add(cropBitmap(bitmap, i, splitHeight));
        }
        if (remainder > 0) {
            listBitmap.add(cropBitmap(bitmap, h - remainder, remainder));
        }
        return listBitmap;
    }

    @Override
    public boolean writeBitmapToTsc(final Bitmap bmp, int printWidth, boolean cutter, boolean is203Dpi, boolean compression, int cutHeight) throws Exception  {
        if (bmp == null) {
            throw new Exception("Bitmap cannot be empty");
        }
        if (TextUtils.isEmpty(String.valueOf(printWidth))) {
            throw new Exception("printWidth cannot be empty");
        }
        if (TextUtils.isEmpty(String.valueOf(cutHeight))) {
            throw new Exception("cutHeight cannot be empty");
        }
        // Rounds the width up to a multiple of 8 pixels: 570 becomes 576. The height keeps the
        // aspect ratio with integer division, so a 400 by 300 bitmap scales to 576 by 432.
        int pagewidth = (printWidth + 7) / 8 * 8;
        int pageheight = bmp.getHeight() * pagewidth / bmp.getWidth();
        Log.d("BMP", "bmp.getWidth() " + bmp.getWidth());
        Bitmap[] fullbmps = new Bitmap[] { BitmapUtils.scaleBitmap(bmp, pagewidth, pageheight) };
        // A cutHeight of zero becomes the full scaled height, giving a single strip and keeping
        // splitHeight from being zero in splitBitmap.
        List<Bitmap> splits = splitBitmap(fullbmps[0], cutHeight == 0 ? fullbmps[0].getHeight() : cutHeight);
        for (int i = 0; i < splits.size(); i++) {
            writeDataImmediately(new StringBuilder().append("\r\nSIZE ").append(splits.get(i).getWidth() / (is203Dpi ? 8 : 12)).append(" mm,").append(splits.get(i).getHeight() / (is203Dpi ? 8 : 12)).append(" mm\r\n").toString().getBytes("GB18030")); //TSC set size
            writeDataImmediately("GAP 0 mm,0 mm\r\n".getBytes("GB18030"));
            // Only the last strip turns the cutter on.
            if (cutter && i == splits.size() - 1) {
                writeDataImmediately("SET CUTTER 1\r\n".getBytes("GB18030"));
            } else {
                writeDataImmediately("SET CUTTER OFF\r\n".getBytes("GB18030"));
            }
            writeDataImmediately("CLS\r\n".getBytes("GB18030"));
            if (compression) {
                writeDataImmediately(PdfBitmaps.toTsplCompressedBitmapBytes(splits.get(i)));
            } else {
                writeDataImmediately(PdfBitmaps.toTsplBitmapBytes(splits.get(i)));
            }
            writeDataImmediately("PRINT 1\r\n".getBytes("GB18030"));
            if (i == splits.size() - 1)
                return true;
        }
        return false;
    }
}
