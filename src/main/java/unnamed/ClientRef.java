/*
 * A single mutable link from the tunnel executor to its module's options.
 */
package unnamed;

/** The tunnel executor's owner: the module state its events belong to. */
public final class ClientRef {
    public TunnelOptions options;
}
