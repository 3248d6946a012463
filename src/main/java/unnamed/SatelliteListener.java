/*
 * Callbacks for satellite tracking: the first-fix time, changes in satellite count, strength and
 * list, and listening starting or stopping.
 */
package unnamed;

import java.util.List;

public interface SatelliteListener {
    /**
     * 首次定位回调
     */
    void onFirstFix(int firstFixTime);

    /**
     * 卫星状态更改回调接口
     */
    void onSatelliteChanged(int count, float strength, List satellites);

    /**
     * 开始监听卫星状态
     */
    void onStarted();

    /**
     * 结束监听卫星状态
     */
    void onStopped();
}
