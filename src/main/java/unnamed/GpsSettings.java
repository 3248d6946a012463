package unnamed;

/** The GPS settings an IndoorGpsController is made with. */
public final class GpsSettings {
}
