/*
 * Adds nothing to ModelInitTask and passes its LooperHolder straight up.
 */
package unnamed;

public final class IodModelLoader extends ModelInitTask {
    public IodModelLoader(LooperHolder looperHolder) {
        super(looperHolder);
    }
}
