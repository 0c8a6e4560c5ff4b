// Stand-in for the HTTP client library's cookie holder c.w: the Set-Cookie values of a response.
package c;

import java.util.Collections;
import java.util.List;

/** The cookies (Set-Cookie header values) a response carried. */
public class w {

    private final List<String> cookies;

    public w(List<String> cookies) {
        this.cookies = cookies == null ? Collections.emptyList() : Collections.unmodifiableList(cookies);
    }

    /** The Set-Cookie header values, never null. */
    public List<String> getCookies() {
        return cookies;
    }
}
