// Stand-in for the HTTP client library's cookie holder (package c; the library is not known by
// name): the type of the cookies argument that CookieResponseHandler's success callback takes; it
// holds nothing here.
package c;

public class Cookies {
}
