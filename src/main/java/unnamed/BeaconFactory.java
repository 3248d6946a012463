/*
 * Holds up to three collaborators in untyped fields whose meaning depends on the constructor: an
 * asset manager and resolver, or a registry, creator and callback API, or a channel and its
 * ResultCallback. Only the channel form has behavior here. onMessage decodes the incoming bytes
 * with the channel's codec, kept in channel.store, and passes the value to the ResultCallback. The
 * callback also gets a mode-1 CallbackAdapter, which encodes its answer back onto reply.
 */
package unnamed;

import android.content.res.AssetManager;
import android.util.Log;

import java.nio.ByteBuffer;

/**
 * One class whose constructor picks its role. In the WebView plugin: the Flutter asset manager
 * (mode 0: the AssetManager and the path resolver) and the WebChromeClient (23), WebViewClient (24) and
 * DownloadListener (5) host APIs (registry, creator, callback API). For a message channel (mode 3:
 * the channel and its ResultCallback): the handler of incoming messages, which decodes a message for
 * the ResultCallback and encodes its reply.
 */
public final class BeaconFactory {
    public Object first;
    public Object second;
    public Object third;

    public BeaconFactory(AssetManager assets, AssetPathResolver resolver) {
        this.first = assets;
        this.second = resolver;
    }

    public BeaconFactory(InstanceRegistry registry, Object creator, Object callbackApi, int mode) {
        this.first = registry;
        this.second = creator;
        this.third = callbackApi;
    }

    public BeaconFactory(int mode, LocationStatsManager channel, ResultCallback handler) {
        this.first = channel;
        this.second = handler;
    }

    /** Mode 3: one incoming message; a handler that throws gets the reply null. */
    public void onMessage(ByteBuffer message, CallbackAdapter reply) {
        LocationStatsManager channel = (LocationStatsManager) first;
        try {
            ((ResultCallback) second).onResult(((MessageCodec) channel.store).decodeValue(message),
                    new CallbackAdapter(1, channel, reply));
        } catch (RuntimeException e) {
            // The log tag carries the channel's secondary field. A RuntimeException from decoding
            // or from the handler is logged, and the caller still gets an answer unless reply is
            // null.
            Log.e("BasicMessageChannel#" + channel.secondary, "Failed to handle message", e);
            if (reply != null) {
                reply.reply(null);
            }
        }
    }
}
