// Stand-in for the uni-app runtime's edit text view (not available here): a plain EditText, so
// that ApiModelHelper compiles.
package io.dcloud.common.core.ui.keyboard;

import android.content.Context;
import android.widget.EditText;

public class DCEditText extends EditText {
    public DCEditText(Context context) {
        super(context);
    }
}
