// Stand-in for the HTTP client library's request interface (the library, package a.a.a, is not
// known by name): a request that names itself.
package a.a.a;

/** A request that has a name (used for logging). */
public interface NamedRequest {

    /** The request's name. */
    String getRequestName();
}
