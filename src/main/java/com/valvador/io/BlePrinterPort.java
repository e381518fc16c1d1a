/*
 * Drives a Bluetooth Low Energy printer through Android's GATT client and turns status queries,
 * bitmaps and PDF pages into byte commands for it. openPort starts connectGatt with a
 * BleGattCallback. That callback discovers services once connected, picks a write characteristic
 * and a notify characteristic, enables notifications and asks for a larger MTU. It then applies
 * the known command language or probes ESC, CPCL, TSC and ZPL with status queries on a new thread.
 * Notification bytes are appended to responseBuffer under lock to wake query methods that reset
 * the buffer, write a request and wait up to 2 s. Listener callbacks are posted to the main
 * thread.
 */
package com.valvador.io;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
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
import java.util.List;
import java.util.UUID;
import java.util.Vector;

/**
 * Connection state lives in mutable fields shared between the caller's thread, the GATT callback
 * thread and the main-thread runnables; only responseBuffer and setBlePack go through lock.
 */
public class BlePrinterPort extends PortManager {

    //打印日志标识
    public String logTag = "";

    // 蓝牙适配器
    public BluetoothAdapter bluetoothAdapter = null;

    /**
     * Taken from printerDevices and needed by openPort for the BLE feature check and for
     * connectGatt.
     */
    public Context context;
    public String pendingLabel = "";
    // 蓝牙服务
    public BluetoothGatt gatt;
    /**
     * Compared with each write characteristic's UUID string in onServicesDiscovered; a match is
     * kept as writeCharacteristic even when further write characteristics follow.
     */
    public String writeUuid = "";
    /**
     * The standard Client Characteristic Configuration descriptor UUID; writing ENABLE or
     * DISABLE_NOTIFICATION_VALUE to it switches the peripheral's notifications on or off.
     */
    public String descriptorUuid = "00002902-0000-1000-8000-00805f9b34fb";
    /**
     * Compared with each notify characteristic's UUID string; a match takes the
     * enableEmptyUuidNotification path plus an MTU request instead of enableNotification.
     */
    public String notifyUuid = "";
    public BluetoothDevice bluetoothDevice = null;
    /**
     * Maximum bytes per GATT write, used to chunk every outgoing payload. It starts at 20, is
     * replaced by printerDevices.getBle() in the constructor, can be set through setBlePack, and
     * grows to mtu - 3 in onMtuChanged.
     */
    public int packetSize = 20;
    //蓝牙写特征值
    public BluetoothGattCharacteristic writeCharacteristic;
    //通知返回
    public BluetoothGattCharacteristic notifyCharacteristic;
    /**
     * Holds notification bytes between a query's reset and its read; guarded by lock, written only
     * by onCharacteristicChanged.
     */
    public ByteArrayOutputStream responseBuffer = new ByteArrayOutputStream();
    public PrinterCommand command;
    /**
     * Monitor for responseBuffer: onCharacteristicChanged calls notifyAll after appending, and the
     * query methods wait on it with timeouts.
     */
    public final Object lock = new Object();
    //蓝牙打印机管理类
    public PrinterDevices printerDevices = null;
    //蓝牙回调客户端信息
    public CallbackListener callbackListener;
    //蓝牙相关回调
    public BleGattCallback gattCallback;
    public int deviceId;
    public String macAddress;

    /**
     * With a null argument every field keeps its default, including packetSize 20 and a null
     * context and callbackListener.
     */
    public BlePrinterPort(PrinterDevices printerDevices) {
        if (printerDevices != null) {
            this.printerDevices = printerDevices;
            this.context = printerDevices.getContext();
            this.deviceId = printerDevices.getId();
            this.macAddress = printerDevices.getMacAddress();
            this.command = printerDevices.getCommand();
            this.callbackListener = printerDevices.getCallbackListener();
            this.packetSize = printerDevices.getBle();
        }
    }


    /**
     * maxHeight must be positive, since % by zero throws ArithmeticException. Example: height 250,
     * maxHeight 100 gives remainder 50; the loop runs for i = 0 and 100 (limit 200), yielding two
     * 100-row slices, then one 50-row slice starting at row 200.
     */
    public static List<Bitmap> splitBitmapByHeight(Bitmap bitmap, int maxHeight) {
        List<Bitmap> bitmapList = new ArrayList<>();
        int remainder = bitmap.getHeight() % maxHeight;
        for (int i = 0; i < bitmap.getHeight() - bitmap.getHeight() % maxHeight; i += maxHeight) {
            bitmapList.add(cropBitmap(bitmap, i, maxHeight));
        }
        if (remainder > 0) {
            bitmapList.add(cropBitmap(bitmap, bitmap.getHeight() - bitmap.getHeight() % maxHeight, bitmap.getHeight() % maxHeight));
        }
        return bitmapList;
    }

