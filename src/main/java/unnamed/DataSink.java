package unnamed;

/** Where a location session writes its data. */
public class DataSink {
}
