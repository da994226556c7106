/*
 * Callback contract through which a PTZ control layout hands user actions to its host: closing the
 * layout, taps, fling direction, zoom with speed and start/stop flag, preset jumps, cruise
 * start/stop and the end of a touch.
 */
package com.beldevo.configure.moudle;

import android.view.MotionEvent;

public interface PTZControlLayoutCallback
{
    //关闭云台
    public void PTZControlLayoutInterface_ClosePTZ();

    //单击云台
    public void PTZControlLayoutInterface_SingleTap(MotionEvent e);
    //控制电子云台滑动
    public void PTZControlLayoutInterface_Fling(int lfDirection);
    //控制电子云台缩放
    public void PTZControlLayoutInterface_ZoomInOrOut(boolean isFar,int speed, boolean start);

    //预置点
    public void PTZControlLayoutInterface_RequestPresetGo(int nPresetID);

    //巡航点
    public void PTZControlLayoutInterface_RequestCruise(int nPathID,boolean isStart);

    public void PTZControlLayoutInterface_TouchActionUp();
}
