/*
 * Copies every file listed directly under an asset directory into a target directory, using the
 * context from AppContextHolder.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies an asset directory of the app into a directory on disk. */
public final class AssetLoader {
    /** True when the asset directory holds files and all were copied. */
    public static boolean extract(String assetDir, String dir) {
        // Before the SDK context is set there is nothing to read from, so the copy is reported as
        // failed.
        Context context = AppContextHolder.context;
        if (context == null) {
            return false;
        }
        try {
            AssetManager assets = context.getAssets();
            String[] names = assets.list(assetDir);
            // An empty or missing asset directory counts as failure, so the caller cannot tell it
            // apart from an I/O error.
            if (names == null || names.length == 0) {
                return false;
            }
            File target = new File(dir);
            // An existing directory is reused; mkdirs must succeed only when the directory is
            // absent.
            if (!target.isDirectory() && !target.mkdirs()) {
                return false;
            }
            byte[] buffer = new byte[8192];
            for (String name : names) {
                try (InputStream in = assets.open(assetDir + "/" + name);
                     OutputStream out = new FileOutputStream(new File(target, name))) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            // Files copied before the error stay on disk, so a false result can leave a partial
            // copy.
            return false;
        }
    }
}
