package com.beldevo.network;

import com.beldevo.other.DeviceItem;

/**
 * 设备登录管理将设备管理服务器的状态变化通过该回调通知给界面
 */
public interface DeviceLoginInterface
{
	/**
	 * 设备管理服务器状态更新时的回调
	 * @param out
	 * @param opt
	 */
	void onDeviceManagerServerUpdate(DeviceItem out, int opt);

	/**
	 * 设备登录状态变化时的回调
	 * @param out
	 * @param item
	 * @param opt
	 */
	void onDeviceLoginStateChanged(ServerBase out, DeviceItem item, int opt);
}
