// Stand-in for the HTTP client library's cookie holder c.w: the type of the cookies argument that
// a.a.a.a_2's success callback takes; it holds nothing here.
package c;

public class w {
}
