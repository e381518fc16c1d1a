/*
 * Keeps one process-wide port manager in a static field and routes writes, status, power and
 * command-set calls through it. connect runs on a thread pool, closes any current port, waits 2000
 * ms, then picks a port type from the device's connection method code (0 to 3), stores it and
 * opens it. close closes and clears the field. The write methods and getConnectState return false
 * when no manager is set, while getPrinterState, getPrinterCommand and getPower call it directly.
 */
package com.valvador.payload;

import thread.ThreadPool;

import com.valvador.bean.PrinterDevices;
import com.valvador.io.BluetoothPort;
import com.valvador.io.EthernetPort;
import com.valvador.io.PortManager;
import com.valvador.io.SerialPrinter;
import com.valvador.io.UsbPrinterPort;

import app.printer.PrinterCommand;

import java.io.IOException;
import java.util.Vector;

public class Printer {
    public static PortManager portManager;
    public static Printer printer;
    public final PrinterDevices devices = null;

    public static int getPrinterState(PrinterCommand printerCommand, long timeout) throws IOException {
        return portManager.getPrinterStatus(printerCommand);
    }

    public static boolean sendDataToPrinter(Vector<Byte> data) throws IOException {
        if (portManager == null) {
            return false;
        } else {
            return portManager.writeDataImmediatelyVector(data);
        }
    }

    public static PrinterCommand getPrinterCommand() {
        return portManager.getCommand();
    }

    public static void setPrinterCommand(PrinterCommand cm) {
        if (portManager == null) {
            return;
        } else {
            portManager.setCommand(cm);
        }
    }

    public static boolean sendDataToPrinter(byte[] data) throws IOException {
        if (portManager == null) {
            return false;
        } else {
            return portManager.writeDataImmediately(data);
        }
    }

    public static void close() {
        if (portManager != null) {
            portManager.closePort();
            portManager=null;
        }
    }

    /**
     * Returns at once; the close, pause and open all happen later on a pool thread.
     */
    public static void connect(final PrinterDevices printerDevices) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (portManager != null) {
                    // The closed manager stays in the field until a new one replaces it; an
                    // unknown code or null device leaves it there.
                    portManager.closePort();
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                    }
                }

                if (printerDevices!=null){
                    PortManager manager;
                    switch (printerDevices.getConnMethod()) {
                        case 0:
                            // 蓝牙连接
                            manager = new BluetoothPort(printerDevices);
                            break;
                        case 1:
                            // USB连接
                            manager = new UsbPrinterPort(printerDevices);
                            break;
                        case 2:
                            // 网口连接
                            manager = new EthernetPort(printerDevices);
                            break;
                        case 3:
                            // 串口连接
                            manager = new SerialPrinter(printerDevices);
                            break;
                        default:
                            return;
                    }
                    // Stored before openPort runs, so getConnectState and getPortManager see the
                    // new manager while it is still opening.
                    portManager = manager;
                    manager.openPort();
                }
            }
        });
    }

    public static int getPower() throws IOException {
        return portManager.getPower();
    }

    public static boolean getConnectState() {
        if (portManager == null) {
            return false;
        }
        return portManager.getConnectStatus();
    }

    /**
     * Created lazily; the static methods do not use this instance.
     */
    public static Printer getInstance() {
        if (printer == null) {
            printer = new Printer();
        }
        return printer;
    }

    public static PortManager getPortManager() {
        return portManager;
    }
}
