/*
 * Holds the arguments for drawing a base64 bitmap at an x/y position; width, compression and
 * dithering are optional and stay null when unset.
 */
package uts.sdk.modules.kakaValvaDor

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class ImageParam (
    @JsonNotNull
    var x: Number,
    /**
     * 纵向起始位置
     */
    @JsonNotNull
    var y: Number,
    /**
     * 位图，base64 数据
     */
    @JsonNotNull
    var base64Str: String,
    /**
     * 此数据仅在'Base64 '模式下有效，如果此属性存在，则此属性需要与位图的实际宽度值一致；
     * 如果此属性为空，则不使用，打印时将使用位图的实际宽度；
     * 未设置时默认不使用；
     */
    var width: Number? = null,
    /**
     * 是否压缩
     */
    var compress: Boolean? = null,
    /**
     * 是否抖动
     */
    var dithering: Boolean? = null,
) : UTSObject()
