package unnamed;

/** The name of the IOD model ("GDRF", the asset directory model/GDRF holds its files). */
public final class ModelFileName {
    public static String fileName() {
        return "GDRF";
    }
}
