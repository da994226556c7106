/*
 * Callback contract for channel and server-name text views. UIServerNameTextView calls the
 * long-press, cancel, server-name click and server-name drag methods; the drag call carries the
 * floating label's screen position and size.
 */
package com.beldevo.skin;

import android.widget.TextView;

public interface CHTextViewInterface {
    /**
     * 点击通道项
     */
    void CHTextViewInterface_ClickCH(String message, int index);// 传入通道信息

    /**
     * 拖动完成
     */
    void CHTextViewInterface_DragCH(int x, int y, String message, int index);// 传入通道信息

    /**
     * 长按事件触发
     */
    void CHTextViewInterface_LongClickStart();

    /**
     * 取消
     */
    void CHTextViewInterface_Touch_Cancel();

    /**
     * 点击服务器名字
     */
    void CHTextViewInterface_ClickServerName(TextView textView);

    /**
     * 拖动服务器直播
     */
    void CHTextViewInterface_DragServerName(int x, int y, String message, int width, int height);

}
