/*
 * Exposes top-level functions that build printer command streams and send them over Bluetooth, USB
 * or a network connection. Build functions append to one of four shared buffers in cmdManager
 * (TSC, CPCL, ESC, ZPL). A write function then picks one non-empty buffer, passes it to the
 * matching transport in ioManager, and clears all four. The ByJs functions turn JSON-object
 * parameters and UTSCallback wrappers into the typed forms and delegate to the plain functions.
 * The expected order is: register connection callbacks, connect, append commands, then call the
 * write function for the transport that was connected.
 */
package uts.sdk.modules.kakaValvaDor

import android.bluetooth.BluetoothAdapter

import com.valvador.command.CpclCommand
import com.valvador.command.EscCommand
import com.valvador.command.LabelCommand
import com.valvador.payload.Printer
import com.valvador.utils.BitmapUtils
import com.valvador.utils.Menu58Utils
import com.valvador.utils.Menu80Utils

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.console
import io.dcloud.uts.compareTo
import io.dcloud.uts.inc
import io.dcloud.uts.and
import io.dcloud.uts.minus
import io.dcloud.uts.plus
import io.dcloud.uts.numberEquals
import io.dcloud.uts.includes
import io.dcloud.uts.split

/**
 * Set to "blue", "usb" or "wifi" by connect, connectUSB and connectEthernet just before each
 * connection attempt. isConnect applies its Bluetooth adapter checks only while the value is
 * "blue". Because it starts as "blue", those checks also run before any connect call.
 */
var interfaceType: String = "blue"
/**
 * One shared instance holding the blue, usb and ethernet transports and some callback slots. Every
 * connect, write and callback-registration function goes through it, so assigning one of its
 * callback fields replaces whatever an earlier registration stored.
 */
val ioManager: IOManager = IOManager();
/**
 * Shared command buffers. Every build function appends here no matter who calls it, and the
 * commands stay until the next writeData, writeDataUSB or writeDataEthernet call clears all four
 * buffers.
 */
val cmdManager: CmdManager = CmdManager();

// ---------- ZPL指令 ----------- 
fun zplLabelWidth(w: Number) {
    // toInt truncates toward zero, so a width of 203.9 becomes 203. The same narrowing applies to
    // every Number argument passed to a command below.
    cmdManager.zplCmd.addLabelWidth(w.toInt());
}

fun zplLabelLength(l: Number) {
    cmdManager.zplCmd.addLabelLength(l.toInt());
}

fun zplStart() {
    cmdManager.zplCmd.addStart();
}

fun zplEnd() {
    cmdManager.zplCmd.addEnd();
}

fun zplSelfTest() {
    cmdManager.zplCmd.addSelfTest();
}

fun zplBarcode() {
}

// ---------- ESC指令 ----------
fun escStringCommand(command: String) {
    // The string is appended as given, with no check that it is a valid ESC sequence.
    cmdManager.escCmd.addUserCommand(command);
}

fun escBytesCommand(command: UTSArray<Number>) {
    // An empty array returns before anything is appended, so no zero-length user command reaches
    // the buffer.
    if (command.length < 1) {
        return;
    }
    // The loop index is a UTS Number, so it can index the UTSArray directly. It has to be
    // converted with toInt to index the Kotlin ByteArray.
    val bytes = ByteArray(command.length.toInt());
    var i: Number = 0
    while (i < command.length.toInt()) {
        // Masking with 255 keeps only the low eight bits before narrowing. For example, 300
        // becomes 44, and 200 stays 200, which toByte stores as -56 (the same bit pattern).
        val byte = command[i] and 255;
        bytes[i.toInt()] = byte.toByte();
        i++
    }
    cmdManager.escCmd.addUserCommand(bytes);
}

fun escInitializePrinter() {
    cmdManager.escCmd.addInitializePrinter();
}

fun escPrintingAreaWidth(width: Number) {
    // toShort narrows the value, so a width outside the Short range wraps instead of raising an
    // error.
    cmdManager.escCmd.addSetPrintingAreaWidth(width.toShort());
}

fun escLineSpacing(space: Number) {
    // toByte narrows the spacing to eight bits, so 300 arrives as 44.
    cmdManager.escCmd.addSetLineSpacing(space.toByte());
}

fun escNewLine() {
    cmdManager.escCmd.addPrintAndLineFeed();
}

fun escPrintAndFeedLines(feedLines: Number) {
    cmdManager.escCmd.addPrintAndFeedLines(feedLines.toInt());
}

fun escCutPaper() {
    cmdManager.escCmd.addCutPaper();
}

fun escSound(m: Number, time: Number) {
    cmdManager.escCmd.addSound(m.toInt(), time.toInt());
}

fun escJustification(just: String) {
    // LEFT is the default. Any string other than exactly "left", "center" or "right" (for example
    // "Center" or "") leaves left alignment in place.
    var justification: EscCommand.JUSTIFICATION = EscCommand.JUSTIFICATION.LEFT;
    when (just) {
        "left" -> {
            justification = EscCommand.JUSTIFICATION.LEFT;
        }
        "center" -> {
            justification = EscCommand.JUSTIFICATION.CENTER;
        }
        "right" -> {
            justification = EscCommand.JUSTIFICATION.RIGHT;
        }
    }
    cmdManager.escCmd.addSelectJustification(justification);
}

fun escImage(options: EscImageParam) {
    try {
        var base64Str = options.base64Str;
        // Strips a data-URL header. "data:image/png;base64,AAAA" is split on commas and element 1,
        // "AAAA", is kept. Plain base64 without the header is passed through unchanged.
        if (base64Str.startsWith("data:image/") && base64Str.includes(",")) {
            base64Str = options.base64Str.split(",")[1];
        }
        val bitmap = BitmapUtils.baseToBitmap(base64Str)
        // By default the image is printed at the decoded bitmap's pixel width. A non-null
        // options.width replaces it after truncation to Int.
        var width = bitmap.getWidth();
        if (options.width != null) {
            width = options.width!!.toInt();
        }
        // A null dithering option is treated as false.
        cmdManager.escCmd.drawImage(bitmap, width, options.dithering ?: false);
    } catch (e: Throwable) {
        console.log(e);
    }
}

fun escQRCode(options: EscQRCodeParam) {
    // The calls are appended in this order: correction level, module size, stored data, then
    // print. The first argument is fixed at 49, and the options give no way to change it.
    cmdManager.escCmd.addSelectErrorCorrectionLevelForQRCode(49);
    cmdManager.escCmd.addSelectSizeOfModuleForQRCode(options.size.toInt());
    cmdManager.escCmd.addStoreQRCodeData(options.content);
    cmdManager.escCmd.addPrintQRCode();
}

