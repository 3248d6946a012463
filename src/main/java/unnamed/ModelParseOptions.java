package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Where a model file is parsed to (five arrays: int[], int[], double[], int[], int[]), whether a
 * parse is under way and the last model file.
 */
public final class ModelParseOptions {
    public Object dataA;
    public Object dataB;
    public Object dataC;
    public Object dataD;
    public Object dataE;
    public boolean busy;
    public String lastPath;

    /** True when the options exist and the file at path exists with the expected MD5 (if one is given). */
    public static boolean validate(ModelParseOptions options, String path, String key) {
        if (options == null || path == null || !new File(path).isFile()) {
            return false;
        }
        if (key == null || key.isEmpty()) {
            return true;
        }
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                md5.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equalsIgnoreCase(key);
        } catch (Exception e) {
            return false;
        }
    }
}
