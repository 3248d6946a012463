/*
 * Callback that receives one list batch and a flag telling whether it is the first.
 */
package unnamed;

import java.util.List;

public interface BatchListener {

    void onBatch(List batch, boolean isFirst);
}
