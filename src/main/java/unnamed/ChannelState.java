package unnamed;

/** A failed channel operation result; ClosedChannelState is the closed case. */
public class ChannelState {
}
