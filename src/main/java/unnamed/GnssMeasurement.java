/*
 * Plain mutable record; every field is public and starts as null or zero.
 */
package unnamed;

import com.amap.location.support.bean.gnss.AmapGnssClock;

import java.util.List;

/** One raw GNSS snapshot: its satellites, receiver clock, and unix and tick times (ms). */
public final class GnssMeasurement {
    public List<GnssSatellite> satellites;
    public AmapGnssClock clock;
    public long unixTime;
    public long tickTime;
}