fun escTwoText58(options: TwoText): String {
    // Nothing is appended here. The function only returns a formatted line, which must be passed
    // on, for example to escText, before it is printed. The Three, Four and Five variants follow
    // the same rule.
    return Menu58Utils.printTwoData(options.left, options.right);
}

fun escThreeText58(options: ThreeText): String {
    return Menu58Utils.printThreeData(options.left, options.middle, options.right);
}

fun escFourText58(options: FourText): String {
    return Menu58Utils.printFourData(options.one, options.two, options.three, options.four);
}

fun escFiveText58(options: FiveText): String {
    return Menu58Utils.printFiveData(options.one, options.two, options.three, options.four, options.five);
}

fun escTwoText80(options: TwoText): String {
    // Same as escTwoText58, but the line is formatted by Menu80Utils instead of Menu58Utils. The
    // other 80 variants pair up with their 58 counterparts the same way.
    return Menu80Utils.printTwoData(options.left, options.right);
}

fun escThreeText80(options: ThreeText): String {
    return Menu80Utils.printThreeData(options.left, options.middle, options.right);
}

fun escFourText80(options: FourText): String {
    return Menu80Utils.printFourData(options.one, options.two, options.three, options.four);
}

fun escFiveText80(options: FiveText): String {
    return Menu80Utils.printFiveData(options.one, options.two, options.three, options.four, options.five);
}

fun escSetCharcterSize(options: CharcterSizeTpye) {
    // Enum constant names are built from truncated scales. xScal 2.7 and yScal 1 give "MUL_2" and
    // "MUL_1". If no constant has that name, valueOf throws IllegalArgumentException, and nothing
    // here catches it.
    cmdManager.escCmd.addSetCharcterSize(EscCommand.WIDTH_ZOOM.valueOf("MUL_" + options.xScal.toInt()), EscCommand.HEIGHT_ZOOM.valueOf("MUL_" + options.yScal.toInt()));
}

fun escTurnEmphasizedMode(on: Boolean) {
	// Defaults to OFF. Only a true argument switches emphasis on.
	var emphasis: EscCommand.ENABLE = EscCommand.ENABLE.OFF;
	if (on == true) {
		emphasis = EscCommand.ENABLE.ON;
	}
	cmdManager.escCmd.addTurnEmphasizedModeOnOrOff(emphasis);
}

fun escText(text: String) {
    cmdManager.escCmd.addText(text);
}

fun escBarCode(options: EscBarCodeParam) {
    // Bar width and height are appended before the HRI position and the barcode data, so they come
    // first in the buffer.
    cmdManager.escCmd.addSetBarcodeWidth(options.width.toInt());
    cmdManager.escCmd.addSetBarcodeHeight(options.height.toInt());

    // NO_PRINT is the default, used for hri 0 or any value other than 1, 2 or 3.
    var hriType: EscCommand.HRI_POSITION = EscCommand.HRI_POSITION.NO_PRINT;

    // numberEquals compares numeric values, so an hri of 1.0 from JavaScript matches 1.
    if (numberEquals(options.hri, 1)) {
        hriType = EscCommand.HRI_POSITION.ABOVE
    } else if(numberEquals(options.hri, 2)) {
        hriType = EscCommand.HRI_POSITION.BELOW
    } else if(numberEquals(options.hri, 3)) {
        hriType = EscCommand.HRI_POSITION.ABOVE_AND_BELOW
    }
    
    cmdManager.escCmd.addSelectPrintingPositionForHRICharacters(hriType);
    
    // codeType must match one of these strings exactly. Any other value, such as "128", "code39"
    // or an empty string, falls to the else branch and produces CODE128.
    when(options.codeType) {
        "39" ->
            cmdManager.escCmd.addCODE39(options.content);
        "93" ->
            cmdManager.escCmd.addCODE93(options.content);
        "ITF" ->
            cmdManager.escCmd.addITF(options.content);
        "EAN8" ->
            cmdManager.escCmd.addEAN8(options.content);
        "UPCA" ->
            cmdManager.escCmd.addUPCA(options.content);
        "UPCE" ->
            cmdManager.escCmd.addUPCE(options.content);
        "EAN13" ->
            cmdManager.escCmd.addEAN13(options.content);
        "CODABAR" ->
            cmdManager.escCmd.addCODABAR(options.content);
        else ->
            cmdManager.escCmd.addCODE128(options.content);
    }
}

// ------------ CPCL指令 ------------
fun cpclStringCommand(command: String) {
    // Works like escStringCommand, but the string goes to the CPCL buffer.
    cmdManager.cpclCmd.addUserCommand(command);
}

fun cpclBytesCommand(command: UTSArray<Number>) {
    if (command.length < 1) {
        return;
    }
    // Same conversion as escBytesCommand, including the early return on an empty array and the
    // masking to eight bits.
    val bytes = ByteArray(command.length.toInt());
    var i: Number = 0
    while (i < command.length.toInt()) {
        val byte = command[i] and 255;
        bytes[i.toInt()] = byte.toByte();
        i++
    }
    cmdManager.cpclCmd.addUserCommand(bytes);
}

fun cpclSize(options: SizeParam) {
    // A null copies value becomes 1. Height and copies go into addInitializePrinter and width into
    // addPagewidth, so in the buffer the page width follows the initialize header.
    cmdManager.cpclCmd.addInitializePrinter(options.height.toInt(), (options.copies ?: 1).toInt());
    cmdManager.cpclCmd.addPagewidth(options.width.toInt());
}

fun cpclForm() {
    cmdManager.cpclCmd.addForm();
}

fun cpclPrint() {
    cmdManager.cpclCmd.addPrint();
}

fun cpclJustification(param: String) {
    // Same fallback as escJustification: any unrecognised string leaves LEFT.
    var alignment: CpclCommand.ALIGNMENT = CpclCommand.ALIGNMENT.LEFT;
    when(param) {
        "left" -> {
            alignment = CpclCommand.ALIGNMENT.LEFT;
        }
        "center" -> {
            alignment = CpclCommand.ALIGNMENT.CENTER;
        }
        "right" -> {
            alignment = CpclCommand.ALIGNMENT.RIGHT;
        }
    }
    cmdManager.cpclCmd.addJustification(alignment);
}

