// Backend stand-in: a stand-in for the app's HTTP API server, which can't be had. Used by the
// tests and the launcher on this machine.
package backend;

import java.util.Map;

/** One call to api.php / parse.php: its merged query and form parameters and its headers. */
final class ApiRequest {
    final String method;
    final Map<String, String> params;
    /** The "user-param" header: "1,<version>,<crc32 of mac>,<session_key or abcd>". */
    final String userParam;

    ApiRequest(String method, Map<String, String> params, String userParam) {
        this.method = method;
        this.params = params;
        this.userParam = userParam == null ? "" : userParam;
    }

    /** The parameter, or null when absent. */
    String param(String name) {
        return params.get(name);
    }

    /** The parameter; a failure "missing <name>" when absent or empty. */
    String require(String name) {
        String v = params.get(name);
        if (v == null || v.trim().isEmpty()) {
            throw new ApiError("missing " + name);
        }
        return v.trim();
    }

    /** The parameter as an int, or def when absent; a failure when it is not a number. */
    int intParam(String name, int def) {
        String v = params.get(name);
        if (v == null || v.trim().isEmpty()) {
            return def;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiError("bad " + name + ": " + v);
        }
    }

    /** The 4th field of user-param; null when there is none or it is the app's "abcd" placeholder. */
    String sessionKey() {
        String key = field(3);
        return key.isEmpty() || key.equals("abcd") ? null : key;
    }

    /** The 3rd field of user-param (crc32 of the device's MAC address), "" when absent. */
    String deviceId() {
        return field(2);
    }

    private String field(int index) {
        String[] parts = userParam.split(",", -1);
        return index < parts.length ? parts[index].trim() : "";
    }
}
