package com.valvador.utils;

/**
 * Receipt lines for 58 mm paper: 32 columns of single-width characters, where every non-ASCII
 * character (such as CJK) takes two columns. Each result ends with "\n", ready for addText.
 * <p>
 * The first column is left-aligned, every later column is right-aligned, and text longer than its
 * room is cut by display width (a wide character that would cross the edge is dropped). Each later
 * column keeps at least one space in front of it.
 */
public class Menu58Utils {
    private static final int LINE = 32;

    /**
     * left at the left edge, right flush right; right keeps its whole width (up to 31 columns)
     * and left is cut to what remains.
     */
    public static String printTwoData(String left, String right) {
        return twoData(LINE, left, right);
    }

    /**
     * Columns of 16, 8 and 8.
     */
    public static String printThreeData(String left, String middle, String right) {
        return columns(new int[]{16, 8, 8}, left, middle, right);
    }

    /**
     * Columns of 14, 6, 6 and 6.
     */
    public static String printFourData(String one, String two, String three, String four) {
        return columns(new int[]{14, 6, 6, 6}, one, two, three, four);
    }

    /**
     * Columns of 12, 5, 5, 5 and 5.
     */
    public static String printFiveData(String one, String two, String three, String four, String five) {
        return columns(new int[]{12, 5, 5, 5, 5}, one, two, three, four, five);
    }

    static String twoData(int line, String left, String right) {
        right = cut(right, line - 1);
        left = cut(left, line - 1 - width(right));
        return left + " ".repeat(line - width(left) - width(right)) + right + "\n";
    }

    static String columns(int[] widths, String... texts) {
        String first = cut(texts[0], widths[0]);
        StringBuilder sb = new StringBuilder(first).append(" ".repeat(widths[0] - width(first)));
        for (int i = 1; i < texts.length; i++) {
            String text = cut(texts[i], widths[i] - 1);
            sb.append(" ".repeat(widths[i] - width(text))).append(text);
        }
        return sb.append("\n").toString();
    }

    private static int width(String s) {
        int w = 0;
        for (int i = 0; i < s.length(); i = s.offsetByCodePoints(i, 1)) {
            w += s.codePointAt(i) < 0x80 ? 1 : 2;
        }
        return w;
    }

    private static String cut(String s, int max) {
        int w = 0;
        for (int i = 0; i < s.length(); i = s.offsetByCodePoints(i, 1)) {
            w += s.codePointAt(i) < 0x80 ? 1 : 2;
            if (w > max) {
                return s.substring(0, i);
            }
        }
        return s;
    }
}
