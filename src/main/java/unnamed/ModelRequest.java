package unnamed;

/** The callback an IndoorGpsController keeps registered while it runs. */
public final class ModelRequest {
    public ModelRequest(IndoorGpsController owner) {
    }
}
