// Stand-in for a class of the push service library that the host app bundles (not available here):
// a plain Notification.Builder, so that ApiModelHelper compiles.
package com.xiaomi.push;

import android.app.Notification;
import android.content.Context;

public class fq extends Notification.Builder {
    public fq(Context context, String channelId) {
        super(context, channelId);
    }
}
