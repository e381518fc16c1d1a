package uts.sdk.modules.kakaValvaDor

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * 处理内容的参数
 */
open class BlockParam(
    x: Number, // x坐标
    y: Number, // y坐标
    width: Number, // 宽度
    height: Number, // 高度
    font: String, // 字体
    rotation: Number, // 中文文字喝字符 旋转角度 
    xScal: Number, //  中文文字喝字符 水平放大系数
    yScal: Number, // 中文文字喝字符 垂直放大系数
    content: String, // 内容
)  : UTSObject() {
    /**
     * All nine fields are marked JsonNotNull, so none may be absent or null when this object is
     * filled from JSON.
     */
    @JsonNotNull
    open var x = x
    @JsonNotNull
    open var y = y
    @JsonNotNull
    open var width = width
    @JsonNotNull
    open var height = height
    @JsonNotNull
    open var font = font
    /**
     * Rotation, xScal and yScal apply to Chinese text and characters alike.
     */
    @JsonNotNull
    open var rotation = rotation // 中文文字喝字符 旋转角度 
    @JsonNotNull
    open var xScal = xScal // 中文文字喝字符 水平放大系数
    @JsonNotNull
    open var yScal = yScal // 中文文字喝字符 垂直放大系数
    @JsonNotNull
    open var content = content
}
