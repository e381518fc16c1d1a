package uts.sdk.modules.kakaValvaDor

import io.dcloud.uts.UTSJSONObject

/**
 * 处理内容的参数
 */
open class BlockParamJSONObject : UTSJSONObject() {
	/**
	 * Each lateinit field throws when read before it is set, so every one must be assigned before
	 * use.
	 */
	lateinit open var x: Number // x坐标
	lateinit open var y: Number // y坐标
	lateinit open var width: Number // 宽度
	lateinit open var height: Number // 高度
	lateinit open var font: String // 字体
	lateinit open var rotation: Number // 中文文字喝字符 旋转角度 
	lateinit open var xScal: Number //  中文文字喝字符 水平放大系数
	lateinit open var yScal: Number // 中文文字喝字符 垂直放大系数
	lateinit open var content: String // 内容
}
