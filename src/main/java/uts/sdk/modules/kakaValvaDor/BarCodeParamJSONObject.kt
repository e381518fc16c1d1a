package uts.sdk.modules.kakaValvaDor

import io.dcloud.uts.UTSJSONObject

/**
 * 处理条形码的参数
 */
open class BarCodeParamJSONObject : UTSJSONObject() {
	/**
	 * The lateinit fields throw if read before being assigned; only readable has a default, false.
	 */
	lateinit open var x: Number // x坐标
	lateinit open var y: Number //y坐标
	lateinit open var height: Number //高度
	lateinit open var content: String //内容
	lateinit open var codeType: String // 目前支持标准型128(CODE128) | 交叉型25(I2OF5) | 交叉型25带校验位(I2OF5) | 39型(CODE39) | 库德巴型(CODABAR)
	open var readable: Boolean = false // 是否可读
}
