/*
 * Holds two print-orientation flags, reversed direction and mirroring, and both default to false.
 */
package uts.sdk.modules.kakaValvaDor

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class DirectionParam (
    @JsonNotNull
    var directionReverse: Boolean = false,
    @JsonNotNull
    var isMirror: Boolean = false,
) : UTSObject()
