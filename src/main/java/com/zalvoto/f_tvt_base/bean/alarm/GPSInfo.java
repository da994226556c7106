package com.zalvoto.f_tvt_base.bean.alarm;

/**
 * GPS block between the state and the content of an alarm push. The client skips it: 16 bytes,
 * int longitude, int latitude (degrees * 1000000), int speed, int direction.
 */
public class GPSInfo {

    public int getStructSize() {
        return 16;
    }
}
