/*
 * Holds the position, size, symbology name and content of a barcode for a CPCL command.
 */
package uts.sdk.modules.kakaValvaDor

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class CpclBarCodeParam (
    @JsonNotNull
    var x: Number,
    @JsonNotNull
    var y: Number,
    @JsonNotNull
    var width: Number,
    @JsonNotNull
    var height: Number,
    @JsonNotNull
    var vertical: Boolean = false,
    @JsonNotNull
    var codeType: String,
    @JsonNotNull
    var content: String,
) : UTSObject()
