// Backend stand-in: a stand-in for the app's HTTP API server, which can't be had. Used by the
// tests and the launcher on this machine.
package backend;

/**
 * One API action ("c/a"). Returns the value that goes into "d" of the answer
 * {"s":1,"err_str":"","d":...}; throws {@link ApiError} to answer a failure instead.
 */
interface Handler {
    Object handle(ApiRequest req);
}
