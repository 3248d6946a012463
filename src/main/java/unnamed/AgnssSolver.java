package unnamed;

import com.amap.location.support.bean.location.AmapLocation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The software GNSS solver: single point positioning (least squares over position and receiver
 * clock bias) from the satellites of the newest snapshot whose position and pseudorange are known.
 */
public final class AgnssSolver {
    private static final double A = 6378137.0;
    private static final double E2 = 6.69437999014e-3;

    /** Solves the newest snapshot of the list, starting from the best or else the last fix. */
    public static AgnssResult solve(int mode, long time, CopyOnWriteArrayList measurements, AmapLocation last,
                                    AmapLocation best, boolean locating) {
        if (measurements == null || measurements.isEmpty()) {
            return null;
        }
        return solveSnapshot(mode, time, (GnssMeasurement) measurements.get(measurements.size() - 1),
                best != null ? best : last);
    }

    /**
     * Solves one snapshot from the last fix. The solved fix gets the speed from the last fix to it
     * and, as its speed accuracy, its position accuracy over the time between them.
     */
    public static AgnssResult solve(int kind, long time, GnssMeasurement snapshot, AmapLocation last, Object extra,
                                    int mode, Object options) {
        AgnssResult result = solveSnapshot(mode, time, snapshot, last);
        AmapLocation location = result.location;
        if (location != null && last != null && time > last.d) {
            double seconds = (time - last.d) / 1000.0;
            location.i = (float) (location.a(last) / seconds);
            location.m = (float) (location.k / seconds);
        }
        return result;
    }

    /** Solves the newest snapshot of the list; the drift is the solved fix's speed accuracy. */
    public static AgnssResult solveFallback(long time, CopyOnWriteArrayList measurements, AmapLocation last,
                                            Object extra, boolean locating) {
        if (measurements == null || measurements.isEmpty()) {
            return null;
        }
        AgnssResult result = solve(0, time, (GnssMeasurement) measurements.get(measurements.size() - 1), last,
                extra, 0, null);
        if (result.location != null) {
            result.driftValue = result.location.m;
        }
        return result;
    }

    /** Codes {1, 1} mark a solved, reportable fix. */
    public static boolean isReliable(int[] codes) {
        return codes != null && codes.length > 1 && codes[0] == 1 && codes[1] == 1;
    }

    /**
     * Codes {-1, 0}: fewer than four usable satellites; {-2, 0}: no convergence; {1, 1}: solved,
     * the location's accuracy being the rms residual (at least 1 m).
     */
    public static AgnssResult solveSnapshot(int mode, long time, GnssMeasurement snapshot, AmapLocation prior) {
        AgnssResult result = new AgnssResult();
        result.mode = mode;
        List<GnssSatellite> sats = new ArrayList<>();
        if (snapshot != null && snapshot.satellites != null) {
            for (GnssSatellite s : snapshot.satellites) {
                if (s.pseudorange > 0 && (s.x != 0 || s.y != 0 || s.z != 0)) {
                    sats.add(s);
                }
            }
        }
        result.satelliteCount = sats.size();
        if (sats.size() < 4) {
            result.codes = new int[]{-1, 0};
            return result;
        }
        double[] p = prior != null ? toEcef(prior.f, prior.g, prior.h) : new double[3];
        double bias = 0;
        for (int iter = 0; iter < 20; iter++) {
            double[][] n = new double[4][5];
            for (GnssSatellite s : sats) {
                double dx = p[0] - s.x, dy = p[1] - s.y, dz = p[2] - s.z;
                double r = Math.sqrt(dx * dx + dy * dy + dz * dz);
                double[] h = {dx / r, dy / r, dz / r, 1};
                double res = s.pseudorange - r - bias;
                for (int i = 0; i < 4; i++) {
                    for (int j = 0; j < 4; j++) {
                        n[i][j] += h[i] * h[j];
                    }
                    n[i][4] += h[i] * res;
                }
            }
            double[] d = gauss(n);
            if (d == null) {
                break;
            }
            p[0] += d[0];
            p[1] += d[1];
            p[2] += d[2];
            bias += d[3];
            if (Math.abs(d[0]) + Math.abs(d[1]) + Math.abs(d[2]) < 1e-4) {
                double sum = 0;
                for (GnssSatellite s : sats) {
                    double r = Math.sqrt(Math.pow(p[0] - s.x, 2) + Math.pow(p[1] - s.y, 2) + Math.pow(p[2] - s.z, 2));
                    sum += Math.pow(s.pseudorange - r - bias, 2);
                }
                AmapLocation location = new AmapLocation("gps", 0, -999);
                double[] llh = toGeodetic(p);
                location.f = llh[0];
                location.g = llh[1];
                location.h = llh[2];
                location.d = time;
                location.k = (float) Math.max(1.0, Math.sqrt(sum / sats.size()));
                result.location = location;
                result.codes = new int[]{1, 1};
                return result;
            }
        }
        result.codes = new int[]{-2, 0};
        return result;
    }

    private static double[] gauss(double[][] m) {
        int n = 4;
        for (int c = 0; c < n; c++) {
            int piv = c;
            for (int r = c + 1; r < n; r++) {
                if (Math.abs(m[r][c]) > Math.abs(m[piv][c])) {
                    piv = r;
                }
            }
            if (Math.abs(m[piv][c]) < 1e-12) {
                return null;
            }
            double[] t = m[c];
            m[c] = m[piv];
            m[piv] = t;
            for (int r = 0; r < n; r++) {
                if (r != c) {
                    double f = m[r][c] / m[c][c];
                    for (int k = c; k <= n; k++) {
                        m[r][k] -= f * m[c][k];
                    }
                }
            }
        }
        double[] x = new double[n];
        for (int i = 0; i < n; i++) {
            x[i] = m[i][n] / m[i][i];
        }
        return x;
    }

    /** WGS84 latitude, longitude (degrees) and height (m) to ECEF. */
    public static double[] toEcef(double lat, double lon, double h) {
        double la = Math.toRadians(lat), lo = Math.toRadians(lon);
        double nr = A / Math.sqrt(1 - E2 * Math.sin(la) * Math.sin(la));
        return new double[]{(nr + h) * Math.cos(la) * Math.cos(lo), (nr + h) * Math.cos(la) * Math.sin(lo),
                (nr * (1 - E2) + h) * Math.sin(la)};
    }

    private static double[] toGeodetic(double[] p) {
        double lon = Math.atan2(p[1], p[0]);
        double rho = Math.hypot(p[0], p[1]);
        double lat = Math.atan2(p[2], rho * (1 - E2));
        double h = 0;
        for (int i = 0; i < 10; i++) {
            double nr = A / Math.sqrt(1 - E2 * Math.sin(lat) * Math.sin(lat));
            h = rho / Math.cos(lat) - nr;
            lat = Math.atan2(p[2], rho * (1 - E2 * nr / (nr + h)));
        }
        return new double[]{Math.toDegrees(lat), Math.toDegrees(lon), h};
    }
}
