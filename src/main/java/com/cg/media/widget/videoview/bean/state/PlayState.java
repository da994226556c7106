/*
 * Plain mutable state of a player window, set and read through setters and getters with no
 * validation; unset fields stay null or 0.
 */
package com.cg.media.widget.videoview.bean.state;

import com.zalvoto.f_tvt_base.bean.device.TreeNode;

/**
 * Holds the node, window index and window type of a player window.
 */
public class PlayState {
    /**
     * The node shown in the window; null until setInfo is called.
     */
    TreeNode info;
    int window_index;
    int windowType;

    public void setStreamType(int type) {
    }

    public void setPlayStyle(int x) {
    }

    public PlayState() {
    }


    public void setInfo(TreeNode data) {
        info = data;
    }

    public int getWindowIndex() {
        return window_index;
    }

    public TreeNode getInfo() {
        return info;
    }

    public int getWindowType() {
        return windowType;
    }

    public void setWindowIndex(int windowIndex) {
        this.window_index = windowIndex;
    }

    public void setWindowType(int windowType) {
        this.windowType = windowType;
    }
}
