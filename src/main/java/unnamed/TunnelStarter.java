/*
 * Callback interface that takes one LooperHolder and returns nothing.
 */
package unnamed;

/** Starts the upload tunnel module on a looper. */
public interface TunnelStarter {
    void startTunnel(LooperHolder looper);
}
