/*
 * Holds the QR parameters on a UTSJSONObject; each lateinit field throws if it is read before
 * being assigned.
 */
package uts.sdk.modules.kakaValvaDor

import io.dcloud.uts.UTSJSONObject

open class CpclQRCodeParamJSONObject : UTSJSONObject() {
    lateinit var x: Number
    lateinit var y: Number
    lateinit var cellWidth: Number
    lateinit var content: String
}
