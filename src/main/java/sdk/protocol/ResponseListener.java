/*
 * Has the same single-method shape as Command.Callback, typed on the Response subclass.
 */
package sdk.protocol;

public interface ResponseListener<K extends Response> {
    void onResult(Command command, K response);
}
