package unnamed;

/** Told the result of a model download or check (1 = a new file at path). */
public abstract class ModelCallback {

    public abstract void onResult(int result, String path);
}
