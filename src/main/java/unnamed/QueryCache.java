/*
 * In-memory cache of network responses keyed by request. store copies a response's code and body,
 * and lookup builds a fresh response over that body on every hit. enabled is not read in this
 * class, so callers must check it themselves.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Responses kept by request, each answered again as a copy of its code and body. Off until
 * enabled is set.
 */
public final class QueryCache {
    public volatile boolean enabled;
    /**
     * Each value is {Integer code, byte[] body}. The map is concurrent, and keys match through
     * DiskCacheEditor's equals and hashCode.
     */
    private final Map<DiskCacheEditor, Object[]> entries = new ConcurrentHashMap<>();

    public CachedResponse lookup(DiskCacheEditor request) {
        // A null request counts as a miss, which also avoids ConcurrentHashMap.get throwing on a
        // null key.
        Object[] entry = request == null ? null : entries.get(request);
        if (entry == null) {
            return null;
        }
        CachedResponse response = new CachedResponse();
        response.code = (Integer) entry[0];
        // Each lookup gets its own stream, so readers do not move each other's position; the byte
        // array underneath is shared.
        response.stream = new ByteArrayInputStream((byte[]) entry[1]);
        return response;
    }

    /**
     * Keeps a code 0 response's code and body; the body is read from its start, even when the
     * caller has read it already, and put back for the caller. Other responses are not kept.
     */
    public void store(NetResponse response, DiskCacheEditor request) {
        // Only code 0 responses are kept, and a null response or request is skipped.
        if (response == null || request == null || response.code != 0) {
            return;
        }
        // A stream that is not a ByteArrayInputStream leaves the body empty, so such an entry is
        // cached with no bytes.
        byte[] body = new byte[0];
        if (response.stream instanceof ByteArrayInputStream) {
            ((ByteArrayInputStream) response.stream).reset();
            body = response.readBytes((ByteArrayInputStream) response.stream);
            // Reading used up the stream, so the caller is given a new one over the same bytes.
            response.stream = new ByteArrayInputStream(body);
        }
        entries.put(request, new Object[]{response.code, body});
    }
}
