package uts.sdk.modules.kakaValvaDor

import io.dcloud.uts.UTSJSONObject

/**
 * 二维码参数
 */
open class QRCodeParamJSONObject : UTSJSONObject() {
    /**
     * 打印起始位置横向
     */
    lateinit var x: Number
    /**
     * 纵向起始位置
     */
    lateinit var y: Number
    /**
     * 控制生产的二维码的宽高，单位是像素 取值范围1-6
     */
    lateinit var cellWidth: Number
    /**
     * 0：倒置 1：顺时针旋转 90 度 2：倒置 180 度 
     */
    lateinit var rotation: Number
    /**
     * 打印内容
     */
    lateinit var content: String
}
