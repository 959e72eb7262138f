/*
 * Holds a single int code, which is fixed when the object is created.
 */
package unnamed;

/**
 * Status of one answered API request, handed to {@link ApiCallback}. A failed request gets none.
 */
public class ResponseInfo {
    public final int code;

    public ResponseInfo(int code) {
        this.code = code;
    }
}
