/*
 * Callback contract for scenes that take Android sensor events, with a single method per event.
 */
package com.zenvetix.gm.sanguo.chibiwar3.scene;

import android.hardware.SensorEvent;

public interface ISceneListener {

    /**
     * 传感器数据改变时的回调接口。
     * 
     * @param event
     *            要传入的传感器事件
     */
    public void onSensorChanged(SensorEvent event);
}
