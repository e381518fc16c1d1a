package sdk.protocol;

/**
 * Base type of every decoded reply.
 */
public class Response {
}
