/*
 * Has no state of its own; markCellListFetched takes no arguments and changes nothing here.
 */
package unnamed;

/** The SDK's cell provider, as the providers registry hands it out; its state is in CellCache. */
public class CellProviderHolder {
    public void markCellListFetched() {
    }
}
