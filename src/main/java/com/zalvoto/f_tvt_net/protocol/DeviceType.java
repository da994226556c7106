/*
 * Maps each device kind to an integer code from 0 to 12 with a descriptive Chinese name. Each
 * constant is one shared instance, so its setters change it for every user in the process.
 */
package com.zalvoto.f_tvt_net.protocol;

/**
 * 定义设备类型的枚举
 */
public enum DeviceType {

    DVR(0, "嵌入式硬盘录像机"), DVS(1, "嵌入式视频服务器"), IPC(2, "嵌入式网络摄像机"), NVR(3, "嵌入式网络硬盘录像机"), MDVR(
            4,
            "嵌入式车载硬盘录像机"), DECODER(5, "嵌入式解码器"), STORAGE(6, "存储器"), INTELLIGENCE(
            7,
            "智能分析模块"), NETKEYBOARD(8, "网络键盘"), CMS(9, "单机版控制中心"), ECMS(10, "专业版控制平台"), CLIENT(
            11,
            "网络客户端"), APP(12, "移动客户端");

    private int code;

    private String name;

    DeviceType(final int code, final String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Changes the code of the shared constant for the whole process.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }
}
