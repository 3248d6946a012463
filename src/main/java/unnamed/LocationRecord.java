/*
 * Holds one location-history entry as plain mutable fields with value equality: two records are
 * equal only when all seven fields match. hashCode hashes the same seven fields, so equal records
 * always share a hash.
 */
package unnamed;

import java.util.Objects;

/** One history entry: time, position and accuracy as integers, and its source and type codes. */
public final class LocationRecord {
    public long time;
    public int latitudeE7;
    public int longitudeE7;
    public int accuracy;
    public int sourceType;
    public int typeCode;
    public int subTypeCode;

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false before any cast.
        if (!(o instanceof LocationRecord)) {
            return false;
        }
        LocationRecord r = (LocationRecord) o;
        return time == r.time && latitudeE7 == r.latitudeE7 && longitudeE7 == r.longitudeE7 && accuracy == r.accuracy
                && sourceType == r.sourceType && typeCode == r.typeCode && subTypeCode == r.subTypeCode;
    }

    @Override
    public int hashCode() {
        return Objects.hash(time, latitudeE7, longitudeE7, accuracy, sourceType, typeCode, subTypeCode);
    }
}
