/*
 * Drives a real network printer the way a page would. It registers connect and receive callbacks,
 * then connects to the printer.host and printer.port properties. It then builds an ESC receipt, a
 * TSC label, a CPCL label and a ZPL label, sending each with writeDataEthernetByJs before building
 * the next. The callbacks only print their arguments, so the run is judged by what the printer
 * prints and by the console. It waits for the connect and disconnect callbacks by running the main
 * looper, and goes on after five seconds even if neither arrived.
 */
package uts.sdk.modules.kakaValvaDor

import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The example: plays a uni-app page under Robolectric (the Android host) against a network
 * printer. Not part of the test run; the README says how to start it. Host and port are the
 * settings printer.host and printer.port (127.0.0.1 and 9100 by default).
 */
@RunWith(RobolectricTestRunner::class)
class ExamplePage {
    /**
     * Besides printing, the JsCallback records each call, so idleUntil can wait on its calls list.
     */
    private fun log(name: String) = JsCallback { println("callback $name $it") }

    /**
     * Unlike LinkTest's wait, this one does not assert: after five seconds it simply returns and
     * the example carries on.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < deadline) {
            // Link callbacks are posted to the main looper, which Robolectric only runs when it is
            // idled.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun printFourDocuments() {
        val host = System.getProperty("printer.host", "127.0.0.1")
        val port = System.getProperty("printer.port", "9100")
        val connected = log("onSuccess")
        val disconnected = log("onDisconnect")
        onEthernetConnectStateChangeByJs(EthernetConnectOptionsJSONObject().apply {
            onSuccess = connected
            onDisconnect = disconnected
            onFail = log("onFail")
        })
        onEthernetDataReceiveByJs(log("onEthernetDataReceive"))
        connectEthernetByJs(host, port)
        idleUntil { connected.calls.isNotEmpty() }
        // Printed rather than asserted, so an absent printer shows as false here instead of
        // failing the run.
        println("isConnect: " + isConnectByJs())

        // An ESC receipt.
        escInitializePrinterByJs()
        escJustificationByJs("center")
        escTextByJs("Receipt\n")
        escJustificationByJs("left")
        escTextByJs(escTwoText58ByJs(TwoTextJSONObject().apply { left = "Tea"; right = "3.50" }))
        escBarCodeByJs(EscBarCodeParamJSONObject().apply {
            width = 2; height = 60; hri = 2; codeType = "128"; content = "12345678"
        })
        escQRCodeByJs(EscQRCodeParamJSONObject().apply { size = 6; content = "https://example.com" })
        escCutPaperByJs()
        writeDataEthernetByJs()

        // A TSC label.
        tscSizeByJs(SizeParamJSONObject().apply { width = 40; height = 30 })
        tscGapByJs(2)
        tscClsByJs()
        tscTextByJs(TextParamJSONObject().apply {
            x = 10; y = 10; content = "Label"; xScal = 1; yScal = 1; font = "3"; rotation = 0
        })
        tscBarCodeByJs(BarCodeParamJSONObject().apply {
            x = 10; y = 60; height = 50; content = "12345678"; codeType = "128"; readable = true
        })
        tscPrintByJs(1)
        writeDataEthernetByJs()

        // A CPCL label.
        cpclSizeByJs(SizeParamJSONObject().apply { width = 400; height = 300; copies = 1 })
        cpclTextByJs(CpclTextParamJSONObject().apply { x = 10; y = 10; font = "4"; content = "CPCL" })
        cpclBoxByJs(BoxParamJSONObject().apply { x = 0; y = 0; xend = 300; yend = 200; thickness = 2 })
        cpclPrintByJs()
        writeDataEthernetByJs()

        // A ZPL label.
        zplStartByJs()
        zplLabelWidthByJs(400)
        zplLabelLengthByJs(300)
        zplEndByJs()
        writeDataEthernetByJs()

        // The disconnect callback arrives through the main looper, so the wait below is needed
        // before isConnectByJs reflects it.
        disConnectEthernetByJs()
        idleUntil { disconnected.calls.isNotEmpty() }
        println("isConnect: " + isConnectByJs())
    }
}
