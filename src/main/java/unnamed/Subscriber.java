package unnamed;

/** Collector of a Processor's values. */
public interface Subscriber {
}
