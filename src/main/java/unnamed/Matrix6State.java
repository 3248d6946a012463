package unnamed;

/**
 * Six float values plus a stamp; the array is allocated once and never replaced.
 */
public final class Matrix6State {
    public final float[] values;
    public long stamp;

    public Matrix6State() {
        this.values = new float[6];
    }
}
