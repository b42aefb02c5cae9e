// Backend stand-in: a stand-in for the app's HTTP API server, which can't be had. Used by the
// tests and the launcher on this machine.
package backend;

/** A failed API action: answered as {"s":<code>,"err_str":<message>}. */
final class ApiError extends RuntimeException {
    private static final long serialVersionUID = 1L;

    final int code;

    ApiError(String message) {
        this(0, message);
    }

    ApiError(int code, String message) {
        super(message);
        this.code = code;
    }
}
