/*
 * CDMA cell fields; signalStrength starts at 99, the unknown value CellRecord also uses, until a
 * reader sets it.
 */
package unnamed;

/** A CDMA cell; fromNewApi is false for the serving cell read through the old API. */
public class CdmaCellInfo extends CellInfo {
    public boolean fromNewApi;
    public String mcc;
    public int baseStationId;
    public int latitude;
    public int longitude;
    public int networkId;
    public int systemId;
    public int signalStrength = 99;
}
