/*
 * Implements several callback interfaces over one untyped target. Each method casts target to the
 * type it needs: NetworkRequestHelper, CacheRecordQueue, CacheController, Context, ProtoOutput or
 * LocationServiceClient. An instance can therefore answer only the methods that match what it
 * wraps; the others throw ClassCastException, except onStateChanged, which swallows exceptions.
 * The network methods call ApsHttpClient bound to the Context on the caller's thread. requestAsync
 * uses request and requestSync uses requestCached, and both call the callback before returning.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.Objects;

public final class NetworkCallbackAdapter implements ProgressListener, TrackStateListener, NetworkClient, LifecycleCallback {
    public Object target;

    public NetworkCallbackAdapter(Object target) {
        this.target = target;
    }

    public NetworkCallbackAdapter() {
    }

    @Override
    public void onProgress(int progress) {
        NetworkRequestHelper helper = (NetworkRequestHelper) this.target;
        // Non-positive progress returns at once: nothing is counted and nothing is posted.
        if (progress > 0) {
            StatsHolder holder = helper.stats;
            if (holder == null) {
                // Stats are created lazily on first use.
                helper.initStats();
                holder = helper.stats;
            }
            TrafficCounter counter = (TrafficCounter) holder.data;
            if (progress > 0) {
                counter.total += progress;
            } else {
                Objects.requireNonNull(counter);
            }
            // Reads stats again before reporting the total.
            holder = helper.stats;
            if (holder == null) {
                helper.initStats();
                holder = helper.stats;
            }
            // Stores the running total as a string. For example, progress calls of 100 and 50
            // leave "150".
            NetworkRequestHelper.putValue(helper, "info", String.valueOf(((TrafficCounter) holder.data).total));
        } else {
            return;
        }
        Handler handler = NetworkRequestHelper.getHandler(helper);
        if (handler != null) {
            // Each positive progress call posts another action, due after 660000 ms (eleven
            // minutes), so frequent calls queue several of them.
            handler.postDelayed(new DelayedAction(28, this), 660000L);
        }
    }

    @Override
    public void onStateChanged(Object trackId, int state, int duration, int errorCode) {
        try {
            CacheRecordQueue flushQueue = (CacheRecordQueue) this.target;
            Objects.requireNonNull(flushQueue);
            // State 1 appends trackId as a ByteRecord; states 2 and 3 flush to the database; state
            // 4 only checks that business is not null. Other states do nothing, and every
            // exception is ignored.
            if (state != 1) {
                if (state != 2) {
                    if (state != 3) {
                        if (state == 4) {
                            Objects.requireNonNull((DatabaseManager) flushQueue.business);
                        }
                    } else {
                        flushQueue.flushToDb();
                    }
                } else {
                    flushQueue.flushToDb();
                }
            } else {
                flushQueue.appendBytes((ByteRecord) trackId);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void cancel(DiskCacheEditor request) {
        // Only logs; no request is actually stopped.
        Log.d("NetImpl", "cancelRequest");
    }

    @Override
    public void onStop() {
    }

    /**
     * The "cache" entry is removed first, so the reload that follows no longer sees it.
     */
    @Override
    public void onClearCache() {
        ((CacheController) this.target).store.remove("cache");
        ((CacheController) this.target).reload();
    }

    @Override
    public NetResponse fetchLocal(DiskCacheEditor request) {
        return ApsHttpClient.getInstance((Context) this.target).request(request);
    }

    @Override
    public void requestAsync(DiskCacheEditor request, RequestCallback callback) {
        Context context = (Context) this.target;
        NetResponse response = ApsHttpClient.getInstance(context).request(request);
        callback.onResponse(response, request);
    }

    @Override
    public NetResponse queryCache(DiskCacheEditor request) {
        return ApsHttpClient.getInstance((Context) this.target).requestCached(request);
    }

    public void writeMessage(int fieldNumber, Object value, MessageWriter writer) {
        ProtoOutput output = (ProtoOutput) this.target;
        // Protobuf wire types 3 and 4 are start-group and end-group. The message body is written
        // between two tags that share the same field number.
        output.writeTag(fieldNumber, 3);
        writer.write((ProtoMessage) value, output.buffer);
        output.writeTag(fieldNumber, 4);
    }

    public void setTimestampAndTag(long timestamp, String tag) {
        LocationServiceClient client = (LocationServiceClient) this.target;
        // The tag and the timestamp are stored directly on the client with no checks.
        client.cachedApiKey = tag;
        client.lastRequestTime = timestamp;
    }

    @Override
    public void onCreate() {
        ((CacheController) target).reload();
    }

    @Override
    public void requestSync(DiskCacheEditor request, RequestCallback callback) {
        Context context = (Context) this.target;
        NetResponse response = ApsHttpClient.getInstance(context).requestCached(request);
        callback.onResponse(response, request);
    }
}
