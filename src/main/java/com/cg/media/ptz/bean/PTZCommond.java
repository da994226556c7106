/*
 * Holds integer codes for pan-tilt-zoom commands in two ranges that do not overlap: control
 * actions from 100 to 116, and movement or lens adjustments from 1 to 14.
 */
package com.cg.media.ptz.bean;

public class PTZCommond {
    //云台命令
    public final static int ECMS_PTZ_CONTROL_STOP = 100;  //停止（10x 控制类停止用）

    /**
     * Preset and cruise codes interleave: 101 and 103 act on a preset point, while 102 and 104 act
     * on a cruise line.
     */
    public final static int ECMS_PTZ_CONTROL_PRESETGO = 101;  //预置点Go
    public final static int ECMS_PTZ_CONTROL_CRUISEGO = 102;  //巡航线开始
    public final static int ECMS_PTZ_CONTROL_PRESETSET = 103;   //预置点保存
    public final static int ECMS_PTZ_CONTROL_CRUISESTOP = 104;  //巡航线停止
    public final static int ECMS_PTZ_CONTROL_TRACKSTART = 105; //水平垂直轨迹开始
    public final static int ECMS_PTZ_CONTROL_TRACKSTOP = 106; //水平垂直轨迹停止
    public final static int ECMS_PTZ_CONTROL_TRACKSET = 107; // Track保存

    /**
     * Three scan-track codes follow; 110 is the stop variant marked as not saving.
     */
    public final static int ECMS_PTZ_CONTROL_TRACK_SCAN_START = 108; //水平垂直轨迹扫描开始
    public final static int ECMS_PTZ_CONTROL_TRACK_SCAN_STOP = 109; //水平垂直轨迹扫描停止
    public final static int ECMS_PTZ_CONTROL_TRACK_SCAN_STOP_NOSAVE = 110; //水平垂直轨迹扫描停止（不保存）

    public final static int ECMS_PTZ_CONTROL_AUTO_SCAN_START = 111; //全景扫描开始
    public final static int ECMS_PTZ_CONTROL_AUTO_SCAN_STOP = 112; //全景扫描停止

    /**
     * Accessory codes come in open/close pairs, with the open value odd and the close value one
     * higher.
     */
    public final static int ECMS_PTZ_CONTROL_OPEN_LAMP = 113;  //开灯
    public final static int ECMS_PTZ_CONTROL_CLOSE_LAMP = 114;
    public final static int ECMS_PTZ_CONTROL_OPEN_WIPER = 115;  //开刮水器
    public final static int ECMS_PTZ_CONTROL_CLOSE_WIPER = 116;

    /**
     * Directions use 1 to 8, the four straight moves before the four diagonals. Codes 9 to 14 are
     * adjacent pairs for focus, zoom and iris.
     */
    public final static int ECMS_PTZ_MOVE_TOP = 1;    //向上转动
    public final static int ECMS_PTZ_MOVE_BOTTOM = 2;    // 向下转动
    public final static int ECMS_PTZ_MOVE_LEFT = 3;    //向左转动
    public final static int ECMS_PTZ_MOVE_RIGHT = 4;    //向右转动
    public final static int ECMS_PTZ_MOVE_LEFT_TOP = 5;
    public final static int ECMS_PTZ_MOVE_LEFT_BOTTOM = 6;
    public final static int ECMS_PTZ_MOVE_RIGHT_TOP = 7;
    public final static int ECMS_PTZ_MOVE_RIGHT_BOTTOM = 8;
    public final static int ECMS_PTZ_MOVE_FOCUSNEAR = 9;    //减焦距
    public final static int ECMS_PTZ_MOVE_FOCUSFAR = 10;    //增焦距
    public final static int ECMS_PTZ_MOVE_ZOOMIN = 11;    //镜头拉近
    public final static int ECMS_PTZ_MOVE_ZOOMOUT = 12;   //镜头拉远
    public final static int ECMS_PTZ_MOVE_IRISOPEN = 13;    //光圈调大
    public final static int ECMS_PTZ_MOVE_IRISCLOSE = 14;   //光圈调小


}
