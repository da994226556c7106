/*
 * Reads each message's type into a local and otherwise ignores it, so no message sent here has any
 * effect.
 */
package com.zalvoto.portal.config;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

public class MessageHandler extends Handler {
    @Override
    public void handleMessage(@NonNull Message msg) {
        // 只读取消息类型，暂不做处理
        int what = msg.what;
    }
}
