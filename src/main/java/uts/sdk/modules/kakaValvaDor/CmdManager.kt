/*
 * Holds at most one command builder per printer language: label, CPCL, ESC and ZPL. Each getter
 * creates its builder on first read and returns that same instance afterwards, so commands added
 * through one read are still there on the next. There is no way to reset a builder short of using
 * a new manager.
 */
package uts.sdk.modules.kakaValvaDor

import com.valvador.command.CpclCommand
import com.valvador.command.EscCommand
import com.valvador.command.LabelCommand
import com.valvador.command.ZPLCommand

open class CmdManager {
	private var _tscCmd: LabelCommand? = null
	val tscCmd: LabelCommand
		get() {
			if (_tscCmd == null) {
				_tscCmd = LabelCommand()
			}
			return _tscCmd!!
		}
	private var _cpclCmd: CpclCommand? = null
	val cpclCmd: CpclCommand
		get() {
			if (_cpclCmd == null) {
				_cpclCmd = CpclCommand()
			}
			return _cpclCmd!!
		}
	private var _escCmd: EscCommand? = null
	val escCmd: EscCommand
		get() {
			if (_escCmd == null) {
				_escCmd = EscCommand()
			}
			return _escCmd!!
		}
	private var _zplCmd: ZPLCommand? = null
	val zplCmd: ZPLCommand
		get() {
			if (_zplCmd == null) {
				_zplCmd = ZPLCommand()
			}
			return _zplCmd!!
		}
}
