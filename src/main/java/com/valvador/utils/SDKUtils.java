/*
 * Byte helpers for the port code: copying a range into a new array, hex text through HexUtils,
 * unboxing a Vector of Byte, and cutting data into packets built with subBytes.
 */
package com.valvador.utils;

import app.printer.HexUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class SDKUtils {

    public static byte[] subBytes(byte[] src, int begin, int count) {
        byte[] bytes = new byte[count];
        // A negative count fails at the allocation above, and a range past the end of src makes
        // arraycopy throw, so no partial copy is ever returned.
        System.arraycopy(src, begin, bytes, 0, count);
        return bytes;
    }

    public static String bytesToHexString(byte[] src) {
        return HexUtils.toHexString(src);
    }

    /**
     * A null vector gives null.
     */
    public static byte[] convertVectorByteToBytes(Vector<Byte> data) {
        if (data == null) {
            return null;
        }
        byte[] bytes = new byte[data.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = data.get(i);
        }
        return bytes;
    }

    /**
     * Splits data into consecutive packets of at most packetSize bytes, in a mutable list.
     */
    public static List<byte[]> getListByteArray(byte[] data, int packetSize) {
        List<byte[]> list = new ArrayList<>();
        // For example, 10 bytes with packetSize 4 give packets of 4, 4 and 2; empty data gives an
        // empty list.
        for (int offset = 0; offset < data.length; offset += packetSize) {
            list.add(subBytes(data, offset, Math.min(packetSize, data.length - offset)));
        }
        return list;
    }
}
