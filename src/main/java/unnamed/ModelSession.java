package unnamed;

/** A model download session: its parse options, the expected file digest and the model file. */
public final class ModelSession {
    public ModelParseOptions options;
    /** MD5 of the expected file, hex; empty accepts any file. */
    public String key;
    public String modelPath;
}
