/*
 * A process-wide singleton. version is a mutable public field that starts at "5.9", while the
 * transport is fixed when the instance is built.
 */
package unnamed;

/** The APS protocol in use: its version and the transport that decodes replies. */
public final class ApsProtocol {
    private static final ApsProtocol INSTANCE = new ApsProtocol();
    public String version = "5.9";
    public final ApsTransport transport = new ApsTransport();

    public static ApsProtocol getInstance() {
        return INSTANCE;
    }
}