fun cpclBox(param: BoxParam) {
    // All five coordinates are truncated to Int and passed in the order x, y, xend, yend,
    // thickness.
    cmdManager.cpclCmd.addBox(param.x.toInt(), param.y.toInt(), param.xend.toInt(), param.yend.toInt(), param.thickness.toInt())
}

fun cpclImage(options: ImageParam) {
    try {
        var base64Str = options.base64Str;
        if (base64Str.startsWith("data:image/") && base64Str.includes(",")) {
            base64Str = options.base64Str.split(",")[1];
        }
        val bitmap = BitmapUtils.baseToBitmap(base64Str)
        // Same width rule as escImage: the bitmap width unless options.width is set.
        var width = bitmap.getWidth();
        if (options.width != null) {
            width = options.width!!.toInt();
        }
        // x and y place the graphic. Null compress and dithering options both become false.
        cmdManager.cpclCmd.addCGraphics(options.x.toInt(), options.y.toInt(), width, bitmap, options.compress ?: false, options.dithering ?: false);
    } catch (e: Throwable) {
        // Failures are logged and the graphic is skipped. The rest of the CPCL buffer is left as
        // it was.
        console.log(e);
    }
}

fun cpclPDFBase64(options: PDFParam) {
    try {
        var index: Number = 0;
        if (options.index != null) {
            // The caller's index is 1-based. 1 selects page 0 and 3 selects page 2. A value of 0
            // or below, or a null index, selects page 0. A fractional 2.5 becomes 1.5 and then
            // page 1 after toInt.
            index = if (options.index!! < 1) 0 else options.index!! - 1
        }
        // The string is passed as given, without the data-URL stripping the image functions do.
        // getAppContext()!! throws if there is no context, and that is caught below like any
        // rendering failure. The last argument is fixed at 3.
        val bitmap = BitmapUtils.renderPdfFromBase64(UTSAndroid.getAppContext()!!, options.base64Str, index.toInt(), 3)
        var width = bitmap.getWidth();
        if (options.width != null) {
            width = options.width!!.toInt();
        }
        // The rendered page is appended the same way cpclImage appends a decoded image.
        cmdManager.cpclCmd.addCGraphics(options.x.toInt(), options.y.toInt(), width, bitmap, options.compress ?: false, options.dithering ?: false);
    } catch (e: Throwable) {
        console.log("PDF转换失败....", e);
    }
}

fun cpclText(options: CpclTextParam) {
    // Bold is switched on before the text and off after it. This pairs the two SETBOLD commands so
    // bold does not carry over to later CPCL text.
    if (options.bold ?: false) {
        cmdManager.cpclCmd.addSETBOLD(1);
    }
    // Magnification is appended on every call. Missing scales default to 1 and fractions are
    // truncated.
    cmdManager.cpclCmd.addSetmag((options.xScal ?: 1).toInt(), (options.yScal ?: 1).toInt())
    // A null rotation becomes 0.
    var rotation = options.rotation ?: 0
    // Only 90, 180 and 270 select rotated text commands. Any other value, for example 45 or 360,
    // goes to the plain addT branch.
    if (numberEquals(rotation, 90)) {
        cmdManager.cpclCmd.addT90(Tool.getCpclFont(options.font), options.x.toInt(), options.y.toInt(), options.content)
    } else if (numberEquals(rotation, 180)) {
        cmdManager.cpclCmd.addT180(Tool.getCpclFont(options.font), options.x.toInt(), options.y.toInt(), options.content)
    } else if (numberEquals(rotation, 270)) {
        cmdManager.cpclCmd.addT270(Tool.getCpclFont(options.font), options.x.toInt(), options.y.toInt(), options.content)
    } else {
        cmdManager.cpclCmd.addT(Tool.getCpclFont(options.font), options.x.toInt(), options.y.toInt(), options.content)
    }
    // Checks the same condition as the bold-on step, so the off command is appended only when the
    // on command was.
    if (options.bold ?: false) {
        cmdManager.cpclCmd.addSETBOLD(0);
    }
}

fun cpclQRCode(options: CpclQRCodeParam) {
    // x, y, cell width and content come from the options. The third argument is fixed at 2.
    cmdManager.cpclCmd.addBQrcode(options.x.toInt(), options.y.toInt(), 2, options.cellWidth.toInt(), options.content)
}

fun cpclQRCodeImage(parm: CpclQrImage) {
    try {
        // The QR code is rendered on the phone into a bitmap whose size is based on parm.width.
        // Errors from creating it are caught and logged below.
        val bitmap = BitmapUtils.createQRCodeBitmap(parm.content, parm.width.toInt())
        // parm.width is also used as the graphic width, and compression and dithering are always
        // off for this graphic.
        cmdManager.cpclCmd.addCGraphics(parm.x.toInt(), parm.y.toInt(), parm.width.toInt(), bitmap, false, false);
    } catch (e: Throwable) {
        console.log("cpclQRCodeImage error", e);
    }
}

fun cpclBarCode(options: CpclBarCodeParam) {
    // vertical selects VBARCODE instead of BARCODE. The code type is mapped by
    // Tool.getCpclCodeType, and the ratio argument is fixed at Point2.
    cmdManager.cpclCmd.addBarcode(if (options.vertical) CpclCommand.COMMAND.VBARCODE else CpclCommand.COMMAND.BARCODE, Tool.getCpclCodeType(options.codeType), options.width.toInt(), CpclCommand.BARCODERATIO.Point2, options.height.toInt(), options.x.toInt(), options.y.toInt(), options.content)
}

fun cpclInverseLine(options: BoxParam) {
    cmdManager.cpclCmd.addInverseLine(options.x.toInt(), options.y.toInt(), options.xend.toInt(), options.yend.toInt(), options.thickness.toInt())
}

fun cpclLine(options: BoxParam) {
    cmdManager.cpclCmd.addLine(options.x.toInt(), options.y.toInt(), options.xend.toInt(), options.yend.toInt(), options.thickness.toInt())
}

// -------------- TSC 指令 -------------
fun tscStringCommand(command: String) {
    cmdManager.tscCmd.addUserCommand(command);
}

fun tscBytesCommand(command: UTSArray<Number>) {
    if (command.length < 1) {
        return;
    }
    val bytes = ByteArray(command.length.toInt());
    var i: Number = 0
    while (i < command.length.toInt()) {
        val byte = command[i] and 255;
        bytes[i.toInt()] = byte.toByte();
        i++
    }
    cmdManager.tscCmd.addUserCommand(bytes);
}

