package unnamed;

/** The store of the SDK's HTTPS decision. */
public final class HttpsDecisionStore {
}
