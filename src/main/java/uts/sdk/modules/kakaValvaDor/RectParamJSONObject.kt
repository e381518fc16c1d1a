package uts.sdk.modules.kakaValvaDor

import io.dcloud.uts.UTSJSONObject

/**
 * 矩形参数
 */
open class RectParamJSONObject : UTSJSONObject() {
    /**
     * 打印起始位置横
     */
    lateinit var x: Number
    /**
     * 打印起始位置纵
     */
    lateinit var y: Number
    /**
     * 打印图形宽度
     */
    lateinit var width: Number
    /**
     * 打印图形高度
     */
    lateinit var height: Number
}
