package com.zalvoto.f_tvt_base.bean.alarm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * AI alarm subscription request, 8 bytes: messageType[2], bsendStatus[2] (non-zero = push alarms),
 * thumbnailStatus[2] (non-zero = with thumbnails), alternateField[2], each written as given.
 */
public class SubscriptionInfo {
    public byte[] messageType = new byte[2];
    public byte[] bsendStatus = new byte[2];
    public byte[] thumbnailStatus = new byte[2];
    public byte[] alternateField = new byte[2];

    public byte[] serialize() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(messageType);
        out.write(bsendStatus);
        out.write(thumbnailStatus);
        out.write(alternateField);
        return out.toByteArray();
    }
}
