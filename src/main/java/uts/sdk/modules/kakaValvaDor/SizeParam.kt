/*
 * Holds the required label width and height plus an optional copy count, which stays null when
 * omitted.
 */
package uts.sdk.modules.kakaValvaDor

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class SizeParam(
    /**
     * 标签纸的宽度
     */
    @JsonNotNull
    var width: Number,
    /**
     * 标签纸的高度
     */
    @JsonNotNull
    var height: Number,
    /**
     * 打印份数
     */
    var copies: Number? = null
) : UTSObject()