fun tscSelfTest() {
    cmdManager.tscCmd.addSelfTest();
}

fun tscSize(options: SizeParam) {
    // Only width and height are passed. The copies field of SizeParam is not read here.
    cmdManager.tscCmd.addSize(options.width.toInt(), options.height.toInt());
}

fun tscSpeed(speed: Number) {
    // The speed is truncated to Int, then mapped by Tool.getTscSpeed before it is appended.
    cmdManager.tscCmd.addSpeed(Tool.getTscSpeed(speed.toInt()));
}

fun tscDensity(density: Number) {
    cmdManager.tscCmd.addDensity(Tool.getTscDensity(density.toInt()));
}

fun tscGap(gap: Number) {
    cmdManager.tscCmd.addGap(gap.toInt());
}

fun tscEnableGap(enable: Boolean) {
    // The TSC text is written directly, ending in a CRLF line terminator, for example "SET GAP
    // ON\r\n" when enable is true.
    cmdManager.tscCmd.addStrToCommand("SET GAP " + (if (enable) "ON" else "OFF") + "\r\n");
}

fun tscCls() {
    cmdManager.tscCmd.addCls();
}

fun tscErase(options: RectParam) {
    cmdManager.tscCmd.addErase(options.x.toInt(), options.y.toInt(), options.width.toInt(), options.height.toInt());
}

fun tscPrint(copies: Number) {
    // Copies is truncated, so 2.9 prints 2 copies.
    cmdManager.tscCmd.addPrint(copies.toInt());
}

fun tscDirection(options: DirectionParam) {
    // directionReverse picks BACKWARD over FORWARD, and isMirror picks MIRROR over NORMAL. The two
    // flags are independent.
    val direction: LabelCommand.DIRECTION = if (options.directionReverse) LabelCommand.DIRECTION.BACKWARD else LabelCommand.DIRECTION.FORWARD;
    var mirror: LabelCommand.MIRROR = LabelCommand.MIRROR.NORMAL;
    if (options.isMirror) {
        mirror = LabelCommand.MIRROR.MIRROR;
    }
    cmdManager.tscCmd.addDirection(direction, mirror);
}

fun tscPDFBase64(options: PDFParam) {
    try {
        var index: Number = 0;
        if (options.index != null) {
            // Same 1-based page rule as cpclPDFBase64: 1 or less, or null, selects the first page.
            index = if (options.index!! < 1) 0 else options.index!! - 1
        }
        val bitmap = BitmapUtils.renderPdfFromBase64(UTSAndroid.getAppContext()!!, options.base64Str, index.toInt(), 3)
        var width = bitmap.getWidth();
        if (options.width != null) {
            width = options.width!!.toInt();
        }
        // The page bitmap is drawn at x, y with the computed width. Null dithering becomes false.
        cmdManager.tscCmd.drawImage(options.x.toInt(), options.y.toInt(), width, bitmap, options.dithering ?: false);
    } catch (e: Throwable) {
        console.log("PDF转换失败....", e);
    }
}

fun tscImage(options: ImageParam) {
    try {
        var base64Str = options.base64Str;
        if (base64Str.startsWith("data:image/") && base64Str.includes(",")) {
            base64Str = options.base64Str.split(",")[1];
        }
        val bitmap = BitmapUtils.baseToBitmap(base64Str)
        var width = bitmap.getWidth();
        if (options.width != null) {
            width = options.width!!.toInt();
        }
        cmdManager.tscCmd.drawImage(options.x.toInt(), options.y.toInt(), width, bitmap, options.dithering ?: false);
    } catch (e: Throwable) {
        console.log(e);
    }
}

fun tscBox(options: BoxParam) {
    cmdManager.tscCmd.addBox(options.x.toInt(), options.y.toInt(), options.xend.toInt(), options.yend.toInt(), options.thickness.toInt());
}

fun tscBar(options: RectParam) {
    cmdManager.tscCmd.addBar(options.x.toInt(), options.y.toInt(), options.width.toInt(), options.height.toInt());
}

fun tscBarCode(options: BarCodeParam) {
    // Tool.getCodeType maps the string to a barcode type. readable true gives EANBEL, and false
    // gives DISABLE.
    val codeType: LabelCommand.BARCODETYPE = Tool.getCodeType(options.codeType);
    var reading = LabelCommand.READABEL.EANBEL;
    if(!options.readable) {
        reading = LabelCommand.READABEL.DISABLE
    }
    // Rotation is fixed at ROTATION_0, and the two arguments after it are fixed at 2 and 4. Only
    // position, height, readability, type and content come from the caller.
    cmdManager.tscCmd.add1DBarcode(options.x.toInt(), options.y.toInt(), codeType, options.height.toInt(), reading, LabelCommand.ROTATION.ROTATION_0, 2, 4, options.content);
}

fun tscQRCode(options: QRCodeParam) {
    // The rotation is truncated to Int and mapped by Tool.getRotation. The correction level is
    // always LEVEL_M.
    val rotation = Tool.getRotation(options.rotation.toInt());
    cmdManager.tscCmd.addQRCode(options.x.toInt(), options.y.toInt(), LabelCommand.EEC.LEVEL_M, options.cellWidth.toInt(), rotation, options.content);
}

fun tscText(options: TextParam) {
    // Font, rotation and both multipliers are mapped by Tool after truncation. Position and
    // content are passed through.
    cmdManager.tscCmd.addText(
        options.x.toInt(), 
        options.y.toInt(), 
        Tool.getFont(options.font), 
        Tool.getRotation(options.rotation.toInt()), 
        Tool.getFontMul(options.xScal.toInt()), 
        Tool.getFontMul(options.yScal.toInt()), 
        options.content
    );
}

fun tscBlock(options: BlockParam) {
    // Takes the same mappings as tscText, plus a width and height that give the block area.
    cmdManager.tscCmd.addBlock(
        options.x.toInt(), 
        options.y.toInt(), 
        options.width.toInt(), 
        options.height.toInt(), 
        Tool.getFont(options.font), 
        Tool.getRotation(options.rotation.toInt()), 
        Tool.getFontMul(options.xScal.toInt()), 
        Tool.getFontMul(options.yScal.toInt()), 
        options.content
    );
}

fun tscReverse(options: RectParam) {
    cmdManager.tscCmd.addReverse(options.x.toInt(), options.y.toInt(), options.width.toInt(), options.height.toInt());
}
//------------- 蓝牙连接 WIFI有线连接通用 --------

