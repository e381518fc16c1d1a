/*
 * Holds the QR image fields on a UTSJSONObject, and each field is lateinit.
 */
package uts.sdk.modules.kakaValvaDor

import io.dcloud.uts.UTSJSONObject

open class CpclQrImageJSONObject : UTSJSONObject() {
    lateinit var x: Number
    lateinit var y: Number
    lateinit var width: Number
    lateinit var content: String
}
