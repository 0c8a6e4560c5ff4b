// Stand-in for the HTTP client library's form parameters (the library, package a.a.a, is not known
// by name): key/value pairs sent as an application/x-www-form-urlencoded (UTF-8) body.
package a.a.a;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Form parameters of a request, kept in the order they were added. */
public class RequestParams {

    private final List<String[]> pairs = new ArrayList<>();
    private final NamedRequest request;

    public RequestParams() {
        this(null);
    }

    /** Parameters for the given request (its name is used in logs). */
    public RequestParams(NamedRequest request) {
        this.request = request;
    }

    public void put(String key, String value) {
        pairs.add(new String[] {key, value == null ? "" : value});
    }

    public void put(String key, int value) {
        put(key, String.valueOf(value));
    }

    public void put(String key, long value) {
        put(key, String.valueOf(value));
    }

    /** The request's name, or null. */
    String name() {
        return request == null ? null : request.getRequestName();
    }

    /** The url-encoded form body, e.g. {@code a=1&b=x%20y}. */
    String encode() {
        StringBuilder sb = new StringBuilder();
        for (String[] pair : pairs) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(pair[0], StandardCharsets.UTF_8))
                    .append('=')
                    .append(URLEncoder.encode(pair[1], StandardCharsets.UTF_8));
        }
        return sb.toString();
    }
}