fun onBlueStateChange(callback: (isOn: Boolean) -> Unit) {
    // Registration is delegated to the Bluetooth transport's setBlueStateChange.
    ioManager.blue.setBlueStateChange(callback);
}

fun onConnectStateChange(options: ConnectOptions) {
    // All three callbacks are stored on the Bluetooth transport only. USB and ethernet have their
    // own registration functions.
    ioManager.blue.connectSuccess = options.onSuccess;
    ioManager.blue.connectFail = options.onFail;
    ioManager.blue.disconnected = options.onDisconnect;
}

fun onDataReceive(callback: (dataStr: UTSArray<Number>) -> Unit) {
    // This data-receive slot is on ioManager itself. It is separate from
    // ioManager.ethernet.dataReceive, which onEthernetDataReceive sets.
    ioManager.dataReceive = callback;
}

fun onWriteComplete(callBack: (isComplete: Boolean) -> Unit) {
    // Stored on ioManager as a single slot, so each call replaces the previous callback.
    ioManager.writeCompletecallBack = callBack;
}

fun startScan(callBack: (device: BlueDevice) -> Unit) {
    ioManager.blue.startScan(callBack);
}

fun stopScan() {
    ioManager.blue.stopScan();
}

fun connect(deviceId: String) {
    // interfaceType is set before the connection attempt, so isConnect applies the Bluetooth
    // checks even while that attempt is still pending or has failed.
    interfaceType = "blue";
    ioManager.blue.connect(deviceId);
}

fun disconnect() {
    ioManager.blue.disconnect();
}

/**
 * Sends only one buffer per call, with priority TSC, then CPCL, then ESC, then ZPL. If several
 * buffers hold commands, only the highest-priority one is written.
 */
fun writeData() {
    try {
        // Printer.getConnectState is the same check in all three write functions. It is not tied
        // to the Bluetooth transport being the one connected.
        if (Printer.getConnectState()) {
            if (cmdManager.tscCmd.isHave()) {
                ioManager.blue.write(cmdManager.tscCmd.getCommand());
            } else if (cmdManager.cpclCmd.isHave()) {
                ioManager.blue.write(cmdManager.cpclCmd.getCommand());
            } else if (cmdManager.escCmd.isHave()) {
                ioManager.blue.write(cmdManager.escCmd.getCommand());
            } else if (!cmdManager.zplCmd.getCommand().isEmpty()) {
                ioManager.blue.write(cmdManager.zplCmd.getCommand());
            }
        } else {
            console.log("请连接设备...");
        }
    } catch(e: Throwable) {
        // The exception is swallowed, so the caller gets no failure signal. Only the console shows
        // it.
        console.log("打印失败, 请检查打印机是否已断开")
    }
    // All four buffers are cleared after every call, including when nothing was sent because the
    // device was disconnected or the write threw. The commands must be rebuilt before retrying.
    cmdManager.tscCmd.clrCommand();
    cmdManager.cpclCmd.clrCommand();
    cmdManager.escCmd.clrCommand();
    cmdManager.zplCmd.getCommand().clear();
}

//------------ USB 有线连接 ---------
fun getUsbDeviceList(callBack: (device: USBDevice) -> Unit) {
    // Each device from the iterator is converted and passed to the callback one at a time, during
    // this call.
    val deviceIterator = ioManager.usb.getUsbDeviceList();
    while (deviceIterator.hasNext()) {
        val device = deviceIterator.next();
        val deviceName = device.getDeviceName();
        val deviceId = device.getDeviceId().toString();
        // Null manufacturer or product names become empty strings, so the USBDevice fields are
        // never null.
        val manufacturerName = device.getManufacturerName() ?: "";
        val productName = device.getProductName() ?: "";
        // String concatenation turns the numeric id into decimal text. A product id of 1155
        // becomes "1155".
        val productId = device.getProductId() + "";
        val vendorId = device.getVendorId() + "";
        // isConnect is always false in these entries, whatever the device's actual connection
        // state is.
        callBack(USBDevice(
            deviceName = deviceName,
            deviceId = deviceId,
            manufacturerName = manufacturerName,
            productName = productName,
            productId = productId,
            vendorId = vendorId,
            isConnect = false
        )); 
    }
}

fun onUSBConnectStateChange(options: USBConnectOptions) {
    // USB adds a usbDeviceAttached callback alongside the success, failure and disconnect slots.
    ioManager.usb.connectSuccess = options.onSuccess;
    ioManager.usb.connectFail = options.onFail;
    ioManager.usb.disconnected = options.onDisconnect;
    ioManager.usb.usbDeviceAttached = options.usbDeviceAttached;
}

fun connectUSB(name: String) {
    // After this, isConnect skips the Bluetooth checks and relies on Printer.getConnectState
    // alone.
    interfaceType = "usb"; 
    ioManager.usb.connect(name);
}

fun disConnectUSB() {
    ioManager.usb.disconnect();
}

fun writeDataUSB() {
    try {
        // Uses the same selection order, connection check and clearing as writeData, but writes
        // through the USB transport.
        if (Printer.getConnectState()) {
            if (cmdManager.tscCmd.isHave()) {
                ioManager.usb.write(cmdManager.tscCmd.getCommand());
            } else if (cmdManager.cpclCmd.isHave()) {
                ioManager.usb.write(cmdManager.cpclCmd.getCommand());
            } else if (cmdManager.escCmd.isHave()) {
                ioManager.usb.write(cmdManager.escCmd.getCommand());
            } else if (!cmdManager.zplCmd.getCommand().isEmpty()) {
                ioManager.usb.write(cmdManager.zplCmd.getCommand());
            }
        } else {
            console.log("请连接设备...");
        }
    } catch(e: Throwable) {
        console.log("打印失败, 请检查打印机是否已断开")
    }
    cmdManager.tscCmd.clrCommand();
    cmdManager.cpclCmd.clrCommand();
    cmdManager.escCmd.clrCommand();
    cmdManager.zplCmd.getCommand().clear();
}

//------------ 有线连接 ---------
fun onEthernetConnectStateChange(options: EthernetConnectOptions) {
    // Stores the ethernet success, disconnect and failure callbacks. Ethernet has no attach
    // callback.
    ioManager.ethernet.connectSuccess = options.onSuccess;
    ioManager.ethernet.disconnected = options.onDisconnect;
    ioManager.ethernet.connectFail = options.onFail;
}