    @Override
    public PrinterCommand getCommand() {
        return this.command;
    }



    /**
     * The buffer is cleared before writing so that bytes left over from an earlier reply are not
     * read as this one's answer.
     */
    @Override
    public String getPrinterModel(PrinterCommand printerCommand) throws IOException {
        if (printerCommand == null) return "";
        synchronized (lock) {
            if (responseBuffer.size() > 0) {
                responseBuffer.reset();
            }
        }
        // ZPL has no case here, so nothing is written for it before the wait.
        switch (printerCommand) {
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
        // Unlike getPrinterStatus, the wait below has no check on the buffer size, so it always
        // runs the full 2 s and gathers every notification that arrives in that window.
        long deadline = SystemClock.elapsedRealtime() + 2000L;
        byte[] response = new byte[0];
        int length = 0;
        // Without a write characteristic nothing could have been sent, so the method only sleeps
        // out the 2 s in 100 ms steps and then returns null.
        if (writeCharacteristic == null) {
            do {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
                if (deadline > SystemClock.elapsedRealtime()) continue;
                break;
            } while (true);
        } else {
            synchronized (lock) {
                while (deadline > SystemClock.elapsedRealtime()) {
                    try {
                        lock.wait(500);
                    } catch (InterruptedException e) {
                    }
                }
                if (responseBuffer != null && responseBuffer.size() > 0) {
                    length = responseBuffer.size();
                    response = responseBuffer.toByteArray();
                }
            }
            Logger.log("status" + length);
        }
        // The reply is decoded with the platform default charset; null means no bytes arrived,
        // while "" is returned only for a null command.
        return response.length > 0 ? new String(response) : null;
    }

    /**
     * Returns -1 for a null command or when no reply byte arrives within 2 s; otherwise whatever
     * PrinterStatus.parseStatus makes of the raw reply for that language.
     */
    @Override
    public int getPrinterStatus(PrinterCommand printerCommand) throws IOException {
        if (printerCommand == null) return -1;
        synchronized (lock) {
            if (responseBuffer.size() > 0) {
                responseBuffer.reset();
            }
        }
        // Each language has its own status request; the reply format handed to parseStatus depends
        // on which request was sent.
        switch (printerCommand) {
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
        long deadline = SystemClock.elapsedRealtime() + 2000L;
        byte[] response = new byte[1];
        int length = 0;
        if (writeCharacteristic == null) {
            do {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
                if (deadline > SystemClock.elapsedRealtime()) continue;
                break;
            } while (true);
        } else {
            synchronized (lock) {
                // ZPL waits out the whole 2 s, so that a reply arriving in several notifications
                // is collected whole; the other languages stop at the first notification that puts
                // bytes in the buffer.
                if (printerCommand == PrinterCommand.ZPL) {
                    while (deadline > SystemClock.elapsedRealtime()) {
                        try {
                            lock.wait(1000);
                        } catch (InterruptedException e) {
                        }
                    }
                } else {
                    // wait(500) with the deadline re-checked means a missed notifyAll delays the
                    // exit by at most half a second.
                    while (responseBuffer.size() == 0 && deadline > SystemClock.elapsedRealtime()) {
                        try {
                            lock.wait(500);
                        } catch (InterruptedException e) {
                        }
                    }
                }
                if (responseBuffer != null && responseBuffer.size() > 0) {
                    length = responseBuffer.size();
                    response = responseBuffer.toByteArray();
                }
            }
        }
        // length stays 0 when nothing arrived, so the one-byte placeholder in response is never
        // parsed.
        return length > 0 ? PrinterStatus.parseStatus(response, printerCommand) : -1;
    }

    @Override
    public void setCommand(PrinterCommand printerCommand) {
        this.command = printerCommand;
    }

    /**
     * The listener is checked before posting, and onFailure runs on the main thread.
     */
    public final void notifyFailure() {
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
     * This is a two-step enable: a local registration with setCharacteristicNotification, then a
     * write of the configuration descriptor to the peripheral. writeDescriptor only queues the
     * write; its completion arrives in onDescriptorWrite, which then requests the MTU. False means
     * one of the steps was refused or the descriptor is absent.
     */
    public final boolean enableNotification(boolean enable, BluetoothGattCharacteristic characteristic) {
        if (gatt == null || characteristic == null)
            return false;
        if (!gatt.setCharacteristicNotification(characteristic, enable))
            return false;
        BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(UUID.fromString(descriptorUuid));
        if (clientConfig == null)
            return false;
        if (enable) {
            clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        } else {
            clientConfig.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        }
        return gatt.writeDescriptor(clientConfig);
    }

    /**
     * 获取蓝牙服务
     */
    public List<BluetoothGattService> getServices2() {
        // Null before openPort has created gatt; the lookup loops in the write methods stop on
        // null.
        if (gatt == null)
            return null;
        return gatt.getServices();
    }

    /**
     * Probes languages in a fixed order, ESC, CPCL, TSC and then ZPL, and applies the first whose
     * status query returns something other than -1. Each probe can take about 2 s, and the ZPL
     * probe always takes the full 2 s. A printer that never answers therefore costs roughly 8 s
     * before notifyFailure.
     */
    public final void detectPrinterCommand() throws IOException {
        PrinterCommand printerCommand;
        printerCommand = PrinterCommand.ESC;
        if (getPrinterStatus(printerCommand) != -1) {
            applyCommand(printerCommand);
            return;
        }
        printerCommand = PrinterCommand.CPCL;
        if (getPrinterStatus(printerCommand) != -1) {
            applyCommand(printerCommand);
            return;
        }
        printerCommand = PrinterCommand.TSC;
        if (getPrinterStatus(printerCommand) != -1) {
            applyCommand(printerCommand);
            return;
        }
        printerCommand = PrinterCommand.ZPL;
        if (getPrinterStatus(printerCommand) != -1) {
            applyCommand(printerCommand);
            return;
        }
        notifyFailure();
    }

    /**
     * 裁剪位图
     *
     * @param bitmap 原位图
     * @param top    顶部坐标
     * @param height 高度
     * @return 裁剪后的位图
     */
    public static Bitmap cropBitmap(Bitmap bitmap, int top, int height) {
        // The slice always takes the full width, starting at row top. Bitmap.createBitmap throws
        // IllegalArgumentException when top + height exceeds the source height.
        int width = bitmap.getWidth();
        int bitmapheight = bitmap.getHeight();
        Log.e(String.valueOf(width), String.valueOf(bitmapheight));
        return Bitmap.createBitmap(bitmap, 0, top, width, height, null, false);
    }

    /**
     * Follows the same sequence as enableNotification but looks the descriptor up by the UUID
     * parsed from the literal in the getDescriptor call instead of descriptorUuid.
     * onServicesDiscovered uses it only for the characteristic matching notifyUuid.
     */
    public final boolean enableEmptyUuidNotification(boolean enable, BluetoothGattCharacteristic characteristic) {
        if (gatt == null || characteristic == null)
            return false;
        if (!gatt.setCharacteristicNotification(characteristic, enable))
            return false;
        BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(UUID.fromString(""));
        if (clientConfig == null)
            return false;
        if (enable) {
            clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        } else {
            clientConfig.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        }
        return gatt.writeDescriptor(clientConfig);
    }


    /**
     * 查找可用特征值
     */
    public final void findCharacteristics(BluetoothGattService gattService) {
        //解析特征值集合
        List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
        // A notify characteristic is adopted only when its UUID equals notifyUuid. Among write
        // characteristics the first one with PROPERTY_WRITE wins, because the assignment happens
        // only while writeCharacteristic is still null.
        for (BluetoothGattCharacteristic characteristic : gattCharacteristics) {
            //获取特征值的属性
            int charaProp = characteristic.getProperties();
            //判断特征值属性为 Notify通知
            if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                Log.e(logTag, "" + characteristic.getUuid().toString());
                if (characteristic.getUuid().toString().equals(notifyUuid)) {
                    notifyCharacteristic = characteristic;

                } else {
                    Log.e(logTag, "getFeasycomCharacteristic: 1");
                    Log.e(logTag, "getFeasycomCharacteristic: 2");
                }
            }
            //判断特征值属性为 Write
            if ((charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0) {
                Log.e(logTag, "发现Write Without Response特征值" + characteristic.getUuid().toString());
                if (writeCharacteristic == null) {
                    Log.e(logTag, "setCharacteristic: ");
                    writeCharacteristic = characteristic;
                }
            }
        }
        // This is a fallback to write-without-response characteristics. There is no null check
        // inside this loop, so the last such characteristic in the service is the one kept.
        if (writeCharacteristic == null) {
            gattCharacteristics = gattService.getCharacteristics();
            for (BluetoothGattCharacteristic characteristic : gattCharacteristics) {
                Log.e(logTag, "" + characteristic.getUuid().toString());
                //获取特征值的属性
                int charaProp = characteristic.getProperties();
                //判断特征值属性为 WriteNoResponse
                if ((charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0) {
                    Log.e(logTag, "setCharacteristic: ");
                    writeCharacteristic = characteristic;
                }
            }
        }
    }

    /**
     * The resolved language is stored here and in printerDevices. The posted runnable reads the
     * printerDevices field when it runs, so a closePort in between delivers null to onSuccess.
     */
    public final void applyCommand(final PrinterCommand resolvedCommand) {
        command = resolvedCommand;
        if (printerDevices != null)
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
     * Synchronized on this, not on lock. Nulling writeCharacteristic makes a write loop running on
     * another thread hit its "Interrupt transmission" break at the next check. The gatt field
     * itself is left set after close.
     */
    @Override
    public synchronized boolean closePort() {
        Log.e(logTag, "closePort BLE_BLUETooth");
        printerDevices = null;
        writeCharacteristic = null;
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
        return true;
    }

    /**
     * The buffer is cleared, an empty payload is written, and the method waits for the first reply
     * byte or 2 s. The ASCII digits '1' to '5' map to 1 to 5; for example a reply starting with
     * 0x33 returns 3. Any other first byte, or no reply, returns -1.
     */
    @Override
    public int getPower() throws IOException {

        synchronized (lock) {
            if (responseBuffer.size() > 0) {
                responseBuffer.reset();
            }
        }
        writeDataImmediately(new byte[]{});
        long deadline = SystemClock.elapsedRealtime() + 2000L;
        byte[] response = new byte[1];
        int length = 0;
        if (writeCharacteristic == null) {
            do {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
                if (deadline > SystemClock.elapsedRealtime()) continue;
                break;
            } while (true);
        } else {
            synchronized (lock) {
                while (responseBuffer.size() == 0 && deadline > SystemClock.elapsedRealtime()) {
                    try {
                        lock.wait(500);
                    } catch (InterruptedException e) {
                    }
                }
                if (responseBuffer != null && responseBuffer.size() > 0) {
                    length = responseBuffer.size();
                    response = responseBuffer.toByteArray();
                }
            }
            Logger.log("status" + length);
        }
        if (length > 0) {
            if (response[0] == 0x31) {
                return 1;
            } else if (response[0] == 0x32) {
                return 2;
            } else if (response[0] == 0x33) {
                return 3;
            } else if (response[0] == 0x34) {
                return 4;
            } else if (response[0] == 0x35) {
                return 5;
            }
        }
        return -1;
    }


    @Override
    public PrinterDevices getPrinterDevices() {
        return printerDevices;
    }

    /**
     * Failures found before connecting are reported through onFailure on the main thread and
     * return false. Otherwise connectGatt is started with autoConnect false, and on Android M and
     * later the LE transport is forced. The real outcome arrives through BleGattCallback.
     */
    @Override
    public boolean openPort() {
        SmallBackgroundExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (callbackListener != null) {
                    callbackListener.onConnecting();
                }
            }
        });
        //判断是否具有相应的功能
        if (!context.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
            SmallBackgroundExecutor.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (callbackListener != null) {
                        callbackListener.onFailure();
                    }
                }
            });
            return false;
        }
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            SmallBackgroundExecutor.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (callbackListener != null) {
                        callbackListener.onFailure();
                    }
                }
            });
            Log.e(logTag, "The device does not support Bluetooth|BlueTooth no open！");
            return false;
        }
        bluetoothDevice = bluetoothAdapter.getRemoteDevice(macAddress);
        // printerDevices must be non-null here, which the constructor only ensures when it was
        // given a non-null device bean.
        printerDevices.setBlueName(bluetoothDevice.getName());
        if (bluetoothDevice == null) {
            SmallBackgroundExecutor.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (callbackListener != null) {
                        callbackListener.onFailure();
                    }
                }
            });
        }

        gattCallback = new BleGattCallback();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            gatt = bluetoothDevice.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            gatt = bluetoothDevice.connectGatt(context, false, gattCallback);
        }
        // false is returned even when a connection was started; success is signalled later by
        // onSuccess once service discovery and command resolution finish.
        return false;
    }

    @Override
    public int readData(byte[] buffer) throws IOException {
        return super.readData(buffer);
    }


    /**
     * Held under lock so the change cannot land in the middle of another lock-guarded section; the
     * write loops read packetSize only when they chunk a payload.
     */
    @Override
    public void setBlePack(int pack) {
        synchronized (lock) {
            packetSize = pack;
        }
    }


    /**
     * 写入位图数据
     *
     * @param is203Dpi 打印机类型
     */
    @Override
    public boolean writeBitmapToTsc(Bitmap bmp, int nWidth, boolean cutter, boolean is203Dpi, boolean compression, int cutHeight) throws Exception {

        // The bitmap is scaled to the print width, cut into slices of cutHeight rows, and each
        // slice is sent as its own TSPL label. This path always sends the compressed bitmap form
        // and does not consult the compression flag.
        if (bmp == null)
            throw new Exception("Bitmap cannot be empty");
        if (TextUtils.isEmpty(String.valueOf(nWidth)))
            throw new Exception("printWidth cannot be empty");
        if (TextUtils.isEmpty(String.valueOf(cutHeight)))
            throw new Exception("cutHeight cannot be empty");
        // The width is rounded up to a multiple of 8 so every bitmap row fills whole bytes; for
        // example 380 becomes 384.
        nWidth = ((nWidth + 7) / 8) * 8;
        // Height keeps the aspect ratio: a 600x900 image printed at 384 dots gives 900 * 384 / 600
        // = 576 rows.
        int nHeight = bmp.getHeight() * nWidth / bmp.getWidth();
        Log.d("BMP", "bmp.getWidth() " + bmp.getWidth());
        Bitmap bmpTemp = BitmapUtils.scaleBitmap(bmp, nWidth, nHeight);
        // A cutHeight of 0 means no split: the slice height becomes the whole scaled height,
        // giving a single label.
        List<Bitmap> bitmapList =splitBitmapByHeight(bmpTemp, cutHeight == 0 ? bmpTemp.getHeight() : cutHeight);
        for (int i = 0; i < bitmapList.size(); i++) {
            // Dots are turned into millimetres at 8 dots/mm for 203 dpi and 12 dots/mm otherwise,
            // so 384 dots give 48 mm at 203 dpi. Integer division drops any fraction.
            int labelWidth = bitmapList.get(i).getWidth() / (is203Dpi ? 8 : 12);
            int labelHeight = bitmapList.get(i).getHeight() / (is203Dpi ? 8 : 12);
            String size = "\r\nSIZE " + labelWidth + " mm," + labelHeight + " mm\r\n";
            writeDataImmediately(size.getBytes("GB18030"));

            writeDataImmediately("GAP 0 mm,0 mm\r\n".getBytes("GB18030"));

            // The cutter is enabled only for the final slice, so a multi-slice image leaves the
            // printer as one uncut strip.
            if (i == bitmapList.size() - 1 && cutter){
                writeDataImmediately("SET CUTTER 1\r\n".getBytes("GB18030"));
            }else {
                writeDataImmediately("SET CUTTER OFF\r\n".getBytes("GB18030"));
            }
            writeDataImmediately(("CLS\r\n").getBytes("GB18030"));
            writeDataImmediately((PdfBitmaps.toTsplCompressedBitmapBytes(bitmapList.get(i))));
            writeDataImmediately(("PRINT 1\r\n").getBytes("GB18030"));
            // true is returned after the last slice is sent; false is reached only when the split
            // yields no slices. The results of the individual writes are not checked.
            if (i == bitmapList.size() - 1)
                return true;
        }
        return false;
    }

    /**
     * Finds a write characteristic lazily if discovery has not set one yet. The payload is then
     * sent in packetSize chunks, and each chunk is retried every 15 ms until the stack accepts it.
     * Returns true only when the lengths of the accepted chunks add up to data.length.
     */
    @Override
    public boolean writeDataImmediately(byte[] data) throws IOException {
        if (writeCharacteristic == null) {
            Log.e(logTag, "");
            List<BluetoothGattService> services = getServices2();
            for (int i = 0; services != null && i < services.size(); i++) {
                findCharacteristics(services.get(i));
            }
        }
        if (writeCharacteristic == null)
            return false;
        List<byte[]> list = SDKUtils.getListByteArray(data, packetSize);
        int offset = 0;
        boolean success = true;
        // A packet the stack still refuses after 30 s (the ATT request timeout) will not be taken
        long deadline = SystemClock.elapsedRealtime() + 30000L;
        for (int i = 0; i < list.size(); ) {
            // writeCharacteristic is re-read on every pass because closePort may null it from
            // another thread during a long transfer.
            if (writeCharacteristic != null) {
                writeCharacteristic.setValue(list.get(i));
                // Android's GATT client accepts one outstanding operation at a time, so false here
                // usually means the previous packet is still in flight; the loop keeps the same
                // index and retries instead of skipping ahead.
                success = gatt.writeCharacteristic(writeCharacteristic);
                Log.e(logTag, "send result" + success);
            }
            if (writeCharacteristic == null) {
                Log.e(logTag, "Interrupt transmission");
                break;
            }
            if (success) {
                offset += list.get(i).length;
                i++;
                // The deadline restarts after every accepted packet, so the 30 s limit applies to
                // a single stalled packet and not to the whole transfer.
                deadline = SystemClock.elapsedRealtime() + 30000L;
            } else {
                Log.e(logTag, "send error");
                if (SystemClock.elapsedRealtime() > deadline)
                    break;
                try {
                    Thread.sleep(15);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        list.clear();
        // A break on timeout or on interruption leaves offset short of data.length, which yields
        // false.
        if (offset == data.length) {
            Log.e(logTag, "send success");
            return true;
        } else
            return false;
    }

    /**
     * Same chunked send as writeDataImmediately but with a 30 ms retry pause. The disconnect check
     * comes after the write attempt, so writeCharacteristic must not go null between the loop's
     * null guard and setValue. The caller's vector is emptied whether or not the send succeeds.
     */
    @Override
    public boolean writeDataImmediatelyVector(Vector<Byte> mVector) throws IOException {
        if (writeCharacteristic == null) {
            Log.e(logTag, "");
            List<BluetoothGattService> services = getServices2();
            for (int i = 0; services != null && i < services.size(); i++) {
                findCharacteristics(services.get(i));
            }
        }
        if (writeCharacteristic == null)
            return false;
        byte[] data = SDKUtils.convertVectorByteToBytes(mVector);
        List<byte[]> list = SDKUtils.getListByteArray(data, packetSize);
        int offset = 0;
        boolean success = true;
        // A packet the stack still refuses after 30 s (the ATT request timeout) will not be taken
        long deadline = SystemClock.elapsedRealtime() + 30000L;
        for (int i = 0; i < list.size(); ) {
            writeCharacteristic.setValue(list.get(i));
            success = gatt.writeCharacteristic(writeCharacteristic);
            Log.e(logTag, "send result" + success);
            if (success) {
                offset += list.get(i).length;
                i++;
                deadline = SystemClock.elapsedRealtime() + 30000L;
            } else {
                Log.e(logTag, "send error");
                if (SystemClock.elapsedRealtime() > deadline)
                    break;
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (writeCharacteristic == null) {
                Log.e(logTag, "Interrupt transmission");
                break;
            }
        }
        mVector.clear();
        list.clear();
        if (offset == data.length) {
            Log.e(logTag, "send success");
            return true;
        } else
            return false;
    }


    /**
     * Renders every PDF page at printWidth and sends each as a raster image in page order. true
     * comes after the last page. Only a document with no pages reaches the trailing empty write
     * and returns false.
     */
    @Override
    public boolean writePDFToEsc(File pdf, int printWidth) throws Exception {
        Bitmap[] bitmapArray = PdfBitmaps.renderAllPages(pdf, printWidth);
        if (bitmapArray == null) {
            return false;
        }
        for (int i = 0; i < bitmapArray.length; i++) {
            writeDataImmediately(PdfBitmaps.toGsRasterBytes(bitmapArray[i]));
            if (i == bitmapArray.length - 1) {
                return true;
            }
        }
        writeDataImmediately(new byte[]{});
        return false;
    }

    /**
     * There are two layouts. If cutHeight is 0 or gap is positive, each page is one label with the
     * requested gap. Otherwise each page is cut into cutHeight-row slices, each printed with a
     * zero gap. In both modes every label is sent as SIZE, cutter, GAP, CLS, bitmap and PRINT 1,
     * and write results are not checked.
     */
    @Override
    public boolean writePDFToTsc(File pdf, int pageWidth, int gap, boolean cutter, boolean is203Dpi, boolean compression,  int cutHeight) throws Exception {
        if (pdf == null)
            throw new Exception("File cannot be empty");
        if (TextUtils.isEmpty(String.valueOf(pageWidth)))
            throw new Exception("printWidth cannot be empty");
        if (TextUtils.isEmpty(String.valueOf(gap)))
            throw new Exception("gap cannot be empty");
        if (TextUtils.isEmpty(String.valueOf(cutHeight)))
            throw new Exception("cutHeight cannot be empty");
        Bitmap[] bitmapArray = PdfBitmaps.renderAllPages(pdf, pageWidth);
        if (bitmapArray == null)
            return false;
        /**
         * 采用PDF文件原文件尺寸打印
         */
        if (cutHeight == 0 | gap>0) {
            // The millimetre sizes use the same 8 or 12 dots/mm rule as writeBitmapToTsc. The
            // cutter fires only after the last page.
            for (int i = 0; i < bitmapArray.length; i++) {
                int labelWidth = bitmapArray[i].getWidth() / (is203Dpi ? 8 : 12);
                int labelHeight = bitmapArray[i].getHeight() / (is203Dpi ? 8 : 12);

                String size = "\r\nSIZE " + labelWidth + " mm," + labelHeight + " mm\r\n";
                writeDataImmediately(size.getBytes("GB18030"));
                String gapCommand = "GAP "+gap+" mm,0 mm\r\n";
                if (i == bitmapArray.length - 1 && cutter){
                    writeDataImmediately("SET CUTTER 1\r\n".getBytes("GB18030"));
                }else {
                    writeDataImmediately("SET CUTTER OFF\r\n".getBytes("GB18030"));
                }
                writeDataImmediately(gapCommand.getBytes("GB18030"));
                writeDataImmediately(("CLS\r\n").getBytes("GB18030"));
                // The compression flag selects between the compressed and the plain TSPL bitmap
                // encodings.
                if (compression){
                    writeDataImmediately((PdfBitmaps.toTsplCompressedBitmapBytes(bitmapArray[i])));
                }else {
                    writeDataImmediately((PdfBitmaps.toTsplBitmapBytes(bitmapArray[i])));
                }

                writeDataImmediately(("PRINT 1\r\n").getBytes("GB18030"));
                if (i == bitmapArray.length - 1) {
                    return true;
                }
            }
        } else {
            /***
             * 拆分压缩打印
             */
            for (int i = 0; i < bitmapArray.length; i++) {
                // cutHeight is non-zero in this branch, so splitBitmapByHeight never divides by
                // zero here; a page shorter than cutHeight becomes a single remainder slice.
                List<Bitmap> bitmapList = splitBitmapByHeight(bitmapArray[i], cutHeight);
                for (int j = 0; j < bitmapList.size(); j++) {
                    //TODO：拆分打印没有GAP参数
                    int labelWidth = bitmapList.get(j).getWidth() / (is203Dpi ? 8 : 12);
                    int labelHeight = bitmapList.get(j).getHeight() / (is203Dpi ? 8 : 12);

                    String size = "\r\nSIZE " + labelWidth + " mm," + labelHeight + " mm\r\n";
                    writeDataImmediately(size.getBytes("GB18030"));

                    // The cutter is enabled only on the last slice of the last page, so all pages
                    // come out as one continuous strip.
                    if (j == bitmapList.size() - 1 && i== bitmapArray.length - 1 && cutter){
                        writeDataImmediately("SET CUTTER 1\r\n".getBytes("GB18030"));
                    }else {
                        writeDataImmediately("SET CUTTER OFF\r\n".getBytes("GB18030"));
                    }

                    writeDataImmediately("GAP 0 mm,0 mm\r\n".getBytes("GB18030"));
                    writeDataImmediately(("CLS\r\n").getBytes("GB18030"));
                    Bitmap bitmap = bitmapList.get(j);
                    if (compression){
                        writeDataImmediately((PdfBitmaps.toTsplCompressedBitmapBytes(bitmap)));
                    }else {
                        writeDataImmediately((PdfBitmaps.toTsplBitmapBytes(bitmap)));
                    }

                    writeDataImmediately(("PRINT 1\r\n").getBytes("GB18030"));
                }
                // true is returned once the last page's slices are all sent; false is reached only
                // when rendering produced no pages.
                if (i == bitmapArray.length - 1) {
                    bitmapList.clear();
                    return true;

                }


            }
        }
        return false;
    }

    //BleGattCallback继承BluetoothGattCallback类,用于连接设备,获取服务,发现特征值,接收通知,读数据等功能
    public class BleGattCallback extends BluetoothGattCallback {
        //连接状态发生变化时会触发
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // The whole state handling runs only when a listener is set, so without one
            // discoverServices is never called and the port never becomes usable.
            if (callbackListener != null) {
                SmallBackgroundExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            switch (newState) {
                                case BluetoothGatt.STATE_CONNECTED:
                                    // Service discovery is started through the field gatt, and its
                                    // result arrives in onServicesDiscovered.
                                    BlePrinterPort.this.gatt.discoverServices();
                                    break;
                                case BluetoothGatt.STATE_CONNECTING:
                                    callbackListener.onConnecting();
                                    break;
                                case BluetoothGatt.STATE_DISCONNECTED:
                                    // The callback's own gatt is closed before onDisconnect, so
                                    // the port must be reopened to print again.
                                    gatt.close();
                                    callbackListener.onDisconnect();
                                    break;
                            }
                        } else if (status == 8){
                            closePort();
                            String errorInfo = "Cannot connect device with error status: " + status;
                            Log.e(logTag, errorInfo);
                            callbackListener.onDisconnect();
                        }else {
                            closePort();
                            String errorInfo = "Cannot connect device with error status: " + status;
                            Log.e(logTag, errorInfo);
                            callbackListener.onFailure();
                        }
                    }
                });
            }
        }

        //成功发现了可用服务时触发
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            // Every notify characteristic in turn becomes notifyCharacteristic and gets
            // notifications enabled, so the last one found is the one kept. For write
            // characteristics, one matching writeUuid stays fixed, and otherwise each later
            // PROPERTY_WRITE characteristic replaces the previous one.
            List<BluetoothGattService> gattServices = BlePrinterPort.this.gatt.getServices();  //获取可用服务
            //遍历可用服务
            for (int i = 0; i < gattServices.size(); i++) {
                //解析特征值集合
                List<BluetoothGattCharacteristic> gattCharacteristics = gattServices.get(i).getCharacteristics(); //获取服务下的特征值
                //遍历服务下的所有特征值
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    //获取特征值的属性
                    int charaProp = gattCharacteristic.getProperties();
                    //判断特征值属性为 Notify通知
                    if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        Log.e(logTag, "" + gattCharacteristic.getUuid().toString());
                        if (gattCharacteristic.getUuid().toString().equals(notifyUuid)) {
                            Log.e(logTag, "" + gattCharacteristic.getUuid().toString());
                            notifyCharacteristic = gattCharacteristic;
                            boolean enabled = enableEmptyUuidNotification(true, notifyCharacteristic);
                            Log.e(logTag, "" + enabled);
                            // Only the characteristic matching notifyUuid asks for MTU 103
                            // directly; the enableNotification path gets its MTU request from
                            // onDescriptorWrite.
                            BlePrinterPort.this.gatt.requestMtu(103);
                        } else {
                            Log.e(logTag, "设置其他NOTIFY特征值" + gattCharacteristic.getUuid().toString());
                            notifyCharacteristic = gattCharacteristic;
                            boolean enabled = enableNotification(true, notifyCharacteristic);
                            Log.e(logTag, "" + enabled);
                        }
                    }
                    //判断特征值属性为 Write
                    if ((charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0) {
                        Log.e(logTag, "" + gattCharacteristic.getUuid().toString());
                        if (gattCharacteristic.getUuid().toString().equals(writeUuid)) {
                            Log.e(logTag, "" + gattCharacteristic.getUuid().toString());
                        } else {
                            Log.e(logTag, "设置其他Write特征值：" + gattCharacteristic);
                        }
                        if (writeCharacteristic == null || !writeCharacteristic.getUuid().toString().equals(writeUuid))
                            writeCharacteristic = gattCharacteristic;
                    }

                }

            }
            // If no PROPERTY_WRITE characteristic turned up, findCharacteristics is tried service
            // by service and may fall back to write-without-response.
            for (int i = 0; writeCharacteristic == null && i < gattServices.size(); i++)
                findCharacteristics(gattServices.get(i));
            if (writeCharacteristic != null){
                Log.e(logTag, "获取writeCharacteristic成功");
                // Probing blocks for up to 2 s per language waiting on notifications, so it runs
                // on its own thread instead of holding up the GATT callback thread that delivers
                // those notifications.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (callbackListener != null) {
                            // A null command means the language is unknown: the listener is told
                            // via onCheckCommand and the languages are probed, with any
                            // IOException from probing dropped. A known command is applied
                            // directly.
                            if (command == null) {
                                SmallBackgroundExecutor.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callbackListener.onCheckCommand();
                                    }
                                });
                                try {
                                    detectPrinterCommand();
                                } catch (IOException e) {

                                }
                            } else
                                applyCommand(command);
                        }
                    }
                }).start();
            }else {
                Log.e(logTag,"获取writeCharacteristic失败");
                // Without any write characteristic the port cannot send anything, so the
                // connection is reported as failed.
                notifyFailure();
            }
        }
        //描述写入后会触发
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            // Every completed descriptor write, successful or not, triggers an MTU request; the
            // negotiated size is handled in onMtuChanged.
            gatt.requestMtu(103);
        }

        //接收通知的数据时触发
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // Appending and notifyAll happen under lock, so a waiting query sees complete
            // notification values. Each value is also posted to onReceive on the main thread,
            // empty ones included, but only non-empty values are buffered and wake the waiters.
            synchronized (lock) {
                final byte[] value = characteristic.getValue();
                Log.e(logTag, "" + new String(value));
                SmallBackgroundExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callbackListener.onReceive(value);
                    }
                });
                if (value.length > 0) {
                    try {
                        responseBuffer.write(value);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    lock.notifyAll();
                }
            }
        }

        //读取特征值时触发
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            // Reads are only logged; nothing here feeds responseBuffer.
            final byte[] value = characteristic.getValue();
            Log.e(logTag, "" + new String(value));
        }

        //读写结果的回调函数
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            //写完数据后该函数会被执行
            super.onCharacteristicWrite(gatt, characteristic, status);
            // Only logs the outcome. The write loops do not wait for this callback and pace
            // themselves by retrying refused writes instead.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                byte[] value = characteristic.getValue();
                Log.e(logTag, "" + HexUtils.toHexString(value));
            } else {
                Log.e(logTag, "Send data failed!");
            }
        }

        //读描述时会触发
        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
            // Logs only; the descriptor value is not used.
            Log.e(logTag, "onDescriptorRead" + String.format("", descriptor.getValue()));
        }


        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            Log.e(logTag, "" + mtu);
            // The ATT header takes 3 bytes of each packet, so MTU 103 gives 100-byte chunks.
            // packetSize only grows when the MTU exceeds the current packet size, and a failed
            // negotiation leaves it unchanged.
            if (status == BluetoothGatt.GATT_SUCCESS && mtu > packetSize) {
                packetSize = (mtu - 3);
                Log.e(logTag, "设置每包发送大小：" + packetSize);
            }
        }
    }
}
