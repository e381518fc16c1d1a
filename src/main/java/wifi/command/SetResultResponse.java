/*
 * Carries a set command's outcome; decode() sets ok to true only when the reply contained "+ok".
 */
package wifi.command;

import java.io.Serializable;
import sdk.protocol.Response;

public class SetResultResponse extends Response implements Serializable {
    public boolean ok;

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }
}
