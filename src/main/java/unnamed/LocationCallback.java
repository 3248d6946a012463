/*
 * Declares a single-method callback that receives an untyped result.
 */
package unnamed;

public interface LocationCallback {
    void onResult(Object result);
}
