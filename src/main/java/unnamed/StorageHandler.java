/*
 * Carries out a WebStorage host call by the fixed index: 0 registers the storage object under the
 * id Dart gave, and any other index deletes all web storage data of the object registered under
 * that id.
 */
package unnamed;

import android.webkit.WebStorage;

import java.util.List;

/**
 * WebStorageHostApi handler: 0 create, 1 deleteAllData.
 */
public final class StorageHandler extends HostApiHandler {
    public final ManagedApi api;

    public StorageHandler(ManagedApi api, int index) {
        super(index);
        this.api = api;
    }

    @Override
    protected Object call(List<Object> args, LocationCallback reply) {
        if (index == 0) {
            // WebStorage.getInstance() returns one process-wide object, so repeated creates
            // register that same object under different ids.
            api.registry.addDartCreatedInstance(WebStorage.getInstance(), id(args, 0));
        } else {
            ((WebStorage) api.registry.getInstance(id(args, 0))).deleteAllData();
        }
        return null;
    }
}
