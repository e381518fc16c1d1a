/*
 * Holds one printer's connection settings: the nested Build builder fills most fields, and the
 * getters expose them to the code that opens the connection. After building, only connMethod,
 * callbackListener, command, context, blueName and usbDevice can still be changed. ip, port,
 * macAddress, safety, serialPortPath and baudRate are set only through Build. command, blueName
 * and usbDevice have no builder setter.
 */
package com.valvador.bean;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import app.printer.PrinterCommand;

import com.valvador.utils.CallbackListener;

/**
 * Connection settings of one printer. Connection method: 0 Bluetooth, 1 USB, 2 network, 3 serial.
 */
public class PrinterDevices {
    /**
     * If never set it is 0, which the class comment lists as Bluetooth.
     */
    private int connMethod;
    private String ip;
    private int port;
    private CallbackListener callbackListener;
    /**
     * Stays null until setCommand is called, since Build has no setter for it.
     */
    private PrinterCommand command;
    private Context context;
    private int id;
    private String macAddress;
    private String blueName;
    /**
     * Defaults to false, which isSafety reports as an insecure Bluetooth socket.
     */
    private boolean safety;
    /**
     * Bluetooth LE packet size: 20 bytes, the payload of the default BLE MTU.
     */
    private int ble = 20;
    private String serialPortPath;
    private int baudRate;
    /**
     * Set only through setUsbDevice after building, and null until then.
     */
    private UsbDevice usbDevice;

    public int getConnMethod() {
        return connMethod;
    }

    public void setConnMethod(int connMethod) {
        this.connMethod = connMethod;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public CallbackListener getCallbackListener() {
        return callbackListener;
    }

    public void setCallbackListener(CallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    public PrinterCommand getCommand() {
        return command;
    }

    public void setCommand(PrinterCommand command) {
        this.command = command;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getId() {
        return id;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getBlueName() {
        return blueName;
    }

    public void setBlueName(String blueName) {
        this.blueName = blueName;
    }

    /**
     * True: secure (authenticated) Bluetooth socket; false: insecure.
     */
    public boolean isSafety() {
        return safety;
    }

    public int getBle() {
        return ble;
    }

    public String getSerialPortPath() {
        return serialPortPath;
    }

    public int getBaudRate() {
        return baudRate;
    }

    public UsbDevice getUsbDevice() {
        return usbDevice;
    }

    public void setUsbDevice(UsbDevice usbDevice) {
        this.usbDevice = usbDevice;
    }

    /**
     * Each setter writes straight into the one PrinterDevices created with the builder and returns
     * the builder for chaining. Calls can therefore come in any order, and a later call to the
     * same setter overwrites the earlier value.
     */
    public static class Build {
        private final PrinterDevices devices = new PrinterDevices();

        public Build setContext(Context context) {
            devices.context = context;
            return this;
        }

        public Build setConnMethod(int connMethod) {
            devices.connMethod = connMethod;
            return this;
        }

        public Build setMacAddress(String macAddress) {
            devices.macAddress = macAddress;
            return this;
        }

        public Build setSafety(boolean safety) {
            devices.safety = safety;
            return this;
        }

        public Build setCallbackListener(CallbackListener callbackListener) {
            devices.callbackListener = callbackListener;
            return this;
        }

        public Build setIp(String ip) {
            devices.ip = ip;
            return this;
        }

        public Build setPort(int port) {
            devices.port = port;
            return this;
        }

        public Build setSerialPortPath(String serialPortPath) {
            devices.serialPortPath = serialPortPath;
            return this;
        }

        public Build setBaudRate(int baudRate) {
            devices.baudRate = baudRate;
            return this;
        }

        /**
         * Returns the builder's own instance, not a copy, and checks nothing. Settings never given
         * keep their defaults (null, 0, false), and using the builder after build changes the
         * object already returned.
         */
        public PrinterDevices build() {
            return devices;
        }
    }
}
