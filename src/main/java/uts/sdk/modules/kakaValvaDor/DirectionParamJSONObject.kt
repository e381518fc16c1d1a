/*
 * Holds the two orientation flags on a UTSJSONObject, and both are false by default.
 */
package uts.sdk.modules.kakaValvaDor

import io.dcloud.uts.UTSJSONObject

open class DirectionParamJSONObject : UTSJSONObject() {
    var directionReverse: Boolean = false
    var isMirror: Boolean = false
}
