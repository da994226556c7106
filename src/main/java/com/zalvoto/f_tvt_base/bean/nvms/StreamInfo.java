package com.zalvoto.f_tvt_base.bean.nvms;

/**
 * One stream a channel offers, parsed from the channel's append info ("streams=1,2,...").
 * id is the stream id as text: "1" main, "2" sub, "3" third, "4" fourth stream.
 */
public class StreamInfo {
    public String id;

    @Override
    public String toString() {
        return id;
    }
}
