/*
 * Builds printer jobs through the page-facing ByJs functions, then checks the exact bytes each
 * builder in cmdManager holds, for ESC receipts and for TSC, CPCL and ZPL labels. The helpers turn
 * expected output into bytes: x parses hex, t encodes text as GB18030, and s maps bytes one to one
 * onto characters so that a mismatch reads as text. Each test starts from empty buffers because
 * the @Before step writes with nothing connected. Tests that check two batches call writeDataByJs
 * again in between. Besides full jobs, the tests cover fallbacks for unknown options, image
 * conversion, and the logging of bad input with nothing appended.
 */
package uts.sdk.modules.kakaValvaDor

import android.graphics.Bitmap
import android.graphics.Color
import android.util.Base64
import com.valvador.command.ZPLCommand
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.GlobalHistogramBinarizer
import com.google.zxing.qrcode.QRCodeReader
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uA
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.io.PrintStream

/** J1 to J5: a page builds a receipt or a label through Index.kt; the buffers hold the printer language's bytes. */
@RunWith(RobolectricTestRunner::class)
class CommandJobsTest {
    /**
     * Spaces are dropped before pairing, so grouped hex like "1B40 1B6101" parses. Values above 7F
     * wrap to negative bytes through toByte, which is how the builders store them too.
     */
    private fun x(hex: String) = hex.replace(" ", "").chunked(2).map { it.toInt(16).toByte() }.toByteArray()
    /**
     * GB18030 gives each Chinese character two bytes, and the column padding in j2 counts those
     * bytes, not characters.
     */
    private fun t(s: String) = s.toByteArray(charset("GB18030"))
    /**
     * ISO-8859-1 maps every byte value to exactly one character, so comparing two such strings
     * compares the byte arrays one for one.
     */
    private fun s(b: ByteArray) = String(b, Charsets.ISO_8859_1)
    private fun esc() = cmdManager.escCmd.getCommand().toByteArray()
    private fun tsc() = cmdManager.tscCmd.getCommand().toByteArray()
    private fun cpcl() = cmdManager.cpclCmd.getCommand().toByteArray()

