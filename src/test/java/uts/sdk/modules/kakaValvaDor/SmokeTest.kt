package uts.sdk.modules.kakaValvaDor

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SmokeTest {
    @Test
    fun escInit() {
        escInitializePrinterByJs()
        assertEquals(listOf<Byte>(0x1b, 0x40), cmdManager.escCmd.getCommand().toList())
    }
}
