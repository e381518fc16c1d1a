/*
 * Holds the size, hri value, symbology name and content of a barcode for an ESC command; every
 * field is required.
 */
package uts.sdk.modules.kakaValvaDor

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class EscBarCodeParam (
    @JsonNotNull
    var width: Number,
    @JsonNotNull
    var height: Number,
    @JsonNotNull
    var hri: Number,
    @JsonNotNull
    var codeType: String,
    @JsonNotNull
    var content: String,
) : UTSObject()
