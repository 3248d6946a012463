package unnamed;

/** One network-location fix as the recorder keeps it. */
public final class NetLocation {
    public long time;
    public double latitude;
    public double longitude;
    public float accuracy;
    public String typeCode;
    public String subTypeCode;
    /** 0 cell, 1 Wi-Fi, 2 fused. */
    public int type;

    public int sourceType() {
        return type;
    }
}
