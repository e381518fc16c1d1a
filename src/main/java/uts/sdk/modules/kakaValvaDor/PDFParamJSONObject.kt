package uts.sdk.modules.kakaValvaDor

import io.dcloud.uts.UTSJSONObject

/**
 * 获取PDF参数
 */
open class PDFParamJSONObject : UTSJSONObject() {
    /**
     * 打印起始位置横向
     */
    lateinit var x: Number
    /**
     * 纵向起始位置
     */
    lateinit var y: Number
    /**
     * 位图，base64 数据
     */
    lateinit var base64Str: String
    /**
     * PDF页码
     */
    var index: Number? = null
    /**
     * 此数据仅在'Base64 '模式下有效，如果此属性存在，则此属性需要与位图的实际宽度值一致；
     * 如果此属性为空，则不使用，打印时将使用位图的实际宽度；
     * 未设置时默认不使用；
     */
    var width: Number? = null
    /**
     * 是否压缩
     */
    var compress: Boolean? = null
    /**
     * 是否抖动
     */
    var dithering: Boolean? = null
}
