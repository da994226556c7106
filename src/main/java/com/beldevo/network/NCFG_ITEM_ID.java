/*
 * Splits config item IDs from 0xF800 (63488) into two 64-ID blocks. Presets run from 63488 up to
 * but not including 63552, cruises from 63552 up to 63616, and the end ID is 63617.
 */
package com.beldevo.network;

public class NCFG_ITEM_ID {
    // PTZ配置起始ID
    public final static int
            NCFG_ITEM_PTZ_INFO_BASE = 0xF800; //63488

    //PTZ预置点
    public final static int
            NCFG_ITEM_PTZ_INFO_PRESET_INFO_CHBASE = NCFG_ITEM_PTZ_INFO_BASE;//=63488 列表

    //每64个通道占一个BLOCK
    public final static int
            NCFG_ITEM_PTZ_INFO_PRESET_INFO_CHEND = (NCFG_ITEM_PTZ_INFO_BASE + 0x40);//=63552 列表

    //PTZ巡航
    public final static int
            NCFG_ITEM_PTZ_INFO_CRUISE_INFO_CHBASE = (NCFG_ITEM_PTZ_INFO_PRESET_INFO_CHEND);//=63552 列表

    public final static int
            NCFG_ITEM_PTZ_INFO_CRUISE_INFO_CHEND = (NCFG_ITEM_PTZ_INFO_CRUISE_INFO_CHBASE + 0x40);//=63616 列表

    //PTZ配置结束ID
    public final static int
            NCFG_ITEM_PTZ_INFO_END = (NCFG_ITEM_PTZ_INFO_CRUISE_INFO_CHEND + 1);//= 63617
}
