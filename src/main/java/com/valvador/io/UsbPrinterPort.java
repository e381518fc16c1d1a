/*
 * Drives a USB printer through Android's USB host API. It finds the device, asks for permission,
 * claims an interface with a bulk OUT and a bulk IN endpoint, and then sends commands, rasterised
 * bitmaps and PDF pages over them. Permission results and detach events arrive through
 * UsbReceiver, which either reopens the port or marks it disconnected. Replies are read in one of
 * two ways: by polling the IN endpoint directly, or, once openPort has started ReadThread, from
 * the shared buffer that the thread fills under lock and signals with notifyAll. Each query method
 * clears that buffer, writes a request and then waits up to a deadline for bytes.
 */
package com.valvador.io;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.valvador.bean.PrinterDevices;
import com.valvador.utils.BitmapUtils;
import com.valvador.utils.CallbackListener;
import com.valvador.utils.SDKUtils;

import app.printer.HexUtils;
import app.printer.Logger;
import app.printer.PdfBitmaps;
import app.printer.PrinterCommand;
import app.printer.PrinterStatus;
import app.printer.SmallBackgroundExecutor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class UsbPrinterPort extends PortManager {
    public static final String TAG = "";
    /**
     * The same action string goes into the permission PendingIntent in openPort and into the
     * receiver's filter. Both must stay equal, or permission results never reach UsbReceiver.
     */
    public static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    public Context context;
    public UsbManager usbManager;
    //bulkTransfer 每次传输数据的时候最多64个字节，分多次传输
    public int packetSize = 64;
    //打印机、端口的usbInterface
    public UsbInterface usbInterface;
    //接口连接
    public UsbDeviceConnection usbConnection;
    //获取到的打印机
    public UsbDevice usbDevice;
    /**
     * Volatile because UsbReceiver and closePort clear it on other threads, while the packet send
     * loops read it after each transfer so they can stop early.
     */
    public volatile boolean connected = false;
    //写入通道
    public UsbEndpoint outEndpoint;
    //读取通道
    public UsbEndpoint inEndpoint;
    /**
     * Built in openPort only when permission is missing; the broadcast it triggers comes back to
     * UsbReceiver.
     */
    public PendingIntent permissionIntent;
    /**
     * Every listener call in this class is posted through SmallBackgroundExecutor.runOnMainThread.
     * A null listener disables notifications, and in openPort it also skips choosing the command
     * language.
     */
    public CallbackListener callbackListener;
    //打印机指令 如TSC ESC CPCL ZPL
    public PrinterCommand command = null;
    //扫描出来的打印机对象
    public PrinterDevices printerDevices = null;
    /**
     * Monitor guarding buffer. ReadThread appends replies and calls notifyAll under it, and the
     * query methods reset the buffer and wait on it.
     */
    public final Object lock = new Object();
    /**
     * Accumulates reply bytes from ReadThread. It is cleared only by the reset at the start of
     * each query, so a query sees everything that arrived after its own reset.
     */
    public ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    /**
     * Scratch array used only by ReadThread for each bulk read, before the received part is
     * appended to buffer.
     */
    public byte[] readBuffer = new byte[64];
    /**
     * Null until openPort succeeds and null again after closePort. The query methods check it to
     * choose between direct polling and waiting on the shared buffer.
     */
    public ReadThread readThread = null;

    /**
     * Picks the first attached device whose vendor id and product id both match; if none matches,
     * usbDevice stays null and openPort later reports failure. This constructor does not register
     * UsbReceiver, and a null command here makes openPort probe for the language.
     */
    public UsbPrinterPort(Context context, int productId, int vendorid, CallbackListener callbackListener, PrinterCommand command) {
        this.context = context;
        this.callbackListener = callbackListener;
        this.command = command;
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        Iterator<UsbDevice> iterator = deviceList.values().iterator();
        while (iterator.hasNext()) {
            UsbDevice usbDevice = iterator.next();
            //判断对应的打印机型号 如果扫描结果符合的话 进行赋值
            if(usbDevice.getVendorId() == vendorid && usbDevice.getProductId() == productId){
                this.usbDevice = usbDevice;
                break;
            }
        }
    }

    /**
     * Nothing is assigned when printerDevices is null; otherwise the device, context and listener
     * are taken from the scanned entry.
     */
    public UsbPrinterPort(PrinterDevices printerDevices) {
        if (printerDevices != null) {
            this.printerDevices = printerDevices;
            this.context = printerDevices.getContext();
            this.usbDevice = printerDevices.getUsbDevice();
            this.callbackListener = printerDevices.getCallbackListener();
            //默认使用TSC指令
            this.command = PrinterCommand.TSC;
            // Registering here lets a permission grant reopen the port and a detach event mark it
            // disconnected.
            registerUsbReceiver(context);
        }
    }


    /**
     * 根据打印机回复结果判断对应的value 然后赋值
     *
     * @throws IOException
     */
    private void detectCommand() throws IOException {
        // Probes the languages in the fixed order ESC, CPCL, TSC, ZPL and keeps the first whose
        // status query returns something other than -1. For example, if ESC and CPCL both time out
        // but TSC answers, TSC is applied. Each probe can wait about two seconds, so a silent
        // printer takes roughly eight seconds before onFailure is reported.
        PrinterCommand value = PrinterCommand.ESC;
        if (getPrinterStatus(PrinterCommand.ESC) == -1) {
            if (getPrinterStatus(PrinterCommand.CPCL) == -1) {
                if (getPrinterStatus(PrinterCommand.TSC) == -1) {
                    if (getPrinterStatus(PrinterCommand.ZPL) == -1) {
                        // No language answered, so the current command value is left as it was.
                        notifyFailure();
                        return;
                    } else {
                        value = PrinterCommand.ZPL;
                        applyCommand(value);
                    }
                } else {
                    value = PrinterCommand.TSC;
                    applyCommand(value);
                }

            } else {
                value = PrinterCommand.CPCL;
                applyCommand(value);
            }
        } else {
            applyCommand(value);
        }
    }

    /**
     * Does nothing when no listener is set. It is reached on permission denial, on a failed open
     * and when detection gets no answer.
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

    /**
     * Issues a class-specific control transfer on the claimed interface, with the interface number
     * shifted into the high byte of wIndex (interface 0 gives 0, interface 1 gives 256). The first
     * two reply bytes are skipped and the rest is decoded with the platform charset, so a 40-byte
     * reply yields a 38-character string. A zero or negative transfer count gives an empty string.
     * usbInterface must already be set, which openPort ensures before calling this.
     */
    public String readDeviceId() throws IOException {
        if (usbConnection == null) {
            throw new IOException("no connect");
        }

        int interfaceIndex = usbInterface.getId();
        int wIndex = interfaceIndex << 8;
        byte[] rawBytes = new byte[256];
        int transferred = usbConnection.controlTransfer(0xA1, // bRequestType
                0x00, // bRequest
                0, // wValue
                wIndex, // wIndex
                rawBytes, // data
                256, // wLength
                2000 // timeout, 2000 ms
        );
        String deviceId = "";
        if (transferred > 0) {
            Logger.log("hex \t", HexUtils.toHexString(rawBytes));
            deviceId = new String(rawBytes, 2, transferred - 2);
            Logger.log(deviceId);
        }
        return deviceId;
    }

    /**
     * 获取打印机类型
     *
     * @param command
     * @return
     * @throws IOException
     */
    @Override
    public String getPrinterModel(PrinterCommand command) throws IOException {
        // Returns an empty string without any I/O when no command is given.
        if (command == null) {
            return "";
        }
        // Clears stale reply bytes before the request is sent, so the wait below sees only bytes
        // that arrive afterwards. The reset happens under lock because ReadThread appends under
        // the same lock.
        synchronized (lock) {
            if (buffer.size() > 0) {
                buffer.reset();
                Logger.log(TAG, "byteArrayOutputStream getPrinterModel reset size:" + buffer.size());
            }
        }
        // ZPL has no case here, so nothing is written before the wait for that language.
        switch (command) {
            case ESC:
                writeDataImmediately(new byte[]{});
                break;
            case TSC:
                writeDataImmediately(new byte[]{});
                break;
            case CPCL:
                writeDataImmediately(new byte[]{});
                break;
        }
        // The deadline is fixed two seconds after the request, and both read branches stop at it.
        long queryTime = SystemClock.elapsedRealtime() + 2000;
        int len = -1;
        // This local array shadows the field. In the waiting branch, this.buffer is the shared
        // reply buffer and buffer receives the snapshot that is decoded.
        byte[] buffer = new byte[32];

        // 无读取线程
        if (readThread == null) {
            // With no read thread, the IN endpoint is polled directly for up to 32 bytes per
            // attempt, pausing 100 ms between empty reads. Each bulkTransfer can block for up to
            // its own 2000 ms timeout, so the loop may run past the deadline by that much.
            do {
                if (inEndpoint == null) {
                    throw new IOException("Please connect Printer first...");
                }
                len = usbConnection.bulkTransfer(inEndpoint, buffer, 32, 2000);
                if (len > 0) break;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            } while (queryTime > SystemClock.elapsedRealtime());

        } else {
            // 循环等待查询数据回复
            synchronized (lock) {
                // wait releases lock so ReadThread can append and call notifyAll. The 500 ms
                // timeout makes the loop recheck the deadline even without a notification. The
                // first non-empty snapshot is taken whole, whatever its length.
                do {
                    while (this.buffer.size() == 0 && queryTime > SystemClock.elapsedRealtime()) {
                        try {
                            lock.wait(500);
                        } catch (InterruptedException e) {
                        }
                    }
                    if (this.buffer != null && this.buffer.size() > 0) {
                        len = this.buffer.size();
                        buffer = this.buffer.toByteArray();
                        break;
                    }
                } while (queryTime > SystemClock.elapsedRealtime());
            }
            if (buffer != null)
                Logger.log("model length" + len + "\thex:\t" + HexUtils.toHexString(buffer));
        }
        String model = "";
        if (len > 0) {
            // Only the first len bytes are decoded, so in direct mode the unused tail of the
            // 32-byte array is dropped.
            model = new String(SDKUtils.subBytes(buffer, 0, len));
        }
        return model;
    }

    /**
     * 获取打印机状态
     *
     * @param command
     * @return
     * @throws IOException
     */
    @Override
    public int getPrinterStatus(PrinterCommand command) throws IOException {
        // Unlike the other queries, this one checks all three connection fields up front and
        // throws before touching the buffer.
        if (outEndpoint == null || inEndpoint == null || usbConnection == null) {
            throw new IOException("Please connect Printer First...");
        }
        if (command == null) {
            // -1 is the shared no-answer value that detectCommand tests against.
            return -1;
        }

        synchronized (lock) {
            if (buffer.size() > 0) {
                buffer.reset();
                Logger.log(TAG, "byteArrayOutputStream getPrinterStatus reset size:" + buffer.size());
            }
        }

        // Each language gets its own status request. ESC, TSC and CPCL requests go out as one bulk
        // transfer with a 1000 ms timeout, and the result of that transfer is not checked. ZPL
        // goes through the packetised writeDataImmediately.
        switch (command) {
            case ESC:
                usbConnection.bulkTransfer(outEndpoint, new byte[]{0x10, 0x04, 0x02}, 3, 1000);
                break;
            case TSC:
                Logger.log(TAG, " getPrinterStatus TSC bulkTransfer:" + inEndpoint);
                usbConnection.bulkTransfer(outEndpoint, new byte[]{0x1B, '!', '?', '\r', '\n'}, 5, 1000);
                break;
            case CPCL:
                usbConnection.bulkTransfer(outEndpoint, new byte[]{0x1B, 'h'}, 2, 1000);
                break;
            case ZPL:
                writeDataImmediately("~HS".getBytes());
                break;
        }
        long queryTime = SystemClock.elapsedRealtime() + 2000;
        int len = -1;
        // In direct mode only a single status byte is read.
        byte[] buffer = new byte[1];

        // 无读取线程
        if (readThread == null) {
            // Same direct polling as getPrinterModel, but one byte per read.
            do {
                if (inEndpoint == null) {
                    throw new IOException("Please connect Printer first...");
                }
                Logger.log(TAG, " getPrinterStatus bulkTransfer:" + inEndpoint);
                len = usbConnection.bulkTransfer(inEndpoint, buffer, 1, 2000);
                if (len > 0) break;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            } while (queryTime > SystemClock.elapsedRealtime());

        } else {
            // 循环等待查询数据回复
            synchronized (lock) {
                // For ZPL, the thread branch always waits out the full two seconds and ignores
                // early data, so everything arriving in that window is collected before parsing.
                // The other languages stop as soon as the first bytes appear.
                if (command == PrinterCommand.ZPL) {
                    while (queryTime > SystemClock.elapsedRealtime()) {
                        try {
                            lock.wait(1000);
                        } catch (InterruptedException e) {
                        }
                    }
                } else {
                    while (this.buffer.size() == 0 && queryTime > SystemClock.elapsedRealtime()) {
                        try {
                            Logger.log(TAG, "byteArrayOutputStream getPrinterStatus wait:" + this.buffer.size());
                            lock.wait(500);
                        } catch (InterruptedException e) {
                        }
                    }
                }
                Logger.log(TAG, "byteArrayOutputStream getPrinterStatus size:" + this.buffer.size());
                if (this.buffer != null && this.buffer.size() > 0) {
                    len = this.buffer.size();
                    buffer = this.buffer.toByteArray();
                }
            }
        }
        if (len > 0) {
            // How the reply bytes are interpreted is left to PrinterStatus.parseStatus for the
            // given language; only a non-empty reply reaches it.
            return PrinterStatus.parseStatus(buffer, command);
        }
        return -1;
    }

    public UsbDevice getUsbDevice(){
        return usbDevice;
    }
    /**
     * 写入相应的指令
     *
     * @param data
     * @throws IOException
     */
    public final void writeRaw(byte[] data) throws IOException {
        // Sends the whole array in one bulk transfer with timeout 0, which on Android waits
        // without limit, instead of splitting it into packetSize pieces. A short write or a
        // cleared connected flag is only logged; nothing is returned or thrown.
        if (data == null) {
            throw new RuntimeException("data is empty");
        }
        if (usbConnection == null) {
            throw new IOException("no connect");
        }
        int length = data.length;
        int bulkTransferResult = usbConnection.bulkTransfer(outEndpoint, data, length, 0);

        if (!connected) Log.e(TAG, "Interrupt transmission");
        if (bulkTransferResult != length) Log.e(TAG, "Interrupt transmission");


    }

    /**
     * A single bulk read into the caller's array with a 1000 ms timeout. It returns the byte
     * count, the negative value bulkTransfer gives on failure or timeout, or -1 when there is no
     * connection.
     */
    @Override
    public int readData(byte[] buffer) throws IOException {
        if (usbConnection != null) {
            return usbConnection.bulkTransfer(inEndpoint, buffer, buffer.length, 1000);
        }
        return -1;
    }

    /**
     * 读取线程
     */
    public class ReadThread extends Thread {
        /**
         * Volatile so that stopReading, called from closePort, is seen by the loop. The loop
         * checks the flag between reads, so stopping can lag by up to one read timeout.
         */
        public volatile boolean running = true;

        public void stopReading() {
            this.running = false;
        }

        @Override
        public void run() {
            try {
                // Each read waits at most 200 ms, which bounds how long the loop goes without
                // rechecking running.
                while (running) {
                    // With no connection the loop repeats without sleeping until a connection
                    // appears or running turns false.
                    if (usbConnection == null) continue;
                    int len = usbConnection.bulkTransfer(inEndpoint, readBuffer, readBuffer.length, 200);
                    Logger.log(len + "");
                    if (len > 0) {
                        // The append and notifyAll happen together under lock, so a query waiting
                        // in lock.wait wakes with the new bytes already in buffer. The listener
                        // also receives each chunk on the main thread.
                        synchronized (lock) {
                            final byte[] data = SDKUtils.subBytes(readBuffer, 0, len);
                            buffer.write(data);
                            Logger.log(TAG, "byteArrayOutputStream write size:" + buffer.size());
                            lock.notifyAll();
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
                }
            } catch (Exception e) {
                // Any exception ends the thread and is reported as a disconnect, not as a failure;
                // connected is not changed here.
                if (callbackListener != null) {
                    SmallBackgroundExecutor.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Logger.log(TAG, "");
                            callbackListener.onDisconnect();
                        }
                    });
                }
            }
        }
    }

    /**
     * 广播接收者
     */
    public BroadcastReceiver usbReceiver = new UsbReceiver();

    /**
     * Handles the two actions registered in registerUsbReceiver; like any broadcast receiver, it
     * runs on the main thread.
     */
    public class UsbReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(getClass().getName(), action);
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    // The device carried by the permission result replaces usbDevice whether or
                    // not permission was granted.
                    usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        Logger.log(TAG, "Allow USB Permission");
                        // openPort performs blocking USB transfers, including command detection
                        // that can take several seconds, so it runs on a new thread instead of the
                        // receiver's thread. In this second call hasPermission now returns true
                        // and the connection proceeds.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                openPort();
                            }
                        }).start();
                    } else {
                        Log.e(TAG, "permission denied for accessory ");
                        notifyFailure();
                    }
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                Log.e(TAG, "USB Device Detached");
                final UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                // Only the detach of this port's own device matters. Clearing connected makes
                // running send loops break after their current packet, and the listener gets
                // onDisconnect. The connection and the read thread stay open until closePort.
                if (usbDevice.equals(UsbPrinterPort.this.usbDevice)) {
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
        }
    }

    /**
     * 注册广播
     *
     * @param context
     */
    public final void registerUsbReceiver(Context context) {
        // Any registration exception is logged and swallowed. The port can still write, but it
        // will not see permission grants or detach events.
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_USB_PERMISSION);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            context.registerReceiver(usbReceiver, filter);
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
    }

    @Override
    public PrinterCommand getCommand() {
        return command;
    }

    @Override
    public void setCommand(PrinterCommand command) {
        this.command = command;
    }

    /**
     * 应用指令
     *
     * @param command
     */
    private void applyCommand(PrinterCommand command) {
        // Stores the chosen language here and on the scanned device entry, then reports onSuccess
        // with that entry. The entry is null when the port was built from vendor and product ids.
        this.command = command;
        if (printerDevices != null) {
            printerDevices.setCommand(command);
        }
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
     * Converts the Vector to bytes, splits them by packetSize through SDKUtils.getListByteArray,
     * and sends each piece with a 1000 ms timeout. A failed piece is retried every 50 ms with no
     * limit until it goes through or connected turns false. Returns true only when the sum of sent
     * counts equals the input length. The caller's Vector is cleared once sending ends, but not
     * when an exception is thrown first.
     */
    public boolean sendVectorRetry(Vector<Byte> data) throws IOException {
        if (data == null) {
            throw new RuntimeException("data is empty");
        }
        if (usbConnection == null) {
            throw new IOException("no connect");
        }
        byte[] buffer = SDKUtils.convertVectorByteToBytes(data);
        List<byte[]> packetsList = SDKUtils.getListByteArray(buffer, packetSize);

        int sendIndex = 0;
        int sendlength = 0;
        while (sendIndex < packetsList.size()) {
            // 将数据发送到打印端
            int r = usbConnection.bulkTransfer(outEndpoint, packetsList.get(sendIndex),
                    packetsList.get(sendIndex).length, 1000);
            Log.e(TAG, "send result" + r);
            if (r > 0) {
                sendlength += r;
                sendIndex++;
            } else {
                Log.e(TAG, "send error");
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Checked after every attempt, successful or not, so a detach or closePort stops the
            // transfer within one packet.
            if (!connected) {
                Log.e(TAG, "Interrupt transmission");
                break;
            }
        }
        data.clear();
        packetsList.clear();
        if (sendlength == buffer.length) {
            Log.e(TAG, "send success");
            return true;
        }
        return false;
    }

    /**
     * Runs the same packetised loop as sendVectorRetry on a plain array, retrying each piece every
     * 50 ms until it is sent or connected is false. For example, if all 150 bytes of a request are
     * sent, sendlength reaches 150 and the method returns true. A break after a disconnect leaves
     * sendlength short, so it returns false.
     */
    @Override
    public boolean writeDataImmediately(byte[] buffer) throws IOException {
        if (buffer == null) {
            throw new RuntimeException("data is empty");
        }
        if (usbConnection == null) {
            throw new IOException("no connect");
        }
        List<byte[]> packetsList = SDKUtils.getListByteArray(buffer, packetSize);

        int sendIndex = 0;
        int sendlength = 0;
        while (sendIndex < packetsList.size()) {
            // 将数据发送到打印端
            int r = usbConnection.bulkTransfer(outEndpoint, packetsList.get(sendIndex),
                    packetsList.get(sendIndex).length, 1000);
            Log.e(TAG, "send result" + r);
            if (r > 0) {
                sendlength += r;
                sendIndex++;
            } else {
                Log.e(TAG, "send error");
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                }
            }
            if (!connected) {
                Log.e(TAG, "Interrupt transmission");
                break;
            }
        }
        packetsList.clear();
        if (sendlength == buffer.length) {
            Log.e(TAG, "send success");
            return true;
        }
        return false;
    }

    /**
     * Converts the Vector first and then rejects a null result. Otherwise it behaves like
     * writeDataImmediately and leaves the caller's Vector untouched.
     */
    @Override
    public boolean writeDataImmediatelyVector(Vector<Byte> buffer) throws IOException {
        byte[] bytes = SDKUtils.convertVectorByteToBytes(buffer);
        if (bytes == null) {
            throw new RuntimeException("data is empty");
        }
        if (usbConnection == null) {
            throw new IOException("no connect");
        }
        List<byte[]> packetsList = SDKUtils.getListByteArray(bytes, packetSize);

        int sendIndex = 0;
        int sendlength = 0;
        while (sendIndex < packetsList.size()) {
            // 将数据发送到打印端
            int r = usbConnection.bulkTransfer(outEndpoint, packetsList.get(sendIndex),
                    packetsList.get(sendIndex).length, 1000);
            Log.e(TAG, "send result" + r);
            if (r > 0) {
                sendlength += r;
                sendIndex++;
            } else {
                Log.e(TAG, "send error");
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                }
            }
            if (!connected) {
                Log.e(TAG, "Interrupt transmission");
                break;
            }
        }
        packetsList.clear();
        if (sendlength == bytes.length) {
            Log.e(TAG, "send success");
            return true;
        }
        return false;
    }

    /**
     * Connect sequence: get a UsbManager, report onConnecting, obtain permission, claim an
     * interface, find the bulk endpoints, settle the command language, read the device id and
     * start ReadThread. Without permission it requests it and returns false without onFailure;
     * UsbReceiver calls this method again after a grant. It returns true only on the full path,
     * and a null device or missing endpoints end in onFailure.
     */
    @Override
    public boolean openPort() {

        // closePort clears usbManager, so it is rebuilt from context here.
        if (usbManager == null) {
            usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        }
        // 依次取出这一台设备的Interface
        UsbInterface mUsbInterface;
        if (usbDevice != null) {
            if (callbackListener != null) {
                SmallBackgroundExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callbackListener.onConnecting();
                    }
                });
            }
            if (!usbManager.hasPermission(usbDevice)) {
                Log.e(TAG, "USB is not permission");
                permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(
                        ACTION_USB_PERMISSION), 0);
                usbManager.requestPermission(usbDevice, permissionIntent);
                return false;
            }
            mUsbInterface = null;
            // The loop stops at the first printer-class interface. If none exists, mUsbInterface
            // ends as the last interface tried, so it is null only when the device has no
            // interfaces.
            for (int index = 0; index < usbDevice.getInterfaceCount(); index++) {
                mUsbInterface = usbDevice.getInterface(index);
                if (mUsbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                    break;
                }
            }
            if (mUsbInterface != null) {
                usbInterface = mUsbInterface;
                usbConnection = null;
                usbConnection = usbManager.openDevice(usbDevice);
                // claimInterface with force set to true disconnects a kernel driver holding the
                // interface if necessary. A failed claim leaves the endpoints unassigned, and the
                // check below then treats the open as failed.
                if (usbConnection != null && usbConnection.claimInterface(mUsbInterface, true)) {
                    // Only bulk endpoints count, and if several share a direction, the last one
                    // found is kept.
                    for (int i = 0; i < mUsbInterface.getEndpointCount(); i++) {
                        UsbEndpoint ep = mUsbInterface.getEndpoint(i);
                        if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                            if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                                outEndpoint = ep;
                            } else {
                                inEndpoint = ep;
                            }
                        }
                    }
                }
            }
            // Both directions are required, since every query writes on OUT and reads on IN.
            if (outEndpoint != null && inEndpoint != null) {
                // 连接成功
                connected = true;
                try {
                    // Language handling runs only when a listener exists. Without a listener,
                    // command keeps its value and no onSuccess is sent.
                    if (callbackListener != null) {
                        if (command == null) {
                            SmallBackgroundExecutor.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    callbackListener.onCheckCommand();
                                }
                            });
                            // Detection runs before the new ReadThread is created, so its status
                            // queries take the direct polling branch. It can block this thread for
                            // several seconds.
                            detectCommand();
                        } else {
                            applyCommand(command);
                        }
                    }
                } catch (IOException e) {
                    notifyFailure();
                }
                try {
                    // The device id is only logged, and a failure here does not stop the
                    // connection.
                    readDeviceId();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // 创建读线程
                readThread = new ReadThread();
                readThread.start();
                return true;
            } else {
                // A connection without both endpoints is closed and cleared, so later writes throw
                // "no connect".
                if (usbConnection != null) {
                    usbConnection.close();
                    usbConnection = null;
                }
                if (outEndpoint == null){
                    Logger.log("输出断点为空");
                }
                if (inEndpoint == null){
                    Logger.log("输入断点为空");
                }
            }
        } else {
            Log.e(TAG, "USB devices is null");
        }
        notifyFailure();
        return false;
    }

    /**
     * Tears down in order: receiver, scanned entry, connected flag, read thread, command, manager,
     * device, then the USB connection. It is synchronized so that concurrent closes do not both
     * release the connection. It returns true only if an interface and a connection existed; the
     * receiver and the thread are handled either way. command becomes null, so the next successful
     * open probes again. usbDevice also becomes null, so openPort on this instance reports failure
     * until a device is assigned again.
     */
    @Override
    public synchronized boolean closePort() {
        Log.e(TAG, "close");
        try {
            if (usbReceiver != null) {
                context.unregisterReceiver(usbReceiver);
                // Nulled so that a second close skips unregistering, which would throw for a
                // receiver that is no longer registered.
                usbReceiver = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "close" + e.getMessage());
        }
        printerDevices = null;
        //连接状态为未连接
        connected = false;
        //关闭读取线程
        if (readThread != null) {
            readThread.stopReading();
            // interrupt is added to stopReading, but the loop exits only after its current 200 ms
            // bulk read returns.
            readThread.interrupt();
            readThread = null;
        }
        //初始化打印机指令
        command = null;
        //置空对应的usbManager
        usbManager=null;
        //置空对应的usbDevice
        usbDevice = null;
        if (usbInterface != null && usbConnection != null) {
            usbConnection.releaseInterface(usbInterface);
            usbConnection.close();

            usbConnection = null;
            usbInterface = null;
            inEndpoint = null;
            outEndpoint = null;
            return true;
        }
        return false;
    }

    //获取连接状态
    @Override
    public boolean getConnectStatus() {
        return connected;
    }

    @Override
    public PrinterDevices getPrinterDevices() {
        return printerDevices;
    }

    /**
     * 获取打印机的Key
     *
     * @return
     * @throws IOException
     */
    @Override
    public byte[] getKey() throws IOException {
        // Uses the same request-then-wait pattern as getPrinterModel, but with a five-second
        // window. It returns the first len reply bytes, or null when nothing arrives.
        synchronized (lock) {
            if (buffer.size() > 0) {
                buffer.reset();
                Logger.log(TAG, "byteArrayOutputStream getKey reset size:" + buffer.size());
            }
        }
        // The request is the text command READ_INFO ID, ended by CR LF and encoded in GB18030.
        writeDataImmediately("READ_INFO ID\r\n".getBytes("GB18030"));
        long queryTime = SystemClock.elapsedRealtime() + 5000;
        int len = -1;
        byte[] buffer = new byte[32];

        // 无读取线程
        if (readThread == null) {
            do {
                if (inEndpoint == null) {
                    throw new IOException("Please connect Printer first...");
                }
                len = usbConnection.bulkTransfer(inEndpoint, buffer, 32, 2000);
                if (len > 0) break;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            } while (queryTime > SystemClock.elapsedRealtime());

        } else {
            // 循环等待查询数据回复
            synchronized (lock) {
                do {
                    while (this.buffer.size() == 0 && queryTime > SystemClock.elapsedRealtime()) {
                        try {
                            lock.wait(500);
                        } catch (InterruptedException e) {
                        }
                    }
                    if (this.buffer != null && this.buffer.size() > 0) {
                        len = this.buffer.size();
                        buffer = this.buffer.toByteArray();
                        break;
                    }
                } while (queryTime > SystemClock.elapsedRealtime());
            }
            if (buffer != null)
                Logger.log("model length" + len + "\thex:\t" + HexUtils.toHexString(buffer));
        }
        if (len > 0) {
            Log.e(TAG, "" + HexUtils.toHexString(buffer));
            return SDKUtils.subBytes(buffer, 0, len);
        }
        return null;
    }

    /**
     * 查询电量等级
     *
     * @return 1-5，失败返回-1
     * @throws IOException
     */
    @Override
    public int getPower() throws IOException {
        // Thread mode takes the first byte of whatever has accumulated, while direct mode reads
        // exactly one byte.
        synchronized (lock) {
            if (buffer.size() > 0) {
                buffer.reset();
                Logger.log(TAG, "byteArrayOutputStream getPower reset size:" + buffer.size());
            }
        }
        writeDataImmediately(new byte[]{});
        long queryTime = SystemClock.elapsedRealtime() + 2000;
        int len = -1;
        byte[] buffer = new byte[1];

        // 无读取线程
        if (readThread == null) {
            do {
                if (inEndpoint == null) {
                    throw new IOException("Please connect Printer first...");
                }
                len = usbConnection.bulkTransfer(inEndpoint, buffer, 1, 2000);
                if (len > 0) break;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            } while (queryTime > SystemClock.elapsedRealtime());

        } else {
            // 循环等待查询数据回复
            synchronized (lock) {
                do {
                    while (this.buffer.size() == 0 && queryTime > SystemClock.elapsedRealtime()) {
                        try {
                            Logger.log(TAG, "byteArrayOutputStream getPower wait size:" + this.buffer.size());
                            lock.wait(500);
                        } catch (InterruptedException e) {
                        }
                    }
                    if (this.buffer != null && this.buffer.size() > 0) {
                        len = this.buffer.size();
                        buffer = this.buffer.toByteArray();
                        break;
                    }
                } while (queryTime > SystemClock.elapsedRealtime());
            }
            if (buffer != null)
                Logger.log("model length" + len + "\thex:\t" + HexUtils.toHexString(buffer));
        }
        if (len > 0) {
            // The first reply byte is read as an ASCII digit. For example, '3' gives 3, while any
            // byte outside '1' to '5', such as '0', gives -1.
            switch (buffer[0]){
                case '1':
                    return 1;
                case '2':
                    return 2;
                case '3':
                    return 3;
                case '4':
                    return 4;
                case '5':
                    return 5;
                default:
                    return -1;
            }
        }
        return -1;
    }

    /**
     * 获取uuid
     *
     * @return
     * @throws IOException
     */
    @Override
    public byte[] getUuid() throws IOException {
        // Same waiting logic as getKey, but with a two-second deadline; it returns null when no
        // reply bytes arrive.
        synchronized (lock) {
            if (buffer.size() > 0) {
                buffer.reset();
                Logger.log(TAG, "byteArrayOutputStream getUuid reset size:" + buffer.size());
            }
        }
        writeDataImmediately(new byte[]{});
        long queryTime = SystemClock.elapsedRealtime() + 2000;
        int len = -1;
        byte[] buffer = new byte[32];

        // 无读取线程
        if (readThread == null) {
            do {
                if (inEndpoint == null) {
                    throw new IOException("Please connect Printer first...");
                }
                len = usbConnection.bulkTransfer(inEndpoint, buffer, 32, 2000);
                if (len > 0) break;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            } while (queryTime > SystemClock.elapsedRealtime());

        } else {
            // 循环等待查询数据回复
            synchronized (lock) {
                do {
                    while (this.buffer.size() == 0 && queryTime > SystemClock.elapsedRealtime()) {
                        try {
                            lock.wait(500);
                        } catch (InterruptedException e) {
                        }
                    }
                    if (this.buffer != null && this.buffer.size() > 0) {
                        len = this.buffer.size();
                        buffer = this.buffer.toByteArray();
                        break;
                    }
                } while (queryTime > SystemClock.elapsedRealtime());
            }
            if (buffer != null)
                Logger.log("model length" + len + "\thex:\t" + HexUtils.toHexString(buffer));
        }
        if (len > 0) {
            Log.e(TAG, "" + HexUtils.toHexString(buffer));
            return SDKUtils.subBytes(buffer, 0, len);
        }
        return null;
    }

    /**
     * Renders every PDF page at paperWidthPx and sends each page's raster bytes in order,
     * returning true right after the last page. A null page array returns false. With zero pages
     * the loop does not run, and an empty array is written before the method returns false.
     */
    @Override
    public boolean writePDFToEsc(File pdf, int paperWidthPx) throws Exception {
        Bitmap[] pages = PdfBitmaps.renderAllPages(pdf, paperWidthPx);
        if (pages == null) {
            return false;
        }
        for (int i = 0; i < pages.length; i++) {
            writeDataImmediately(PdfBitmaps.toGsRasterBytes(pages[i]));
            if (i == pages.length - 1) {
                return true;
            }
        }
        writeDataImmediately(new byte[]{});
        return false;
    }

    /**
     * Sends each page as its own TSPL label: SIZE in millimetres, the cutter setting, GAP, CLS,
     * the bitmap and PRINT 1. Dots become millimetres by integer division by 8 at 203 dpi and by
     * 12 otherwise, so a 576-dot-wide page is 72 mm at 203 dpi and 48 mm otherwise. The cutter is
     * enabled only for the final label of the job.
     */
    @Override
    public boolean writePDFToTsc(File pdf, int width, int gap, boolean cutter, boolean is203Dpi, boolean compression, int cutHeight) throws Exception {
        if (pdf == null) {
            throw new Exception("File cannot be empty");
        } else if (TextUtils.isEmpty(String.valueOf(width))) {
            throw new Exception("printWidth cannot be empty");
        } else if (TextUtils.isEmpty(String.valueOf(gap))) {
            throw new Exception("gap cannot be empty");
        } else if (TextUtils.isEmpty(String.valueOf(cutHeight))) {
            throw new Exception("cutHeight cannot be empty");
        }
        Bitmap[] pages = PdfBitmaps.renderAllPages(pdf, width);
        if (pages == null) {
            return false;
        }
        // Whole pages are printed when a positive gap is given or cutHeight is 0. Otherwise each
        // page is cut into strips cutHeight dots tall and printed with zero gap. A cutHeight of 0
        // must not reach splitBitmap, which divides by it.
        if (gap > 0 | 0 == cutHeight) {
            for (int i = 0; i < pages.length; i++) {
                writeDataImmediately(("\r\nSIZE " + pages[i].getWidth() / (is203Dpi ? 8 : 12) + " mm," + pages[i].getHeight() / (is203Dpi ? 8 : 12) + " mm\r\n").getBytes("GB18030"));
                if (cutter && i == pages.length - 1) {
                    writeDataImmediately("SET CUTTER 1\r\n".getBytes("GB18030"));
                } else {
                    writeDataImmediately("SET CUTTER OFF\r\n".getBytes("GB18030"));
                }
                writeDataImmediately(("GAP " + gap + " mm,0 mm\r\n").getBytes("GB18030"));
                writeDataImmediately("CLS\r\n".getBytes("GB18030"));
                //打印一张图片
                if (compression) {
                    writeDataImmediately(PdfBitmaps.toTsplCompressedBitmapBytes(pages[i]));
                } else {
                    writeDataImmediately(PdfBitmaps.toTsplBitmapBytes(pages[i]));
                }
                writeDataImmediately("PRINT 1\r\n".getBytes("GB18030"));
                if (i == pages.length - 1) {
                    return true;
                }
            }
        } else {
            // The strips of one page print one after another, and only the last strip of the last
            // page enables the cutter.
            for (int p = 0; p < pages.length; p++) {
                List<Bitmap> splits = splitBitmap(pages[p], cutHeight);
                for (int i = 0; i < splits.size(); i++) {
                    writeDataImmediately(("\r\nSIZE " + splits.get(i).getWidth() / (is203Dpi ? 8 : 12) + " mm," + splits.get(i).getHeight() / (is203Dpi ? 8 : 12) + " mm\r\n").getBytes("GB18030"));
                    if (cutter && i == splits.size() - 1 && p == pages.length - 1) {
                        writeDataImmediately("SET CUTTER 1\r\n".getBytes("GB18030"));
                    } else {
                        writeDataImmediately("SET CUTTER OFF\r\n".getBytes("GB18030"));
                    }
                    writeDataImmediately("GAP 0 mm,0 mm\r\n".getBytes("GB18030"));
                    writeDataImmediately("CLS\r\n".getBytes("GB18030"));
                    //打印一张图片
                    Bitmap b = splits.get(i);
                    if (compression) {
                        writeDataImmediately(PdfBitmaps.toTsplCompressedBitmapBytes(b));
                    } else {
                        writeDataImmediately(PdfBitmaps.toTsplBitmapBytes(b));
                    }
                    writeDataImmediately("PRINT 1\r\n".getBytes("GB18030"));
                }
                if (p == pages.length - 1) {
                    splits.clear();
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Scales the bitmap to a width rounded up to a multiple of 8 dots, keeping the aspect ratio,
     * then prints it as one or more TSPL labels with zero gap. The cutter is enabled only on the
     * last strip.
     */
    @Override
    public boolean writeBitmapToTsc(Bitmap orgBmp, int width, boolean cutter, boolean is203Dpi, boolean compression, int cutHeight) throws Exception {
        if (orgBmp == null) {
            throw new Exception("Bitmap cannot be empty");
        }else if (TextUtils.isEmpty(String.valueOf(width))) {
            throw new Exception("printWidth cannot be empty");
        } else if (TextUtils.isEmpty(String.valueOf(cutHeight))) {
            throw new Exception("cutHeight cannot be empty");
        }
        // For width 570, alignWidth is 576. A 1152 by 800 source then gets alignHeight 800 * 576 /
        // 1152 = 400. The multiplication comes before the division, so the integer result is
        // truncated only once, at the end.
        int alignWidth = (width + 7) / 8 * 8;
        int alignHeight = orgBmp.getHeight() * alignWidth / orgBmp.getWidth();
        Log.d("BMP", "bmp.getWidth() " + orgBmp.getWidth());
        Bitmap resizeBmp = BitmapUtils.scaleBitmap(orgBmp, alignWidth, alignHeight);

        // A cutHeight of 0 means no splitting: the whole scaled height becomes one strip, which
        // also keeps splitBitmap from dividing by zero.
        List<Bitmap> splits = splitBitmap(resizeBmp, cutHeight == 0 ? resizeBmp.getHeight() : cutHeight);

        for (int i = 0; i < splits.size(); i++) {
            // Most commands here go out as single transfers through writeRaw, while GAP uses the
            // packetised writeDataImmediately.
            writeRaw(("\r\nSIZE " + splits.get(i).getWidth() / (is203Dpi ? 8 : 12) + " mm," + splits.get(i).getHeight() / (is203Dpi ? 8 : 12) + " mm\r\n").getBytes("GB18030"));
            writeDataImmediately("GAP 0 mm,0 mm\r\n".getBytes("GB18030"));
            if (cutter && i == splits.size() - 1) {
                writeRaw("SET CUTTER 1\r\n".getBytes("GB18030"));
            } else {
                writeRaw("SET CUTTER OFF\r\n".getBytes("GB18030"));
            }
            writeRaw("CLS\r\n".getBytes("GB18030"));
            //打印一张图片
            Bitmap b = splits.get(i);
            if (compression) {
                writeRaw(PdfBitmaps.toTsplCompressedBitmapBytes(b));
            } else {
                writeRaw(PdfBitmaps.toTsplBitmapBytes(b));
            }
            writeRaw("PRINT 1\r\n".getBytes("GB18030"));
            if (i == splits.size() - 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cuts the bitmap into full-width strips of cutHeight rows from the top, with a shorter last
     * strip for any leftover rows. For height 250 and cutHeight 100, remainder is 50 and count is
     * 200, so strips of 100 rows start at rows 0 and 100, and a 50-row strip starts at row 200.
     * cutHeight must be positive, since 0 divides by zero.
     */
    public static List<Bitmap> splitBitmap(Bitmap bitmap, int cutHeight) {
        List<Bitmap> bitmapList = new ArrayList<>();
        int remainder = bitmap.getHeight() % cutHeight;
        int count = bitmap.getHeight() - remainder;
        for (int i = 0; i < count; i += cutHeight) {
            bitmapList.add(cropBitmap(bitmap, i, cutHeight));
        }
        if (remainder > 0) {
            bitmapList.add(cropBitmap(bitmap, bitmap.getHeight() - remainder, remainder));
        }
        return bitmapList;
    }

    /**
     * Returns a full-width slice of height rows starting at row top, with no transform or
     * filtering. Bitmap.createBitmap throws IllegalArgumentException when top + height exceeds the
     * source height, which splitBitmap never requests.
     */
    public static Bitmap cropBitmap(Bitmap bit, int top, int height) {
        int width = bit.getWidth();
        int hgt = bit.getHeight();
        Log.e(String.valueOf(width), String.valueOf(hgt));
        return Bitmap.createBitmap(
                bit,
                0,
                top,
                width,
                height,
                null,
                false
        );
    }

}
