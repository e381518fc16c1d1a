/*
 * Serves as the base class for printer port types. Every method here is a default that returns
 * false, null, 0, -1 or an empty string, or does nothing, so a subclass overrides what its
 * transport supports. Streams live in protected fields and are read through synchronized getters.
 */
package com.valvador.io;

import android.graphics.Bitmap;

import app.printer.PrinterCommand;

import com.valvador.bean.PrinterDevices;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import sdk.command.UdpSearchDeviceResp;
import sdk.protocol.Command;
import sdk.protocol.ResponseListener;

public abstract class PortManager {
    String TAG = "PortManager";
    protected OutputStream outputStream;
    protected InputStream inputStream;

    /**
     * A static void method named like the class; it is not a constructor, and calling it does
     * nothing.
     */
    public static void PortManager() {
    }

    public boolean openPort() {
        return false;
    }

    /**
     * Shares the instance lock with getInputStream and closePort.
     */
    public synchronized OutputStream getOutputStream() {
        return outputStream;
    }

    public synchronized InputStream getInputStream() {
        return inputStream;
    }

    public boolean getConnectStatus() {
        return false;
    }


    public PrinterDevices getPrinterDevices() {
        return null;
    }

    public synchronized boolean closePort() {
        return false;
    }

    /**
     * Returns false without writing unless overridden, so callers should treat false as not sent.
     */
    public boolean writeDataImmediately(byte[] data) throws IOException {
        return false;
    }


    /**
     * Vector variant of the write; it also returns false by default.
     */
    public boolean writeDataImmediatelyVector(Vector<Byte> data) throws IOException {
        return false;
    }


    public PrinterCommand getCommand() {
        return null;
    }


    public void setCommand(PrinterCommand command) {
    }

    public void setBlePack(int pack) {
    }


    public byte[] getUuid() throws IOException {
        return null;
    }

    public byte[] getKey() throws IOException {
        return null;
    }

    public void searchUdpPrinter(Command.Callback<UdpSearchDeviceResp> callback) {
    }


    public boolean setUdpPrinter(UdpSearchDeviceResp bean) throws IOException {
        return false;
    }

    /**
     * Returns an empty string when no subclass supplies a model.
     */
    public String getPrinterModel(PrinterCommand cmdType) throws IOException {
        return "";
    }


    public void sendCommand(Command cmd, ResponseListener listener, long timeoutMillis) throws IOException {
    }

    /**
     * Reports 0 bytes read unless overridden.
     */
    public int readData(byte[] data) throws IOException {
        return 0;
    }

    /**
     * Returns -1 here, as getPrinterStatus does, when a subclass gives no reading.
     */
    public int getPower() throws IOException {
        return -1;
    }

    public int getPrinterStatus(PrinterCommand cmdType) throws IOException {
        return -1;
    }

    /**
     * The bitmap and PDF writers below all return false unless a subclass implements them.
     */
    public boolean writeBitmapToTsc(Bitmap bitmap, int printWidth, boolean cutter, boolean is203Dpi, boolean compression, int cutHeight) throws Exception {
        return false;
    }

    public boolean writePDFToEsc(File pdf, int printWidth) throws Exception {
        return false;
    }

    public boolean writePDFToTsc(File pdf, int printWidth, int gap, boolean cutter, boolean is203Dpi, boolean compression, int cutHeight) throws Exception {
        return false;
    }

    public boolean writePDFToTscGrayscale(File pdf, int dpi, int density, boolean gap, boolean dither, boolean rotate, int pageIndex) throws Exception {
        return false;
    }
}
