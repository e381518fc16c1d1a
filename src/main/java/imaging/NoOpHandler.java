/*
 * Accepts byte arrays and discards them; consume does nothing.
 */
package imaging;

public class NoOpHandler {
    public final void consume(byte[] data) {

    }
}
