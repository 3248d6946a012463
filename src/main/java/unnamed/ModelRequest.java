package unnamed;

/** The callback an IndoorGpsController keeps registered while it runs. */
public final class ModelRequest {
    public final IndoorGpsController owner;

    public ModelRequest(IndoorGpsController owner) {
        this.owner = owner;
    }
}
