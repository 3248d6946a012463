package unnamed;

/** Marks a dispatcher that can also delay work. */
public interface DispatchMarker {
}
