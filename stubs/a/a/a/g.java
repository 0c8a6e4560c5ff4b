// Stand-in for the HTTP client library's request interface a.a.a.g: a request that names itself.
package a.a.a;

/** A request that has a name (used for logging). */
public interface g {

    /** The request's name. */
    String a();
}
