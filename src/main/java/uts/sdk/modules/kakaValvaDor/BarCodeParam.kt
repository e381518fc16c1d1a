/*
 * Holds one barcode's coordinates, height, content, code type and readable flag as a UTSObject,
 * with each constructor argument copied into an open property of the same name.
 */
package uts.sdk.modules.kakaValvaDor

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * 处理条形码的参数
 */
open class BarCodeParam(
    x: Number, // x坐标
    y: Number, // y坐标
    height: Number, // 高度
    content: String, // 内容
    codeType: String, //目前支持标准型128(CODE128) | 交叉型25(I2OF5) | 交叉型25带校验位(I2OF5) | 39型(CODE39) | 库德巴型(CODABAR)
    readable: Boolean = false, // 是否可读
)  : UTSObject() {
    @JsonNotNull
    open var x = x
    @JsonNotNull
    open var y = y
    @JsonNotNull
    open var height = height
    @JsonNotNull
    open var content = content
    @JsonNotNull
    open var codeType = codeType
    /**
     * Defaults to false when the caller omits it.
     */
    @JsonNotNull
    open var readable = readable
}
