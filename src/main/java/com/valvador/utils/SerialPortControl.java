package com.valvador.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A serial device opened as a file. The line is set to baudRate, raw and without echo by the
 * system's stty; where stty is missing or fails, the device keeps its current settings.
 */
public class SerialPortControl {
    private final FileInputStream inputStream;
    private final FileOutputStream outputStream;

    /**
     * flags: extra open flags of a native open; unused, as the streams open the device read and write.
     */
    public SerialPortControl(File device, int baudRate, int flags) throws IOException {
        inputStream = new FileInputStream(device);
        outputStream = new FileOutputStream(device);
        try {
            new ProcessBuilder("stty", "-F", device.getPath(), String.valueOf(baudRate), "raw", "-echo")
                    .start().waitFor();
        } catch (IOException | InterruptedException e) {
        }
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    public void close() throws IOException {
        inputStream.close();
        outputStream.close();
    }
}
