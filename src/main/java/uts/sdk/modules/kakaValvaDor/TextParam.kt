package uts.sdk.modules.kakaValvaDor

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * Constructor form of the text parameters; every field is required, including font, whose codes
 * are listed on the font field.
 */
open class TextParam (
    @JsonNotNull
    var x: Number,
    /**
     * 纵向起始位置
     */
    @JsonNotNull
    var y: Number,
    /**
     * 顺时针角度 0顺时针旋转0度 1顺时针旋转90度 2顺时针旋转180度
     */
    @JsonNotNull
    var rotation: Number,
    /**
     * 横向放大倍数 取值范围1-16
     */
    @JsonNotNull
    var xScal: Number,
    /**
     * 纵向放大倍数 取值范围1-16
     */
    @JsonNotNull
    var yScal: Number,
    /**
     * 字体
     * SIM：表示 创建简体中文字体
     * TCL：表示 创建繁体中文字体
     * TEA：表示 创建台湾字体
     * KOR：表示 创建韩文字体
     * ENG：表示 创建英文字体
     */
    @JsonNotNull
    var font: String,
    /**
     * 打印内容
     */
    @JsonNotNull
    var content: String,
) : UTSObject()
