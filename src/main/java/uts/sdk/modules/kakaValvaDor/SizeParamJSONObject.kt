package uts.sdk.modules.kakaValvaDor

import io.dcloud.uts.UTSJSONObject

/**
 * 标签尺寸参数
 */
open class SizeParamJSONObject : UTSJSONObject() {
    /**
     * 标签纸的宽度
     */
    lateinit var width: Number
    /**
     * 标签纸的高度
     */
    lateinit var height: Number
    /**
     * 打印份数
     */
    var copies: Number? = null
}
