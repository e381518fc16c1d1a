/*
 * Connects to a printer over a Bluetooth RFCOMM socket and moves bytes both ways through the
 * socket streams. openPort must succeed before writes or status queries: it opens the streams and
 * starts ReadThread. ReadThread copies each incoming chunk into responseBuffer under lock and also
 * hands it to the listener. getPrinterStatus clears that shared buffer, sends a query and waits on
 * lock until the read thread appends a reply or 2 seconds pass. Every listener event is posted
 * through SmallBackgroundExecutor.runOnMainThread, and the connected flag is cleared both by
 * closePort and by the read thread when its stream ends.
 */
package com.valvador.io;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import app.printer.Logger;
import app.printer.PrinterCommand;
import app.printer.PrinterStatus;
import app.printer.SmallBackgroundExecutor;

import com.valvador.bean.PrinterDevices;
import com.valvador.utils.CallbackListener;
import com.valvador.utils.SDKUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.UUID;
import java.util.Vector;

/**
 * Classic Bluetooth IO port: an RFCOMM socket to the serial port profile of the printer.
 */
public class BluetoothPort extends PortManager {
    public static final String TAG = "BluetoothPort";
    /**
     * Service UUID that both the secure and the insecure socket creation look up on the remote
     * device.
     */
    public static final UUID SERIAL_PORT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public PrinterDevices printerDevices;
    public String macAddress;
    /**
     * True selects createRfcommSocketToServiceRecord, an authenticated and encrypted link; false
     * selects the insecure variant.
     */
    public boolean safety;
    public CallbackListener callbackListener;
    public PrinterCommand command;
    public BluetoothSocket socket;
    /**
     * Read by getConnectStatus; true only from a successful openPort until closePort or the end of
     * the read loop.
     */
    public boolean connected;
    public ReadThread readThread;
    /**
     * Reused by every read, so each onReceive carries at most 128 bytes.
     */
    public final byte[] readBuffer = new byte[128];
    /**
     * Monitor for responseBuffer: the read thread appends and notifies under it, and
     * getPrinterStatus resets the buffer and waits on it.
     */
    public final Object lock = new Object();
    public ByteArrayOutputStream responseBuffer = new ByteArrayOutputStream();

    /**
     * With null printerDevices every field stays null or false, so a later openPort throws inside
     * its try and reports onFailure.
     */
    public BluetoothPort(PrinterDevices printerDevices) {
        if (printerDevices != null) {
            this.printerDevices = printerDevices;
            this.macAddress = printerDevices.getMacAddress();
            this.safety = printerDevices.isSafety();
            this.callbackListener = printerDevices.getCallbackListener();
            this.command = printerDevices.getCommand();
        }
    }

