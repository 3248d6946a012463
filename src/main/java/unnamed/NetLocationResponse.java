package unnamed;

/** A network-location reply as the recorder sees it: its failure state. */
public final class NetLocationResponse {
    public FailureInfo failure = new FailureInfo();
}
