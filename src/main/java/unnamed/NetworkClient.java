package unnamed;

/**
 * The location SDK's network transport: local, cached, asynchronous and synchronous requests.
 */
public interface NetworkClient {
    void cancel(DiskCacheEditor request);

    NetResponse fetchLocal(DiskCacheEditor request);

    void requestAsync(DiskCacheEditor request, RequestCallback callback);

    NetResponse queryCache(DiskCacheEditor request);

    void requestSync(DiskCacheEditor request, RequestCallback callback);
}
