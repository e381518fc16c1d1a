package app.printer;

/**
 * Printer command language: ESC/POS receipts, TSC (TSPL) labels, CPCL and ZPL.
 */
public enum PrinterCommand {
    ESC, TSC, CPCL, ZPL
}
