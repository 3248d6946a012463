/*
 * Maps a content URI to a file under a named root. The first path segment selects the root from
 * rootsByName, and the rest is a path inside it. The result is canonicalized and rejected with
 * SecurityException if it lies outside that root.
 */
package unnamed;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public final class RootedFileProvider {
   public final String authority;
   public final HashMap rootsByName = new HashMap();

   public RootedFileProvider(String authority) {
      this.authority = authority;
   }

   public final File getFileForUri(Uri uri) {
      String encodedPath = uri.getEncodedPath();
      // The encoded path must contain a second "/" after the leading one. Each part is decoded
      // separately, so an encoded "/" in the root name stays part of the name.
      int splitIndex = encodedPath.indexOf('/', 1);
      String rootName = Uri.decode(encodedPath.substring(1, splitIndex));
      String relativePath = Uri.decode(encodedPath.substring(splitIndex + 1));
      File root = (File) this.rootsByName.get(rootName);
      if (root != null) {
         File file = new File(root, relativePath);

         try {
            // Canonicalizing resolves ".." and symbolic links before the containment check.
            file = file.getCanonicalFile();
         } catch (IOException e) {
            TypedHandler.throwIllegalArgument("Failed to resolve canonical path for ", file);
            return null;
         }

         String filePath = file.getPath();
         String rootPath = root.getPath();
         String normalizedFile = removeTrailingSlash(filePath);
         String normalizedRoot = removeTrailingSlash(rootPath);
         // Comparing with root plus "/" keeps a sibling such as /data/files2 from passing as
         // inside /data/files. A relative path ../x under /data/files resolves to /data/x and
         // throws.
         if (normalizedFile.equals(normalizedRoot) || normalizedFile.startsWith(normalizedRoot.concat("/"))) {
            return file;
         } else {
            throw new SecurityException("Resolved path jumped beyond configured root");
         }
      } else {
         TypedHandler.throwIllegalArgument("Unable to find configured root for ", uri);
         return null;
      }
   }

   /** The path without one trailing "/" (the androidx FileProvider helper of the same job). */
   private static String removeTrailingSlash(String path) {
      return path.length() > 0 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
   }
}