    /** A PNG in base64 filled with fill; pixels at the given indexes (row by row) black. */
    private fun png(w: Int, h: Int, fill: Int, vararg black: Int): String {
        // ARGB_8888 keeps exact colours, so a pixel set to black or to the fill reads back
        // unchanged after the lossless PNG round trip.
        val b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        b.eraseColor(fill)
        // Index i lands at column i % w and row i / w: in an 8 by 2 image, 0 is the top-left dot
        // and 15 the bottom-right one.
        black.forEach { b.setPixel(it % w, it / w, Color.BLACK) }
        val out = ByteArrayOutputStream()
        b.compress(Bitmap.CompressFormat.PNG, 100, out)
        // NO_WRAP keeps the base64 on one line, which the image commands then decode.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }

    private fun stdout(block: () -> Unit): String {
        val old = System.out
        val out = ByteArrayOutputStream()
        // Autoflush makes each println reach the buffer at once, so the captured text is complete
        // when block returns.
        System.setOut(PrintStream(out, true))
        // System.out is restored in finally, so a throwing block does not leave later output
        // captured.
        try { block() } finally { System.setOut(old) }
        return out.toString()
    }

    // Nothing is connected: writeData sends nothing and clears every buffer.
    @Before
    fun clear() = writeDataByJs()

    @Test
    fun j1EscReceipt() {
        escInitializePrinterByJs()
        escJustificationByJs("center")
        escSetCharcterSizeByJs(CharcterSizeTpyeJSONObject().apply { xScal = 2; yScal = 3 })
        escTurnEmphasizedModeByJs(true)
        escLineSpacingByJs(30)
        escPrintingAreaWidthByJs(576)
        escTextByJs("票\n")
        escNewLineByJs()
        escBarCodeByJs(EscBarCodeParamJSONObject().apply { width = 2; height = 60; hri = 2; codeType = "128"; content = "No1" })
        escQRCodeByJs(EscQRCodeParamJSONObject().apply { size = 6; content = "ab" })
        escImageByJs(EscImageParamJSONObject().apply { base64Str = "data:image/png;base64," + png(8, 2, Color.WHITE, 0, 15) })
        escPrintAndFeedLinesByJs(3)
        escSoundByJs(2, 3)
        escCutPaperByJs()
        escStringCommandByJs("A")
        // 300 does not fit in a byte and arrives as 2C, its low eight bits (300 - 256 = 44).
        escBytesCommandByJs(_uA<Number>(27, 300, 200))
        // The 8 by 2 image with dots 0 and 15 black becomes the row bytes 80 and 01: the top-left
        // bit of row one and the bottom-right bit of row two.
        val expected = x("1B40 1B6101 1D2112 1B4501 1B331E 1D574002") + t("票\n") +
            x("0A 1D7702 1D683C 1D4802 1D6B4905") + t("{BNo1") +
            x("1D286B0300314531 1D286B0300314306 1D286B0500315030 6162 1D286B0300315130") +
            x("1D76300001000200 8001 1B6403 1B420203 1D5600 41 1B2CC8")
        assertEquals(s(expected), s(esc()))
    }

    @Test
    fun j2ColumnLines() {
        escTextByJs(escTwoText58ByJs(TwoTextJSONObject().apply { left = "茶"; right = "3.50" }))
        escTextByJs(escThreeText80ByJs(ThreeTextJSONObject().apply { left = "Tea"; middle = "2"; right = "7.00" }))
        // The long first column is cut to "a商品名称很长的一" (17 bytes), dropping 行 whole rather than
        // half of it. The 11 digits keep only 9.
        escTextByJs(escFourText80ByJs(FourTextJSONObject().apply { one = "a商品名称很长的一行"; two = "12345678901"; three = "x"; four = "价" }))
        // Here the name is cut to 12 bytes and 123456 to 1234.
        escTextByJs(escFiveText58ByJs(FiveTextJSONObject().apply { one = "商品名称很长的"; two = "1"; three = "2"; four = "3"; five = "123456" }))
        val sp = { n: Int -> " ".repeat(n) }
        // Each expected line fills the paper in GB18030 bytes: 32 for the 58 mm layouts and 48 for
        // the 80 mm ones. For example, 2 bytes for 茶 + 26 spaces + 4 for 3.50 = 32.
        val expected = "茶" + sp(26) + "3.50\n" +
            "Tea" + sp(21) + sp(11) + "2" + sp(8) + "7.00\n" +
            "a商品名称很长的一" + sp(1) + sp(1) + "123456789" + sp(9) + "x" + sp(8) + "价\n" +
            "商品名称很长" + sp(4) + "1" + sp(4) + "2" + sp(4) + "3" + sp(1) + "1234\n"
        assertEquals(s(t(expected)), s(esc()))
    }

    @Test
    fun j3TscLabel() {
        tscSizeByJs(SizeParamJSONObject().apply { width = 40; height = 30 })
        tscGapByJs(2)
        tscEnableGapByJs(true)
        tscSpeedByJs(4)
        tscDensityByJs(10)
        // directionReverse true comes out as DIRECTION 1,0.
        tscDirectionByJs(DirectionParamJSONObject().apply { directionReverse = true })
        tscClsByJs()
        tscTextByJs(TextParamJSONObject().apply { x = 10; y = 20; font = "TSS24.BF2"; rotation = 90; xScal = 2; yScal = 2; content = "标签" })
        tscBlockByJs(BlockParamJSONObject().apply { x = 10; y = 60; width = 200; height = 50; font = "3"; rotation = 0; xScal = 1; yScal = 1; content = "Hi" })
        // readable true sets the BARCODE field after the height to 1.
        tscBarCodeByJs(BarCodeParamJSONObject().apply { x = 10; y = 100; height = 50; content = "123"; codeType = "39"; readable = true })
        tscQRCodeByJs(QRCodeParamJSONObject().apply { x = 200; y = 100; cellWidth = 4; rotation = 0; content = "q" })
        tscBoxByJs(BoxParamJSONObject().apply { x = 0; y = 0; xend = 300; yend = 200; thickness = 2 })
        tscBarByJs(RectParamJSONObject().apply { x = 5; y = 5; width = 100; height = 3 })
        tscEraseByJs(RectParamJSONObject().apply { x = 1; y = 2; width = 3; height = 4 })
        tscReverseByJs(RectParamJSONObject().apply { x = 5; y = 6; width = 7; height = 8 })
        tscImageByJs(ImageParamJSONObject().apply { x = 8; y = 9; base64Str = png(8, 2, Color.WHITE, 0, 15) })
        tscSelfTestByJs()
        tscPrintByJs(2)
        tscStringCommandByJs("HOME\r\n")
        tscBytesCommandByJs(_uA<Number>(0x1B, 0x21, 0x3F))
        // In BITMAP the same image comes out as 7FFE, the bitwise inverse of ESC's 80 01, so a
        // black dot is a 0 bit here.
        val expected = t("SIZE 40 mm,30 mm\r\nGAP 2 mm,0 mm\r\nSET GAP ON\r\nSPEED 4\r\nDENSITY 10\r\nDIRECTION 1,0\r\nCLS\r\n" +
            "TEXT 10,20,\"TSS24.BF2\",90,2,2,\"标签\"\r\nBLOCK 10,60,200,50,\"3\",0,1,1,\"Hi\"\r\n" +
            "BARCODE 10,100,\"39\",50,1,0,2,4,\"123\"\r\nQRCODE 200,100,M,4,A,0,\"q\"\r\n" +
            "BOX 0,0,300,200,2\r\nBAR 5,5,100,3\r\nERASE 1,2,3,4\r\nREVERSE 5,6,7,8\r\nBITMAP 8,9,1,2,0,") +
            x("7FFE") + t("\r\nSELFTEST\r\nPRINT 2\r\nHOME\r\n") + x("1B213F")
        assertEquals(s(expected), s(tsc()))
    }

    /** A page's numbers may come as Double: a label height of 30.0 and a box 2.0 thick. */
    @Test
    fun tscSizeAndBoxTakeDoubles() {
        tscSizeByJs(SizeParamJSONObject().apply { width = 40.0; height = 30.0 })
        tscBoxByJs(BoxParamJSONObject().apply { x = 0.0; y = 0.0; xend = 300.0; yend = 200.0; thickness = 2.0 })
        // Doubles print without a decimal part: 40.0 becomes 40 and 2.0 becomes 2.
        assertEquals("SIZE 40 mm,30 mm\r\nBOX 0,0,300,200,2\r\n", s(tsc()))
    }

    @Test
    fun j4CpclLabel() {
        cpclSizeByJs(SizeParamJSONObject().apply { width = 576; height = 400 })
        cpclJustificationByJs("center")
        // bold true adds SETBOLD 1 before this text, and the next text without bold resets it with
        // SETBOLD 0. Rotation 90 picks TEXT90.
        cpclTextByJs(CpclTextParamJSONObject().apply { x = 10; y = 20; font = "24"; content = "中文"; bold = true; rotation = 90 })
        cpclTextByJs(CpclTextParamJSONObject().apply { x = 10; y = 60; font = "4"; content = "A"; xScal = 2; yScal = 3 })
        // vertical true picks VBARCODE instead of BARCODE.
        cpclBarCodeByJs(CpclBarCodeParamJSONObject().apply { x = 10; y = 100; width = 1; height = 50; vertical = true; codeType = "EAN13"; content = "123456789012" })
        cpclQRCodeByJs(CpclQRCodeParamJSONObject().apply { x = 300; y = 100; cellWidth = 6; content = "q" })
        cpclBoxByJs(BoxParamJSONObject().apply { x = 0; y = 0; xend = 500; yend = 380; thickness = 2 })
        cpclLineByJs(BoxParamJSONObject().apply { x = 0; y = 90; xend = 500; yend = 90; thickness = 1 })
        cpclInverseLineByJs(BoxParamJSONObject().apply { x = 0; y = 60; xend = 200; yend = 60; thickness = 30 })
        val image = png(8, 2, Color.WHITE, 0, 15)
        // With compress the image is sent as CG with raw bytes 80 01. Without it, the same dots go
        // as EG with hex text "8001".
        cpclImageByJs(ImageParamJSONObject().apply { x = 8; y = 9; base64Str = image; compress = true })
        cpclImageByJs(ImageParamJSONObject().apply { x = 8; y = 9; base64Str = image })
        cpclFormByJs()
        cpclPrintByJs()
        cpclStringCommandByJs("X\r\n")
        cpclBytesCommandByJs(_uA<Number>(0x1B, 0x68))
        val expected = t("! 0 200 200 400 1\r\nPAGE-WIDTH 576\r\nCENTER\r\nSETBOLD 1\r\nSETMAG 1 1\r\nTEXT90 24 0 10 20 中文\r\n" +
            "SETBOLD 0\r\nSETMAG 2 3\r\nTEXT 4 0 10 60 A\r\nVBARCODE EAN13 1 2 50 10 100 123456789012\r\n" +
            "B QR 300 100 M 2 U 6\r\nMA,q\r\nENDQR\r\nBOX 0 0 500 380 2\r\nLINE 0 90 500 90 1\r\n" +
            "INVERSE-LINE 0 60 200 60 30\r\nCG 1 2 8 9 ") + x("8001") +
            t("\r\nEG 1 2 8 9 8001\r\nFORM\r\nPRINT\r\nX\r\n") + x("1B68")
        assertEquals(s(expected), s(cpcl()))

        // The QR code image: EG graphics 64 dots wide that read back as the content.
        writeDataByJs()
        cpclQRCodeImageByJs(CpclQrImageJSONObject().apply { x = 0; y = 0; width = 64; content = "HELLO 1" })
        val text = s(cpcl())
        // The header is 12 characters: 8 bytes a row for 64 dots, then 64 rows and the position 0
        // 0.
        assertEquals("EG 8 64 0 0 ", text.substring(0, 12))
        // trimEnd drops the line ending. Each hex pair expands to 8 bits, most significant first,
        // giving 64 × 64 = 4096 dots.
        val bits = text.substring(12).trimEnd().chunked(2).flatMap { h -> (7 downTo 0).map { (h.toInt(16) shr it) and 1 } }
        // A 1 bit is drawn black, matching how EG marks a printed dot.
        val pixels = bits.map { if (it == 1) Color.BLACK else Color.WHITE }.toIntArray()
        // Decoding with zxing shows the dots form a readable QR code without fixing the exact bit
        // pattern.
        val read = QRCodeReader().decode(BinaryBitmap(GlobalHistogramBinarizer(RGBLuminanceSource(64, 64, pixels))))
        assertEquals("HELLO 1", read.text)
    }

    @Test
    fun j5ZplLabel() {
        zplStartByJs()
        zplLabelWidthByJs(400)
        zplLabelLengthByJs(300)
        zplSelfTestByJs()
        zplEndByJs()
        assertEquals("^XA\r\n^PW400\r\n^LL300\r\n~WC\r\n^XZ\r\n", s(cmdManager.zplCmd.getCommand().toByteArray()))
    }

    // The font command takes orientation, height, then width.
    @Test
    fun zplTextSendsHeightBeforeWidth() {
        cmdManager.zplCmd.addText("^A0", ZPLCommand.Rotation.ROTATION_0, 30, 20)
        assertEquals("^A0,N,30,20\r\n", s(cmdManager.zplCmd.getCommand().toByteArray()))
    }

    @Test
    fun escBarcodeTypeFallsBackToCode128AndHriOutside1To3PrintsNone() {
        // The local helper fixes width 3 and height 80, so all four barcodes start with the same
        // wh prefix.
        fun bc(type: String, hri: Int, data: String = "12") = escBarCodeByJs(EscBarCodeParamJSONObject().apply {
            width = 3; height = 80; this.hri = hri; codeType = type; content = data
        })
        bc("EAN13", 3)
        bc("ean13", 1)
        bc("CODABAR", 5)
        bc("128", 0, "{C12")
        val wh = "1D7703 1D6850"
        // EAN13 with hri 3 keeps its type and hri. Lowercase ean13 is not matched and becomes Code
        // 128 with {B put before the data. hri 5 is out of range and becomes 0. Content already
        // starting with {C is sent unchanged.
        assertEquals(s(x("$wh 1D4803 1D6B4302 3132 $wh 1D4801 1D6B4904 7B423132 $wh 1D4800 1D6B4702 3132 $wh 1D4800 1D6B4904 7B433132")), s(esc()))
    }

    @Test
    fun labelMappersFallBack() {
        // "middle" is not a known justification, so it falls back to left, the 00 argument.
        escJustificationByJs("middle")
        assertEquals(s(x("1B6100")), s(esc()))
        // Speed 1 falls back to 5, and density 16 to 8.
        tscSpeedByJs(1)
        tscDensityByJs(16)
        // The unknown font, rotation 45, xScal 11 and yScal 0 fall back to TSS24.BF2, 0, 1 and 1.
        tscTextByJs(TextParamJSONObject().apply { x = 0; y = 0; font = "TSS99.BF2"; rotation = 45; xScal = 11; yScal = 0; content = "a" })
        // ITF is sent as ITF14. readable is unset here, so the human-readable field is 0.
        tscBarCodeByJs(BarCodeParamJSONObject().apply { x = 0; y = 0; height = 10; content = "1"; codeType = "ITF" })
        tscBarCodeByJs(BarCodeParamJSONObject().apply { x = 0; y = 0; height = 10; content = "1"; codeType = "ean13"; readable = true })
        assertEquals("SPEED 5\r\nDENSITY 8\r\nTEXT 0,0,\"TSS24.BF2\",0,1,1,\"a\"\r\n" +
            "BARCODE 0,0,\"ITF14\",10,0,0,2,4,\"1\"\r\nBARCODE 0,0,\"128\",10,1,0,2,4,\"1\"\r\n", s(tsc()))
        cpclJustificationByJs("middle")
        // Font 9 falls back to 3, and rotation 45 gives plain TEXT rather than TEXT90.
        cpclTextByJs(CpclTextParamJSONObject().apply { x = 0; y = 0; font = "9"; content = "a"; rotation = 45 })
        // ITF has no CPCL mapping here and falls back to 128.
        cpclBarCodeByJs(CpclBarCodeParamJSONObject().apply { x = 0; y = 0; width = 1; height = 10; codeType = "ITF"; content = "1" })
        assertEquals("LEFT\r\nSETMAG 1 1\r\nTEXT 3 0 0 0 a\r\nBARCODE 128 1 2 10 0 0 1\r\n", s(cpcl()))
    }

    @Test
    fun imageWidthRoundsUpTo8AndDitheringSpreadsGrey() {
        // 10 dots wide becomes 16 (2 bytes a row), and the height keeps the ratio: 5 * 16 / 10 = 8.
        escImageByJs(EscImageParamJSONObject().apply { base64Str = png(10, 5, Color.BLACK); width = 10 })
        assertEquals(s(x("1D76300002000800") + ByteArray(16) { -1 }), s(esc()))
        writeDataByJs()
        // Grey 128 is not below the 128 threshold, so it is all white; Floyd–Steinberg makes it a checkerboard.
        val grey = png(8, 2, Color.rgb(128, 128, 128))
        escImageByJs(EscImageParamJSONObject().apply { base64Str = grey })
        escImageByJs(EscImageParamJSONObject().apply { base64Str = grey; dithering = true })
        // Without dithering both rows are 00. With it they are 55 and AA (01010101 and 10101010),
        // so the dots alternate and each row is offset by one.
        assertEquals(s(x("1D76300001000200 0000 1D76300001000200 55AA")), s(esc()))
    }

    @Test
    fun emptyBytesIgnoredAndBadImagesLoggedWithNothingAppended() {
        // Empty byte arrays append nothing to any of the three buffers.
        escBytesCommandByJs(UTSArray())
        tscBytesCommandByJs(UTSArray())
        cpclBytesCommandByJs(UTSArray())
        val log = stdout {
            // None of these strings decodes to an image, including the one with a data: prefix.
            // Each failure prints one line containing "Exception".
            escImageByJs(EscImageParamJSONObject().apply { base64Str = "AAAAA" })
            tscImageByJs(ImageParamJSONObject().apply { x = 0; y = 0; base64Str = "A" })
            cpclImageByJs(ImageParamJSONObject().apply { x = 0; y = 0; base64Str = "data:image/png;base64,A=" })
        }
        // The count is taken over captured lines, so exactly one such line per bad image is
        // expected.
        assertEquals(3, log.lines().count { "Exception" in it })
        assertEquals(0, esc().size + tsc().size + cpcl().size)
    }

    @Test
    fun pdfPageIndexBelow1AndBadPdfLoggedWithNothingAppended() {
        val log = stdout {
            // Page index 0 is below 1. The next call has both an undecodable string and index -2.
            cpclPDFBase64ByJs(PDFParamJSONObject().apply { x = 0; y = 0; base64Str = "JVBERi0xLjQK"; index = 0 })
            tscPDFBase64ByJs(PDFParamJSONObject().apply { x = 0; y = 0; base64Str = "%%%%"; index = -2 })
        }
        // Exactly two occurrences of "PDF" in the output, one for each rejected call.
        assertEquals(2, Regex("PDF").findAll(log).count())
        assertEquals(0, tsc().size + cpcl().size)
    }
}
