/*
 * Sends a host API call by index to the asset manager or the path resolver held in the api's
 * target.
 */
package unnamed;

import android.content.res.AssetManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * FlutterAssetManagerHostApi handler: 0 list (the asset names under a path), 1
 * getAssetFilePathByName. The api's target is the asset manager (a mode 0 BeaconFactory).
 */
public final class AssetHandler extends HostApiHandler {
    public final LocationPublisher api;

    public AssetHandler(LocationPublisher api, int index) {
        super(index);
        this.api = api;
    }

    @Override
    protected Object call(List<Object> a, LocationCallback reply) throws Exception {
        // The target must be a BeaconFactory whose first is the AssetManager and whose second is
        // the AssetPathResolver; the casts throw otherwise.
        BeaconFactory assets = (BeaconFactory) api.target;
        if (index == 0) {
            String[] names = ((AssetManager) assets.first).list((String) a.get(0));
            // A null listing becomes an empty list, so the reply is never null. Every index other
            // than 0 goes to the resolver below.
            return names == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(names));
        }
        return ((AssetPathResolver) assets.second).getAssetFilePathByName((String) a.get(0));
    }
}