fun onEthernetDataReceive(callback: (dataStr: UTSArray<Number>) -> Unit) {
    // This is the ethernet transport's own data slot. The generic onDataReceive slot is left
    // unchanged.
    ioManager.ethernet.dataReceive = callback;
}

fun connectEthernet(ip: String, port: String) {
    // The ethernet transport is recorded as "wifi". Both ip and port are passed as strings.
    interfaceType = "wifi";
    ioManager.ethernet.connect(ip, port);
}

fun disConnectEthernet() {
    ioManager.ethernet.disconnect();
}

fun writeDataEthernet() {
    try {
        // Same logic as writeData, but writes through the ethernet transport.
        if (Printer.getConnectState()) {
            if (cmdManager.tscCmd.isHave()) {
                ioManager.ethernet.write(cmdManager.tscCmd.getCommand());
            } else if (cmdManager.cpclCmd.isHave()) {
                ioManager.ethernet.write(cmdManager.cpclCmd.getCommand());
            } else if (cmdManager.escCmd.isHave()) {
                ioManager.ethernet.write(cmdManager.escCmd.getCommand());
            } else if (!cmdManager.zplCmd.getCommand().isEmpty()) {
                ioManager.ethernet.write(cmdManager.zplCmd.getCommand());
            }
        } else {
            console.log("请连接设备...");
        }
    } catch(e: Throwable) {
        console.log("打印失败, 请检查打印机是否已断开")
    }
    cmdManager.tscCmd.clrCommand();
    cmdManager.cpclCmd.clrCommand();
    cmdManager.escCmd.clrCommand();
    cmdManager.zplCmd.getCommand().clear();
}

// IOS专用
fun iOSPackageSize(_size: Number) {}

fun isConnect(): Boolean {
    // The Bluetooth checks apply only to "blue". For "usb" and "wifi", the result comes from
    // Printer.getConnectState alone.
    if (interfaceType == "blue") {
        // getDefaultAdapter returns null on devices without Bluetooth; that counts as off.
        if (BluetoothAdapter.getDefaultAdapter()?.isEnabled() != true) {
            return false; 
        }
        // While the Bluetooth transport's activelyDisconnects field is non-null, the result is
        // false without consulting Printer.
        if (ioManager.blue.activelyDisconnects != null) {
            return false;
        }
    }
    try {
        return Printer.getConnectState();
    } catch(e: Throwable) {
        // Any exception from the connection-state query is reported as not connected.
        return false;
    }
}

// --------- (->->->->->->)ZPL指令:   AndroidJS和iOSJS的调用接口转接----
fun zplLabelWidthByJs(w: Number) {
    zplLabelWidth(w);
}

fun zplLabelLengthByJs(l: Number) {
    zplLabelLength(l);
}

fun zplStartByJs() {
    zplStart();
}

fun zplEndByJs() {
    zplEnd();
}

fun zplSelfTestByJs() {
    zplSelfTest();
}

fun zplBarcodeByJs() {
    zplBarcode();
}

// --------- (->->->->->->)ESC指令:   AndroidJS和iOSJS的调用接口转接----
fun escStringCommandByJs(command: String) {
    escStringCommand(command);
}

fun escBytesCommandByJs(command: UTSArray<Number>) {
    escBytesCommand(command);
}

fun escInitializePrinterByJs() {
    escInitializePrinter();
}

fun escPrintingAreaWidthByJs(width: Number) {
    escPrintingAreaWidth(width);
}

fun escLineSpacingByJs(space: Number) {
    escLineSpacing(space);
}

fun escNewLineByJs() {
    escNewLine();
}

fun escPrintAndFeedLinesByJs(feedLines: Number) {
    escPrintAndFeedLines(feedLines);
}

fun escCutPaperByJs() {
    escCutPaper();
}

fun escSoundByJs(m: Number, time: Number) {
    escSound(m, time);
}

fun escJustificationByJs(just: String) {
    escJustification(just);
}

fun escImageByJs(options: EscImageParamJSONObject) {
    // Copies the JSON fields into a typed parameter. Nulls are kept, so escImage still applies its
    // defaults.
    escImage(EscImageParam(
        base64Str = options.base64Str,
        width = options.width,
        dithering = options.dithering
    ));
}

fun escQRCodeByJs(options: EscQRCodeParamJSONObject) {
    escQRCode(EscQRCodeParam(
        size = options.size,
        content = options.content
    ));
}

fun escTwoText58ByJs(options: TwoTextJSONObject): String {
    return escTwoText58(TwoText(
        left = options.left,
        right = options.right
    ));
}

fun escThreeText58ByJs(options: ThreeTextJSONObject): String {
    return escThreeText58(ThreeText(
        left = options.left,
        middle = options.middle,
        right = options.right
    ));
}

fun escFourText58ByJs(options: FourTextJSONObject): String {
    return escFourText58(FourText(
        one = options.one,
        two = options.two,
        three = options.three,
        four = options.four
    ));
}

fun escFiveText58ByJs(options: FiveTextJSONObject): String {
    return escFiveText58(FiveText(
        one = options.one,
        two = options.two,
        three = options.three,
        four = options.four,
        five = options.five
    ));
}

fun escTwoText80ByJs(options: TwoTextJSONObject): String {
    return escTwoText80(TwoText(
        left = options.left,
        right = options.right
    ));
}

fun escThreeText80ByJs(options: ThreeTextJSONObject): String {
    return escThreeText80(ThreeText(
        left = options.left,
        middle = options.middle,
        right = options.right
    ));
}

fun escFourText80ByJs(options: FourTextJSONObject): String {
    return escFourText80(FourText(
        one = options.one,
        two = options.two,
        three = options.three,
        four = options.four
    ));
}

fun escFiveText80ByJs(options: FiveTextJSONObject): String {
    return escFiveText80(FiveText(
        one = options.one,
        two = options.two,
        three = options.three,
        four = options.four,
        five = options.five
    ));
}

fun escSetCharcterSizeByJs(options: CharcterSizeTpyeJSONObject) {
    escSetCharcterSize(CharcterSizeTpye(
        xScal = options.xScal,
        yScal = options.yScal
    ));
}

fun escTurnEmphasizedModeByJs(on: Boolean) {
    escTurnEmphasizedMode(on);
}

fun escTextByJs(text: String) {
    escText(text);
}

