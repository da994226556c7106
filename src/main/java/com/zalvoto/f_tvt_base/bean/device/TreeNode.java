/*
 * Mutable tree node that holds its own id, its parent id, a list of child nodes, and display state
 * such as the name, the online and expanded flags, the capture path and the recent time. Nothing
 * here keeps pid and childNodes consistent, so callers must set both.
 */
package com.zalvoto.f_tvt_base.bean.device;

import com.zalvoto.f_tvt_db.bean.GUID;

import java.util.List;

public class TreeNode {
    private String capturePath;
    /**
     * Null until setChildNodes is called; the list reference is stored and returned as is, so
     * changes made through getChildNodes alter this node's children.
     */
    private List<TreeNode> childNodes;
    private GUID id;
    private boolean isAttention;
    private boolean isExpands;        // 是否展开
    private boolean isOnLine;        // 是否在线
    private String nodeName;
    private int nodeType;
    /**
     * No check ties this value to the id of the node whose childNodes contains this node.
     */
    private GUID pid;
    private String recentTime;

    public String getCapturePath() {
        return capturePath;
    }

    public List<TreeNode> getChildNodes() {
        return childNodes;
    }

    public GUID getId() {
        return id;
    }

    public String getNodeName() {
        return nodeName;
    }

    public int getNodeType() {
        return nodeType;
    }

    /**
     * 上级ID
     */
    public GUID getPid() {
        return pid;
    }

    public String getRecentTime() {
        return recentTime;
    }

    public boolean isAttention() {
        return isAttention;
    }

    public boolean isExpands() {
        return isExpands;
    }

    public boolean isOnLine() {
        return isOnLine;
    }

    public void setAttention(boolean attention) {
        isAttention = attention;
    }

    public void setCapturePath(String capturePath) {
        this.capturePath = capturePath;
    }

    public void setChildNodes(List<TreeNode> childNodes) {
        this.childNodes = childNodes;
    }

    public void setExpands(boolean expands) {
        isExpands = expands;
    }

    public void setId(GUID id) {
        this.id = id;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }

    public void setOnLine(boolean onLine) {
        isOnLine = onLine;
    }

    public void setPid(GUID pid) {
        this.pid = pid;
    }

    public void setRecentTime(String recentTime) {
        this.recentTime = recentTime;
    }
}
