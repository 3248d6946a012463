/*
 * Abstract Binder base that also implements BinderInterface, with default code 0.
 */
package unnamed;

import android.os.Binder;

public abstract class BinderStub extends Binder implements BinderInterface {
    public static final int defaultCode = 0;
}
