package unnamed;

/** One offline download: who is told, the storage worker and the record encoder. */
public final class OfflineTask {
    public LocationPublisher publisher;
    public Worker worker;
    public LocationRequestHandler processor;
}
