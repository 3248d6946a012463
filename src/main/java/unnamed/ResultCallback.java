package unnamed;

/**
 * Called with a result and the reply passed alongside it.
 */
public interface ResultCallback {
    void onResult(Object result, LocationCallback reply);
}
