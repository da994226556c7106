/*
 * Mutable holder of a channel, a year, month and day, and a GUID created per instance.
 */
package com.beldevo.network;

import com.zalvoto.f_tvt_db.bean.GUID;

public class REC_DATE_INFO {
    public int iChannel;            /* 对应的逻辑通道号 */
    public int year;                /* 年 */
    public int month;                /* 月 */
    public int day;

    public GUID iChannelID = new GUID();

}