    /**
     * Reports every read with onReceive, and onDisconnect once the stream ends or fails.
     */
    public class ReadThread extends Thread {
        @Override
        public void run() {
            try {
                int count;
                // read blocks until data arrives; -1 means the remote side closed the stream, and
                // closing the socket makes read throw, so either case ends the loop.
                while ((count = inputStream.read(readBuffer)) != -1) {
                    // Copies exactly count bytes, because the next read overwrites readBuffer
                    // while the main-thread callback may still be pending.
                    final byte[] data = SDKUtils.subBytes(readBuffer, 0, count);
                    // Under lock so getPrinterStatus sees each chunk whole; notifyAll wakes its
                    // wait early instead of leaving it to run out the 2 seconds.
                    synchronized (lock) {
                        responseBuffer.write(data);
                        lock.notifyAll();
                    }
                    if (callbackListener != null) {
                        SmallBackgroundExecutor.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callbackListener.onReceive(data);
                            }
                        });
                    }
                }
            } catch (IOException e) {
                Logger.log(TAG, "read end:" + e.getMessage());
            }
            // Reached after end of stream or a read error, so the flag clears even when the port
            // was not closed through closePort.
            connected = false;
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

    @Override
    public boolean openPort() {
        if (callbackListener != null) {
            SmallBackgroundExecutor.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callbackListener.onConnecting();
                }
            });
        }
        try {
            // getRemoteDevice throws on a malformed address; that and any later failure,
            // socket.connect included, lands in the catch.
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(macAddress);
            socket = safety ? device.createRfcommSocketToServiceRecord(SERIAL_PORT_UUID)
                    : device.createInsecureRfcommSocketToServiceRecord(SERIAL_PORT_UUID);
            // connect blocks the calling thread until the link is up or it throws.
            socket.connect();
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            printerDevices.setBlueName(device.getName());
            // When no language has been chosen, ESC is used; the choice is written back to
            // printerDevices so the caller sees it.
            command = command == null ? PrinterCommand.ESC : command;
            printerDevices.setCommand(command);
            // Set before the read thread starts, so a stream that ends at once still leaves the
            // flag false.
            connected = true;
            readThread = new ReadThread();
            readThread.start();
            if (callbackListener != null) {
                SmallBackgroundExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callbackListener.onSuccess(printerDevices);
                    }
                });
            }
            return true;
        } catch (Exception e) {
            Logger.log(TAG, "Bluetooth conn fail:" + e.getMessage());
        }
        // Releases a socket that was created but failed to connect or to give its streams;
        // onFailure is reported instead of onSuccess.
        closePort();
        if (callbackListener != null) {
            SmallBackgroundExecutor.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callbackListener.onFailure();
                }
            });
        }
        return false;
    }

    /**
     * Closing the socket ends the read thread, which then reports onDisconnect.
     */
    @Override
    public synchronized boolean closePort() {
        // Cleared first so getConnectStatus reports false even if close throws.
        connected = false;
        try {
            if (socket != null) {
                socket.close();
                // Nulled so a second closePort does nothing and returns true.
                socket = null;
            }
            return true;
        } catch (IOException e) {
            Logger.log(TAG, "Close port error!" + e.getMessage());
            return false;
        }
    }

    @Override
    public boolean getConnectStatus() {
        return connected;
    }

    @Override
    public PrinterCommand getCommand() {
        return command;
    }

    @Override
    public void setCommand(PrinterCommand command) {
        this.command = command;
    }

    @Override
    public boolean writeDataImmediately(byte[] data) throws IOException {
        // Stays false when nothing is written: no stream, null data or zero length.
        boolean ok = false;
        try {
            if (outputStream != null && data != null && data.length > 0) {
                outputStream.write(data);
                outputStream.flush();
                ok = true;
            }
        } finally {
            // The anonymous Runnable needs an effectively final copy; the finally posts
            // onWriteComplete(false) even when write or flush throws, before the exception
            // propagates.
            final boolean result = ok;
            if (callbackListener != null) {
                SmallBackgroundExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callbackListener.onWriteComplete(result);
                    }
                });
            }
        }
        return ok;
    }

    @Override
    public boolean writeDataImmediatelyVector(Vector<Byte> data) throws IOException {
        // A null vector becomes a null array, which writeDataImmediately answers with false.
        return writeDataImmediately(SDKUtils.convertVectorByteToBytes(data));
    }

    /**
     * Sends the status query of the command language and parses the reply with PrinterStatus; -1
     * when no reply comes within 2 seconds. A ZPL reply has several lines, so it is collected for
     * the whole 2 seconds.
     */
    @Override
    public int getPrinterStatus(PrinterCommand command) throws IOException {
        // A null command gives -1 before the connection is checked.
        if (command == null) {
            return -1;
        } else if (outputStream == null) {
            throw new IOException("Please connect Printer first...");
        }
        byte[] query;
        // Query bytes per language; any value other than ESC, TSC or CPCL sends the ~HS text.
        switch (command) {
            case ESC:
                query = new byte[]{0x10, 0x04, 0x02};
                break;
            case TSC:
                query = new byte[]{0x1B, '!', '?', '\r', '\n'};
                break;
            case CPCL:
                query = new byte[]{0x1B, 'h'};
                break;
            default:
                query = "~HS".getBytes();
                break;
        }
        byte[] response = null;
        // Holding lock from reset through the write means no chunk can be appended until wait
        // releases the lock, so the buffer starts empty for this query.
        synchronized (lock) {
            responseBuffer.reset();
            outputStream.write(query);
            outputStream.flush();
            // Absolute deadline; each wait gets only the time left, so a wakeup 500 ms in leaves
            // left = 1500 and early wakeups never stretch the 2 seconds.
            long timeout = System.currentTimeMillis() + 2000L;
            long left;
            // Non-ZPL queries stop at the first bytes received; ZPL keeps waiting until the
            // deadline so all of its lines are collected.
            while ((command == PrinterCommand.ZPL || responseBuffer.size() == 0)
                    && (left = timeout - System.currentTimeMillis()) > 0) {
                try {
                    lock.wait(left);
                } catch (InterruptedException e) {
                    // An interrupt stops the waiting; whatever was buffered so far is still
                    // parsed.
                    break;
                }
            }
            if (responseBuffer.size() > 0) {
                response = responseBuffer.toByteArray();
            }
        }
        // No byte before the deadline gives -1; otherwise PrinterStatus decodes the reply for that
        // language.
        return response == null ? -1 : PrinterStatus.parseStatus(response, command);
    }
}
