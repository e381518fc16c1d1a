/*
 * Holds a rectangle's print position and size; all four values are required and non-null, with no
 * defaults.
 */
package uts.sdk.modules.kakaValvaDor

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class RectParam (
    /**
     * 打印起始位置横
     */
    @JsonNotNull
    var x: Number,
    /**
     * 打印起始位置纵
     */
    @JsonNotNull
    var y: Number,
    /**
     * 打印图形宽度
     */
    @JsonNotNull
    var width: Number,
    /**
     * 打印图形高度
     */
    @JsonNotNull
    var height: Number,
) : UTSObject()
