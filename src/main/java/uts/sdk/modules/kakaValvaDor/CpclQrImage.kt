/*
 * Holds the QR content to place at x, y with an overall width; all four fields are required.
 */
package uts.sdk.modules.kakaValvaDor

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class CpclQrImage(
    @JsonNotNull
    var x: Number,
    @JsonNotNull
    var y: Number,
    @JsonNotNull
    var width: Number,
    @JsonNotNull
    var content: String,
) : UTSObject()
