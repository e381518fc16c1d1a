/*
 * Collects printer command bytes in one shared Vector. Each builder method makes a byte array and
 * passes it to addBytes, so the buffer holds the commands in the order they were called until
 * clearCommands empties it. Callers read the result straight from the public commands field.
 */
package com.valvador.command;

import android.graphics.Bitmap;

import com.valvador.utils.BitmapUtils;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class CommandBuffer {

    public static final String LOG_TAG = "GsCommand";
    /**
     * Public and mutable. Every builder appends here, so the byte order of the buffer follows the
     * order of calls.
     */
    public Vector<Byte> commands = null;

    public CommandBuffer() {
        commands = new Vector<Byte>();
    }

    public void clearCommands() {
        this.commands.clear();
    }

    /**
     * Boxes each byte and appends it in array order. An empty array adds nothing, and a null array
     * throws NullPointerException.
     */
    public final void addBytes(byte[] data) {
        for (int i = 0; i < data.length; i++)
            this.commands.add(Byte.valueOf(data[i]));
    }

    public void setInverse() {
        byte[] cmd = new byte[]{};
        addBytes(cmd);
    }

    public void setReverse() {
        byte[] data = new byte[]{};
        addBytes(data);
    }

    public void setBold() {
        byte[] data = new byte[]{};
        addBytes(data);
    }

    public void setDoubleHeight() {
        byte[] data = new byte[]{};
        addBytes(data);
    }

    public void setItalic() {
        byte[] data = new byte[]{};
        addBytes(data);
    }

    public void setUnderline() {
        byte[] data = new byte[]{};
        addBytes(data);
    }

    public void resetPrinter() {
        byte[] data = new byte[]{};
        addBytes(data);
    }

    /**
     * A null bitmap returns without adding anything. The width rounds the printer width up to a
     * multiple of 8, so 380 becomes 384. The height keeps the aspect ratio with integer division:
     * a 200x100 bitmap at 384 wide gives 192.
     */
    public void addBitmap(Bitmap bitmap, int printerWidthDots) {
        if (bitmap == null) return;
        int targetWidth = ((printerWidthDots + 7) / 8) * 8;
        int targetHeight = bitmap.getHeight() * targetWidth / bitmap.getWidth();
        Bitmap gray = BitmapUtils.toGrayscale(bitmap);
        Bitmap bw = BitmapUtils.scaleBitmap(gray, targetWidth, targetHeight);
        byte[] imgBytes = BitmapUtils.toPixelBytes(bw);
        // Counts rows from the pixel byte count, so 73728 bytes at 384 wide give 192 rows.
        int height = imgBytes.length / targetWidth;
        int width = targetWidth / 8;
        // Width in bytes and height in rows go out as low/high byte pairs: width 48 gives 48,0 and
        // height 300 gives 44,1.
        byte[] si = new byte[]{(byte)(width % 256), (byte)(width / 256), (byte)(height % 256), (byte)(height / 256)};
        byte[] compressed = BitmapUtils.compress(imgBytes);
        byte[] data = new byte[]{};
        // cmd reserves bytes 0-3 for the prefix, bytes 4-7 for si and the rest for the compressed
        // image.
        byte[] cmd = new byte[data.length + 8 + compressed.length];
        System.arraycopy(data, 0, cmd, 0, 4);
        System.arraycopy(si, 0, cmd, 4, si.length);
        System.arraycopy(compressed, 0, cmd, 8, compressed.length);
        addBytes(cmd);
    }

    public void setLeftMargin(int pixels) {
        // Caps the margin at 21; negative values are not raised.
        if (pixels > 21) pixels = 21;
        byte[] cmd = new byte[]{};
        addBytes(cmd);
    }

    public void setPrintSpeed(int speed) {
        byte[] cmd = new byte[]{};
        addBytes(cmd);
    }

    public void setAlignment(int alignment) {
        // Caps the alignment at 5.
        if (alignment > 5) alignment = 5;
        byte[] cmd = new byte[]{};
        addBytes(cmd);
    }

    public void setCursorPosition(int columns, int codelines) {
        byte[] cmd;
        // Columns are capped at 127 and codelines at 63 before each is cast to one byte. Negative
        // values pass through, so -1 becomes 0xFF.
        if (columns > 127) columns = 127;
        if (codelines > 63) codelines = 63;
        cmd = new byte[]{
                0x1F, 0x1B, 0x1F, (byte)0x4F, (byte)0x55, (byte)0x52, (byte) columns, (byte) codelines};
        addBytes(cmd);
    }

    public void setDefaultFont() {
        byte[] cmd = new byte[]{};
        addBytes(cmd);
    }

    public void addQrCode(String qcString) throws UnsupportedEncodingException {
        byte[] data = qcString.getBytes("");
        byte[] cmd = new byte[]{
                0x1F, 0x1B, 0x1F, (byte)0xCC, (byte) data.length};
        byte[] sendData = new byte[cmd.length + data.length];
        // Copies the header and then the payload into one array, so addBytes appends them side by
        // side.
        for (int i = 0; i < cmd.length; i++) {
            sendData[i] = cmd[i];
        }
        for (int i = cmd.length; i < cmd.length + data.length; i++) {
            sendData[i] = data[i - cmd.length];
        }
        addBytes(sendData);
    }

    public void setMarkOffset(int x, int y) {
        // x and y are cast to a byte without clamping, so 300 becomes 44.
        byte[] cmd = new byte[]{0x1F,0x1B,0x1F,0x4E,0x4F,0x46,0x46,(byte)x,(byte)y};
        addBytes(cmd);
    }

    public void addBarcode(String barCodes) throws UnsupportedEncodingException {
        byte[] data = barCodes.getBytes("");
        byte[] cmd = new byte[]{
                0x1F, 0x1B, 0x1F, (byte)0xCD, (byte) data.length};
        byte[] sendData = new byte[cmd.length + data.length];
        for (int i = 0; i < cmd.length; i++) {
            sendData[i] = cmd[i];
        }
        for (int i = cmd.length; i < cmd.length + data.length; i++) {
            sendData[i] = data[i - cmd.length];
        }
        addBytes(sendData);
    }

    public void cutPaper() {
        byte[] cmd = new byte[]{};
        addBytes(cmd);
    }

    public void openCashDrawer() {
        byte[] bytes = new byte[]{};
        addBytes(bytes);
    }
}
