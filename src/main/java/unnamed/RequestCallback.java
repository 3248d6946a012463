/*
 * One callback that receives the response together with the request that produced it.
 */
package unnamed;

/**
 * Told when a network request of the location SDK has its response.
 */
public interface RequestCallback {
    void onResponse(NetResponse response, DiskCacheEditor request);
}
