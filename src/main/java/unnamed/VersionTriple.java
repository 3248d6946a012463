/*
 * Immutable holder of three ints; it defines no ordering or equality, so equals compares identity.
 */
package unnamed;

/**
 * A major.minor.patch version (androidx.window's Version).
 */
public final class VersionTriple {
    public final int major;
    public final int minor;
    public final int patch;

    public VersionTriple(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }
}
