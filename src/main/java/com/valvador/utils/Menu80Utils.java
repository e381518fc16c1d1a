package com.valvador.utils;

/**
 * Receipt lines for 80 mm paper: 48 columns, laid out by the same rules as Menu58Utils.
 */
public class Menu80Utils {
    private static final int LINE = 48;

    public static String printTwoData(String left, String right) {
        return Menu58Utils.twoData(LINE, left, right);
    }

    /**
     * Columns of 24, 12 and 12.
     */
    public static String printThreeData(String left, String middle, String right) {
        return Menu58Utils.columns(new int[]{24, 12, 12}, left, middle, right);
    }

    /**
     * Columns of 18, 10, 10 and 10.
     */
    public static String printFourData(String one, String two, String three, String four) {
        return Menu58Utils.columns(new int[]{18, 10, 10, 10}, one, two, three, four);
    }

    /**
     * Columns of 16, 8, 8, 8 and 8.
     */
    public static String printFiveData(String one, String two, String three, String four, String five) {
        return Menu58Utils.columns(new int[]{16, 8, 8, 8, 8}, one, two, three, four, five);
    }
}
