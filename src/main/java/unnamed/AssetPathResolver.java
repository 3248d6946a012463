/*
 * Adds a prefix to the name, so "img/a.png" maps to "flutter_assets/img/a.png"; no lookup is done.
 */
package unnamed;

/**
 * Finds where a Flutter asset lies in the APK's assets (Flutter's FlutterAssets).
 */
public final class AssetPathResolver {
    public String getAssetFilePathByName(String name) {
        return "flutter_assets/" + name;
    }
}
