package com.valvador.utils;

import com.valvador.bean.PrinterDevices;

/**
 * Connection, data and write events of a port; the ports call them on the main thread.
 */
public interface CallbackListener {
    void onConnecting();

    void onCheckCommand();

    void onSuccess(PrinterDevices printerDevices);

    void onReceive(byte[] data);

    void onFailure();

    void onDisconnect();

    void onWriteComplete(boolean isOK);
}
