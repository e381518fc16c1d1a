/*
 * Holds the position, cell width and text content of a QR code for a CPCL command, and all four
 * are required and non-null.
 */
package uts.sdk.modules.kakaValvaDor

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class CpclQRCodeParam (
    @JsonNotNull
    var x: Number,
    @JsonNotNull
    var y: Number,
    @JsonNotNull
    var cellWidth: Number,
    @JsonNotNull
    var content: String,
) : UTSObject()
