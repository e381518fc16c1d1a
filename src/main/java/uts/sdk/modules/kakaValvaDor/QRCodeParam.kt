/*
 * Carries the five QR code print arguments: position, cell width, rotation and content. Each is
 * marked @JsonNotNull and has no default.
 */
package uts.sdk.modules.kakaValvaDor

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class QRCodeParam (
    /**
     * 打印起始位置横向
     */
    @JsonNotNull
    var x: Number,
    /**
     * 纵向起始位置
     */
    @JsonNotNull
    var y: Number,
    /**
     * 二维码单元宽度
     */
    @JsonNotNull
    var cellWidth: Number,
    /**
     * 旋转角度
     */
    @JsonNotNull
    var rotation: Number,
    /**
     * 打印内容
     */
    @JsonNotNull
    var content: String,
) : UTSObject()