fun escBarCodeByJs(options: EscBarCodeParamJSONObject) {
    escBarCode(EscBarCodeParam(
        width = options.width,
        height = options.height,
        hri = options.hri,
        codeType = options.codeType,
        content = options.content
    ));
}

// --------- (->->->->->->)CPCL指令:   AndroidJS和iOSJS的调用接口转接----
fun cpclStringCommandByJs(command: String) {
    cpclStringCommand(command);
}

fun cpclBytesCommandByJs(command: UTSArray<Number>) {
    cpclBytesCommand(command);
}

fun cpclSizeByJs(options: SizeParamJSONObject) {
    // copies is forwarded even when null, and cpclSize then substitutes 1.
    cpclSize(SizeParam(
        width = options.width,
        height = options.height,
        copies = options.copies
    ));
}

fun cpclFormByJs() {
    cpclForm();
}

fun cpclPrintByJs() {
    cpclPrint();
}

fun cpclJustificationByJs(param: String) {
    cpclJustification(param);
}

fun cpclBoxByJs(param: BoxParamJSONObject) {
    cpclBox(BoxParam(
        x = param.x,
        y = param.y,
        xend = param.xend,
        yend = param.yend,
        thickness = param.thickness
    ));
}

fun cpclImageByJs(options: ImageParamJSONObject) {
    cpclImage(ImageParam(
        x = options.x,
        y = options.y,
        base64Str = options.base64Str,
        width = options.width,
        compress = options.compress,
        dithering = options.dithering
    ));
}

fun cpclPDFBase64ByJs(options: PDFParamJSONObject) {
    cpclPDFBase64(PDFParam(
        x = options.x,
        y = options.y,
        base64Str = options.base64Str,
        index = options.index,
        width = options.width,
        compress = options.compress,
        dithering = options.dithering
    ));
}

fun cpclTextByJs(options: CpclTextParamJSONObject) {
    cpclText(CpclTextParam(
        x = options.x,
        y = options.y,
        font = options.font,
        content = options.content,
        xScal = options.xScal,
        yScal = options.yScal,
        bold = options.bold,
        rotation = options.rotation
    ));
}

fun cpclQRCodeByJs(options: CpclQRCodeParamJSONObject) {
    cpclQRCode(CpclQRCodeParam(
        x = options.x,
        y = options.y,
        cellWidth = options.cellWidth,
        content = options.content
    ));
}

fun cpclQRCodeImageByJs(parm: CpclQrImageJSONObject) {
    cpclQRCodeImage(CpclQrImage(
        x = parm.x,
        y = parm.y,
        width = parm.width,
        content = parm.content
    ));
}

fun cpclBarCodeByJs(options: CpclBarCodeParamJSONObject) {
    cpclBarCode(CpclBarCodeParam(
        x = options.x,
        y = options.y,
        width = options.width,
        height = options.height,
        vertical = options.vertical,
        codeType = options.codeType,
        content = options.content
    ));
}
fun cpclInverseLineByJs(options: BoxParamJSONObject) {
    cpclInverseLine(BoxParam(
        x = options.x,
        y = options.y,
        xend = options.xend,
        yend = options.yend,
        thickness = options.thickness
    ));
}

fun cpclLineByJs(options: BoxParamJSONObject) {
    cpclLine(BoxParam(
        x = options.x,
        y = options.y,
        xend = options.xend,
        yend = options.yend,
        thickness = options.thickness
    ));
}

// --------- (->->->->->->)TSC指令:   AndroidJS和iOSJS的调用接口转接----
fun tscStringCommandByJs(command: String) {
    tscStringCommand(command);
}

fun tscBytesCommandByJs(command: UTSArray<Number>) {
    tscBytesCommand(command);
}

fun tscSelfTestByJs() {
    tscSelfTest();
}

fun tscSizeByJs(options: SizeParamJSONObject) {
    // copies is forwarded, but tscSize reads only width and height.
    tscSize(SizeParam(
        width = options.width,
        height = options.height,
        copies = options.copies
    ));
}

fun tscSpeedByJs(speed: Number) {
    tscSpeed(speed);
}

fun tscDensityByJs(density: Number) {
    tscDensity(density);
}

fun tscGapByJs(gap: Number) {
    tscGap(gap);
}

fun tscEnableGapByJs(enable: Boolean) {
    tscEnableGap(enable);
}

fun tscClsByJs() {
    tscCls();
}

fun tscEraseByJs(options: RectParamJSONObject) {
    tscErase(RectParam(
        x = options.x,
        y = options.y,
        width = options.width,
        height = options.height
    ));
}

fun tscPrintByJs(copies: Number) {
    tscPrint(copies);
}

fun tscDirectionByJs(options: DirectionParamJSONObject) {
    tscDirection(DirectionParam(
        directionReverse = options.directionReverse,
        isMirror = options.isMirror
    ));
}

fun tscPDFBase64ByJs(options: PDFParamJSONObject) {
    tscPDFBase64(PDFParam(
        x = options.x,
        y = options.y,
        base64Str = options.base64Str,
        index = options.index,
        width = options.width,
        compress = options.compress,
        dithering = options.dithering
    ));
}

fun tscImageByJs(options: ImageParamJSONObject) {
    tscImage(ImageParam(
        x = options.x,
        y = options.y,
        base64Str = options.base64Str,
        width = options.width,
        compress = options.compress,
        dithering = options.dithering
    ));
}

fun tscBoxByJs(options: BoxParamJSONObject) {
    tscBox(BoxParam(
        x = options.x,
        y = options.y,
        xend = options.xend,
        yend = options.yend,
        thickness = options.thickness
    ));
}

fun tscBarByJs(options: RectParamJSONObject) {
    tscBar(RectParam(
        x = options.x,
        y = options.y, 
        width = options.width,
        height = options.height
    ));
}

fun tscBarCodeByJs(options: BarCodeParamJSONObject) {
    tscBarCode(BarCodeParam(
        x = options.x,
        y = options.y,
        height = options.height,
        content = options.content,
        codeType = options.codeType,
        readable = options.readable
    ));
}

fun tscQRCodeByJs(options: QRCodeParamJSONObject) {
    tscQRCode(QRCodeParam(
        x = options.x,
        y = options.y,
        cellWidth = options.cellWidth,
        rotation = options.rotation,
        content = options.content
    ));
}

fun tscTextByJs(options: TextParamJSONObject) {
    tscText(TextParam(
        x = options.x,
        y = options.y, 
        rotation = options.rotation,
        xScal = options.xScal,
        yScal = options.yScal,
        font = options.font,
        content = options.content
    ));
}

