/*
 * Translates plain numbers and strings from callers into the printer SDK's enum values for label
 * commands (LabelCommand) and CPCL commands (CpclCommand), and looks up an attached USB device by
 * name. Every function is a stateless companion member, so callers use Tool.getX without creating
 * an instance. Each mapper matches exact values only and returns a fixed default for anything else
 * instead of failing, so an out-of-range or misspelled input quietly yields the default.
 */
package uts.sdk.modules.kakaValvaDor

import android.content.Context
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager

import com.valvador.command.CpclCommand
import com.valvador.command.LabelCommand

open class Tool {
	companion object {

		/**
		 * Returns the entry from UsbManager's device list, a map keyed by device name, so the name
		 * must match exactly; an unknown or detached device gives null.
		 */
		fun getUsbDeviceFromName(context: Context, name: String): UsbDevice? {
			val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
			return usbManager.deviceList[name]
		}

		/**
		 * Maps 2 through 12 to the SPEED constant of the same number; anything else, including 0,
		 * 1 or 15, falls back to SPEED5, the same result as an input of 5.
		 */
		fun getTscSpeed(speed: Int): LabelCommand.SPEED {
			when (speed) {
				2 -> {
					return LabelCommand.SPEED.SPEED2
				}

				3 -> {
					return LabelCommand.SPEED.SPEED3
				}

				4 -> {
					return LabelCommand.SPEED.SPEED4
				}

				5 -> {
					return LabelCommand.SPEED.SPEED5
				}

				6 -> {
					return LabelCommand.SPEED.SPEED6
				}

				7 -> {
					return LabelCommand.SPEED.SPEED7
				}

				8 -> {
					return LabelCommand.SPEED.SPEED8
				}

				9 -> {
					return LabelCommand.SPEED.SPEED9
				}

				10 -> {
					return LabelCommand.SPEED.SPEED10
				}

				11 -> {
					return LabelCommand.SPEED.SPEED11
				}

				12 -> {
					return LabelCommand.SPEED.SPEED12
				}

				else -> {
					return LabelCommand.SPEED.SPEED5
				}
			}
		}

		/**
		 * Accepts 0 through 15 and returns the DNESITY constant of the same number; any other
		 * value, such as -1 or 16, gives DNESITY8, which is also what an input of 8 returns.
		 */
		fun getTscDensity(density: Int): LabelCommand.DENSITY {
			when (density) {
				0 -> {
					return LabelCommand.DENSITY.DNESITY0
				}

				1 -> {
					return LabelCommand.DENSITY.DNESITY1
				}

				2 -> {
					return LabelCommand.DENSITY.DNESITY2
				}

				3 -> {
					return LabelCommand.DENSITY.DNESITY3
				}

				4 -> {
					return LabelCommand.DENSITY.DNESITY4
				}

				5 -> {
					return LabelCommand.DENSITY.DNESITY5
				}

				6 -> {
					return LabelCommand.DENSITY.DNESITY6
				}

				7 -> {
					return LabelCommand.DENSITY.DNESITY7
				}

				8 -> {
					return LabelCommand.DENSITY.DNESITY8
				}

				9 -> {
					return LabelCommand.DENSITY.DNESITY9
				}

				10 -> {
					return LabelCommand.DENSITY.DNESITY10
				}

				11 -> {
					return LabelCommand.DENSITY.DNESITY11
				}

				12 -> {
					return LabelCommand.DENSITY.DNESITY12
				}

				13 -> {
					return LabelCommand.DENSITY.DNESITY13
				}

				14 -> {
					return LabelCommand.DENSITY.DNESITY14
				}

				15 -> {
					return LabelCommand.DENSITY.DNESITY15
				}

				else -> {
					return LabelCommand.DENSITY.DNESITY8
				}
			}
		}

		/**
		 * Only the exact values 90, 180 and 270 are recognised and no modulo is applied, so -90 or
		 * 450 both yield ROTATION_0, the same as 0.
		 */
		fun getRotation(rotation: Int): LabelCommand.ROTATION {
			when (rotation) {
				90 -> {
					return LabelCommand.ROTATION.ROTATION_90
				}

				180 -> {
					return LabelCommand.ROTATION.ROTATION_180
				}

				270 -> {
					return LabelCommand.ROTATION.ROTATION_270
				}

				else -> {
					return LabelCommand.ROTATION.ROTATION_0
				}
			}
		}

		/**
		 * Matching is exact and case-sensitive: "ITF" gives ITF14, while "ean13", "128" or any
		 * other unlisted string falls through to CODE128.
		 */
		fun getCodeType(codeType: String): LabelCommand.BARCODETYPE {
			when (codeType) {
				"39" -> {
					return LabelCommand.BARCODETYPE.CODE39
				}

				"93" -> {
					return LabelCommand.BARCODETYPE.CODE93
				}

				"ITF" -> {
					return LabelCommand.BARCODETYPE.ITF14
				}

				"EAN8" -> {
					return LabelCommand.BARCODETYPE.EAN8
				}

				"UPCA" -> {
					return LabelCommand.BARCODETYPE.UPCA
				}

				"UPCE" -> {
					return LabelCommand.BARCODETYPE.UPCE
				}

				"EAN13" -> {
					return LabelCommand.BARCODETYPE.EAN13
				}

				"CODABAR" -> {
					return LabelCommand.BARCODETYPE.CODABAR
				}

				else -> {
					return LabelCommand.BARCODETYPE.CODE128
				}
			}
		}

		/**
		 * Maps 2 through 10 to MUL_2 through MUL_10; 1 and every other value, such as 0 or 11,
		 * give MUL_1.
		 */
		fun getFontMul(mul: Int): LabelCommand.FONTMUL {
			when (mul) {
				2 -> {
					return LabelCommand.FONTMUL.MUL_2
				}

				3 -> {
					return LabelCommand.FONTMUL.MUL_3
				}

				4 -> {
					return LabelCommand.FONTMUL.MUL_4
				}

				5 -> {
					return LabelCommand.FONTMUL.MUL_5
				}

				6 -> {
					return LabelCommand.FONTMUL.MUL_6
				}

				7 -> {
					return LabelCommand.FONTMUL.MUL_7
				}

				8 -> {
					return LabelCommand.FONTMUL.MUL_8
				}

				9 -> {
					return LabelCommand.FONTMUL.MUL_9
				}

				10 -> {
					return LabelCommand.FONTMUL.MUL_10
				}

				else -> {
					return LabelCommand.FONTMUL.MUL_1
				}
			}
		}

		/**
		 * Keys are the font names the caller passes, such as "TSS24.BF2", "K", or "1" through
		 * "10"; any other string returns SIMPLIFIED_24_CHINESE, the same value "TSS24.BF2" yields,
		 * so a misspelled name cannot be told apart from the result.
		 */
		fun getFont(font: String): LabelCommand.FONTTYPE {
			when (font) {
				"TSS16.BF2" -> {
					return LabelCommand.FONTTYPE.SIMPLIFIED_16_CHINESE
				}

				"TSS20.BF2" -> {
					return LabelCommand.FONTTYPE.SIMPLIFIED_20_CHINESE
				}

				"TSS24.BF2" -> {
					return LabelCommand.FONTTYPE.SIMPLIFIED_24_CHINESE
				}

				"TSS32.BF2" -> {
					return LabelCommand.FONTTYPE.SIMPLIFIED_32_CHINESE
				}

				"TSS48.BF2" -> {
					return LabelCommand.FONTTYPE.SIMPLIFIED_48_CHINESE
				}

				"K" -> {
					return LabelCommand.FONTTYPE.KOREAN
				}

				"10" -> {
					return LabelCommand.FONTTYPE.FONT_10
				}

				"TST24.BF2" -> {
					return LabelCommand.FONTTYPE.TRADITIONAL_CHINESE
				}

				"1" -> {
					return LabelCommand.FONTTYPE.FONT_1
				}

				"2" -> {
					return LabelCommand.FONTTYPE.FONT_2
				}

				"3" -> {
					return LabelCommand.FONTTYPE.FONT_3
				}

				"4" -> {
					return LabelCommand.FONTTYPE.FONT_4
				}

				"5" -> {
					return LabelCommand.FONTTYPE.FONT_5
				}

				"6" -> {
					return LabelCommand.FONTTYPE.FONT_6
				}

				"7" -> {
					return LabelCommand.FONTTYPE.FONT_7
				}

				"8" -> {
					return LabelCommand.FONTTYPE.FONT_8
				}

				"9" -> {
					return LabelCommand.FONTTYPE.FONT_9
				}

				else -> {
					return LabelCommand.FONTTYPE.SIMPLIFIED_24_CHINESE
				}
			}
		}

		/**
		 * Mirrors getCodeType for CPCL but has no "ITF" branch, so "ITF" returns CODE128 here
		 * while getCodeType returns ITF14; moving a caller between the two command sets changes
		 * that output.
		 */
		fun getCpclCodeType(codeType: String): CpclCommand.CPCLBARCODETYPE {
			when (codeType) {
				"39" -> {
					return CpclCommand.CPCLBARCODETYPE.CODE39
				}

				"93" -> {
					return CpclCommand.CPCLBARCODETYPE.CODE93
				}

				"EAN8" -> {
					return CpclCommand.CPCLBARCODETYPE.EAN_8
				}

				"UPCA" -> {
					return CpclCommand.CPCLBARCODETYPE.UPCA
				}

				"UPCE" -> {
					return CpclCommand.CPCLBARCODETYPE.UPCE
				}

				"EAN13" -> {
					return CpclCommand.CPCLBARCODETYPE.EAN_13
				}

				"CODABAR" -> {
					return CpclCommand.CPCLBARCODETYPE.CODABAR
				}

				else -> {
					return CpclCommand.CPCLBARCODETYPE.CODE128
				}
			}
		}

		/**
		 * Accepts "0" to "8", "10", "11", "13", "20", "24" and "41" to "45"; unlisted strings such
		 * as "9" or "12" return FONT_3, the same as "3".
		 */
		fun getCpclFont(font: String): CpclCommand.TEXT_FONT {
			when (font) {
				"0" -> {
					return CpclCommand.TEXT_FONT.FONT_0
				}

				"1" -> {
					return CpclCommand.TEXT_FONT.FONT_1
				}

				"2" -> {
					return CpclCommand.TEXT_FONT.FONT_2
				}

				"3" -> {
					return CpclCommand.TEXT_FONT.FONT_3
				}

				"4" -> {
					return CpclCommand.TEXT_FONT.FONT_4
				}

				"5" -> {
					return CpclCommand.TEXT_FONT.FONT_5
				}

				"6" -> {
					return CpclCommand.TEXT_FONT.FONT_6
				}

				"7" -> {
					return CpclCommand.TEXT_FONT.FONT_7
				}

				"8" -> {
					return CpclCommand.TEXT_FONT.FONT_8
				}

				"41" -> {
					return CpclCommand.TEXT_FONT.FONT_41
				}

				"42" -> {
					return CpclCommand.TEXT_FONT.FONT_42
				}

				"43" -> {
					return CpclCommand.TEXT_FONT.FONT_43
				}

				"44" -> {
					return CpclCommand.TEXT_FONT.FONT_44
				}

				"45" -> {
					return CpclCommand.TEXT_FONT.FONT_45
				}

				"10" -> {
					return CpclCommand.TEXT_FONT.FONT_10
				}

				"11" -> {
					return CpclCommand.TEXT_FONT.FONT_11
				}

				"13" -> {
					return CpclCommand.TEXT_FONT.FONT_13
				}

				"20" -> {
					return CpclCommand.TEXT_FONT.FONT_20
				}

				"24" -> {
					return CpclCommand.TEXT_FONT.FONT_24
				}

				else -> {
					return CpclCommand.TEXT_FONT.FONT_3
				}
			}
		}
	}
}
