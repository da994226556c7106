/*
 * Defines bit flags that mark which fields of a node an update touches. Each named flag takes its
 * own bit, so several can be ORed into one mask. For example, UpdateMaskTypeName |
 * UpdateMaskTypeIpPort gives 0x3.
 */
package com.beldevo.platform;

public class ServerPlatformHeader {

    public static class UpdateMaskType {
        /**
         * Zero sets no bit, so a mask equal to it selects no field.
         */
        public static final int UpdateMaskTypeDefault =  0x00000000;
        public static final int UpdateMaskTypeName =	  0x00000001;   	//名字
        public static final int UpdateMaskTypeIpPort =    0x00000002;	//IP
        public static final int UpdateMaskTypeUserInfo =  0x00000004;   //用户信息
        public static final int UpdateMaskTypeNo =        0x00000008;   //编号
        public static final int UpdateMaskTypeAdditionalInfo = 0x00000010;   //附加信息数据
        public static final int UpdateMaskTypeType =      0x00000020;   //    类型
        public static final int UpdateMaskTypeProperty =  0x00000040;
        public static final int UpdateMaskTypeOtherInfo = 0x00000080;   //其它信息，一些新加的节点信息考虑到兼容性问题，没在通信协议中修改，只能放在由此来解释

        public static final int UpdateMaskTypeArea =      0x00000100;		//区域，区域ID
        public static final int UpdateMaskTypeDescription = 0x00000400;	//描述

        public static final int UpdateMaskTypeKeyboardIndex = 0x00000200;   //键盘索引
        public static final int UpdateMaskTypeSerial =        0x00000800;   //序列号
        public static final int UpdateMaskTypeHostModel =     0x00001000;   //主机型号

        public static final int  UpdateMaskTypeSubSystem =	 0x00002000;   //子系统
        public static final int  UpdateMaskTypeAttribute =	 0x00004000;   //属性
        /**
         * 0x0000FFFF sets every bit of the low 16, which covers all named flags above, the highest
         * being UpdateMaskTypeAttribute at 0x4000.
         */
        public static final int  UpdateMaskTypeAll =         0x0000FFFF;	//后面自定义值16位(0x00010000~0x80000000)
    }
}