fun tscBlockByJs(options: BlockParamJSONObject) {
    tscBlock(BlockParam(
        x = options.x,
        y = options.y, 
        width = options.width,
        height = options.height,
        font = options.font,
        rotation = options.rotation,
        xScal = options.xScal,
        yScal = options.yScal,
        content = options.content
    ));
}

fun tscReverseByJs(options: RectParamJSONObject) {
    tscReverse(RectParam(
        x = options.x,
        y = options.y,
        width = options.width,
        height = options.height
    ));
}

// --------- (->->->->->->)连接相关:   AndroidJS和iOSJS的调用接口转接----
fun onBlueStateChangeByJs(callback: UTSCallback) {
	// If fnJS is already set, it is reused, so registering the same UTSCallback again passes the
	// identical function object. Otherwise a wrapper is created and stored on the callback before
	// it is read back.
	val fn: Any? = if (callback.fnJS != null) {
		callback.fnJS
	} else {
		// The wrapper forwards the Boolean state to callback.invoke.
		callback.fnJS = fun(isOn: Boolean): Unit {
			callback.invoke(isOn)
		}
		callback.fnJS
	};
    // fnJS is declared as Any?, so it is cast to the function type that onBlueStateChange expects.
    onBlueStateChange(fn as (isOn: Boolean) -> Unit);
}

fun onConnectStateChangeByJs(options: ConnectOptionsJSONObject) {
    // Each JSON callback is wrapped in a typed lambda. The JSON callback runs only when the
    // transport calls the wrapper.
    onConnectStateChange(ConnectOptions(
        onSuccess = fun(device: BlueDevice) {
            options.onSuccess.invoke(device)
        },
        onDisconnect = fun(device: BlueDevice) {
            options.onDisconnect.invoke(device)
        },
        onFail = fun(errMsg: String) {
            options.onFail.invoke(errMsg)
        }
    ));
}

fun onDataReceiveByJs(callback: UTSCallback) {
    // Same fnJS caching as onBlueStateChangeByJs, with a wrapper that forwards received byte
    // values as a UTSArray.
    val fn: Any? = if (callback.fnJS != null) {
		callback.fnJS
	} else {
		callback.fnJS = fun(dataStr: UTSArray<Number>): Unit {
			callback.invoke(dataStr)
		}
		callback.fnJS
	};
    onDataReceive(fn as (dataStr: UTSArray<Number>) -> Unit);
}

fun onWriteCompleteByJs(callBack: UTSCallback) {
    // Same fnJS caching, with a wrapper that forwards the completion flag.
    val fn: Any? = if (callBack.fnJS != null) {
		callBack.fnJS
	} else {
		callBack.fnJS = fun(isComplete: Boolean): Unit {
			callBack.invoke(isComplete)
		}
		callBack.fnJS
	};
    onWriteComplete(fn as (isComplete: Boolean) -> Unit);
}

fun startScanByJs(callBack: UTSCallback) {
    // Same fnJS caching, with a wrapper that forwards each scanned BlueDevice.
    val fn: Any? = if (callBack.fnJS != null) {
		callBack.fnJS
	} else {
		callBack.fnJS = fun(device: BlueDevice): Unit {
			callBack.invoke(device)
		}
		callBack.fnJS
	};
    startScan(fn as (device: BlueDevice) -> Unit);
}

fun stopScanByJs() {
    stopScan();
}

fun connectByJs(deviceId: String) {
    connect(deviceId);
}
fun disconnectByJs() {
    disconnect();
}

fun writeDataByJs() {
    writeData();
}

fun getUsbDeviceListByJs(callBack: UTSCallback) {
    // Same fnJS caching, with a wrapper that forwards each USBDevice built by getUsbDeviceList.
    val fn: Any? = if (callBack.fnJS != null) {
		callBack.fnJS
	} else {
		callBack.fnJS = fun(device: USBDevice): Unit {
			callBack.invoke(device)
		}
		callBack.fnJS
	};
    getUsbDeviceList(fn as (device: USBDevice) -> Unit);
}

fun onUSBConnectStateChangeByJs(options: USBConnectOptionsJSONObject) {
    // The USB disconnect wrapper takes no argument, unlike the Bluetooth disconnect, which
    // receives the device.
    onUSBConnectStateChange(USBConnectOptions(
        usbDeviceAttached = fun(device: USBDevice) {
            options.usbDeviceAttached(device);
        },
        onSuccess = fun(device: USBDevice) {
            options.onSuccess(device);
        },
        onDisconnect = fun() {
            options.onDisconnect();
        },
        onFail = fun(errMsg: String) {
            options.onFail(errMsg);
        }
    ));
}

fun connectUSBByJs(name: String) {
    connectUSB(name);
}

fun disConnectUSBByJs() {
    disConnectUSB();
}

fun writeDataUSBByJs() {
    writeDataUSB();
}

fun onEthernetConnectStateChangeByJs(options: EthernetConnectOptionsJSONObject) {
    // The ethernet success and disconnect wrappers take no arguments. Only the failure wrapper
    // receives a message.
    onEthernetConnectStateChange(EthernetConnectOptions(
        onSuccess = fun() {
            options.onSuccess();
        },
        onDisconnect = fun() {
            options.onDisconnect();
        },
        onFail = fun(errMsg: String) {
            options.onFail(errMsg);
        }
    ));
}

fun onEthernetDataReceiveByJs(callback: UTSCallback) {
     // Same fnJS caching, but the result goes to the ethernet data slot instead of the generic
     // onDataReceive slot.
     val fn: Any? = if (callback.fnJS != null) {
		callback.fnJS
	} else {
		callback.fnJS = fun(dataStr: UTSArray<Number>): Unit {
			callback.invoke(dataStr)
		}
		callback.fnJS
	};
    onEthernetDataReceive(fn as (dataStr: UTSArray<Number>) -> Unit);
}

fun connectEthernetByJs(ip: String, port: String) {
    connectEthernet(ip, port);
}

fun disConnectEthernetByJs() {
    disConnectEthernet();
}

fun writeDataEthernetByJs() {
    writeDataEthernet();
}

fun isConnectByJs(): Boolean {
    // Returns the same result as isConnect, with no extra checks.
    return isConnect();
}

// IOS专用
fun iOSPackageSizeByJs(_size: Number) {
    // Delegates to iOSPackageSize, whose body is empty, so the size is not used on this platform.
    iOSPackageSize(_size);
}
