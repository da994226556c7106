/*
 * Enum singleton holding one connection mode, normal or passive, as an int code. Until a setter
 * runs the code is 0, so both checks return false.
 */
package com.beldevo.other;

public enum ConnectStatus {

    INSTANCE;

    private final int CONNECT_STATUS_NORMAL = 256;  //正常连接

    private final int CONNECT_STATUS_PASSIVE = 256 + 1; //被动连接

    private int mConnectStatus;

    public boolean isConnectNormal() {
        if (mConnectStatus == CONNECT_STATUS_NORMAL)
            return true;
        return false;
    }

    public boolean isConnectPassive() {
        if (mConnectStatus == CONNECT_STATUS_PASSIVE)
            return true;
        return false;
    }

    public void setConnectNormal() {
        mConnectStatus = CONNECT_STATUS_NORMAL;
    }

    public void setConnectPassive() {
        mConnectStatus = CONNECT_STATUS_PASSIVE;
    }
}
