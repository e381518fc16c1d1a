package app.printer;

public class HexUtils2 {

    public static String toHex(byte[] data) {
        return HexUtils.toHexString(data);
    }

    public static String toHexString(byte[] data) {
        return HexUtils.toHexString(data);
    }
}
