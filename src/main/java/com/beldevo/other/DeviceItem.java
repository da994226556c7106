/*
 * Holds everything the app keeps about one connected recorder or server. That covers the address
 * and login credentials, channel counts, capability and permission flags, version strings, and
 * display state such as favorites and the QR code. Instances are Serializable, so every
 * non-transient field is written out with the object; the live ServerBase client and m_bLoginState
 * are transient and come back as null and false after deserialization. The setters fill the
 * connection fields in one call. Set345AboveDevice derives m_b345AboveDevice from m_iSoftVersion
 * and must be called again whenever that string changes.
 */
package com.beldevo.other;

import android.graphics.Bitmap;

import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack;
import com.zalvoto.f_tvt_log.Logger;
import com.beldevo.network.ServerBase;

import java.io.Serializable;
import java.util.ArrayList;

public class DeviceItem implements Serializable {
	public boolean m_bLoginDevice = false;
	public boolean m_bNet;
	public ConfigPack.Platform_Area mPlatformArea;
	public transient ServerBase m_ServerClient;

	public ArrayList<Integer> m_iPlayCHList = new ArrayList<Integer>();

	// Numeric comparison of each part of the software version against "3.4.5"
	public void Set345AboveDevice() {
		String[] parts = m_iSoftVersion.split("\\.");
		String[] base = "3.4.5".split("\\.");
		int cmp = 0;
		for (int i = 0; i < base.length && cmp == 0; i++)
			cmp = compareVersionPart(i < parts.length ? parts[i] : "", base[i]);
		if (cmp >= 0)
			m_b345AboveDevice = true;
		else
			m_b345AboveDevice = false;
	}

	private static int compareVersionPart(String a, String b) {
		// Dropping non-digits and leading zeros lets "04" equal "4" and "5b" equal "5". A part
		// made only of zeros becomes empty and so equals a missing part.
		a = a.replaceAll("\\D", "").replaceFirst("^0+", "");
		b = b.replaceAll("\\D", "").replaceFirst("^0+", "");
		// Digit strings without leading zeros order numerically by length first, then lexically at
		// equal length. So "10" beats "9" without parsing and without overflow on very long parts.
		if (a.length() != b.length())
			return a.length() - b.length();
		return a.compareTo(b);
	}

	public boolean get345AboveDevice() {
		return m_b345AboveDevice;
	}

	public String m_strDeviceQrcodePath;

	public int m_iEncryptType = 0;
	public int m_iEncryptParam = 0;
	public int m_iNetprotocolVer = 0;
	public int m_iNetDeviceType = -1;
	public int m_iNetProductType = -1;

	public int m_iInstanceID;
	public int m_iServerCmdPort;
	public int m_iServerDataPort;
	public String m_strServerName = "";
	public String m_strServerAddress = "";
	public String m_strUserName = "";
	public String m_strPassword = "";

	public int m_iServerType = 0;
	public boolean m_bAlarmMgr;
	public int m_iTotalChannelCount = 0;
	public int m_iTotalAudioChannelCount = 0;
	public boolean m_bSupportRecordState = false;
	public boolean m_bSupportAudioState = false;
	public boolean m_bSupportTalkState = false;
	public boolean m_bSupportPTZ = false;
	public boolean m_bSupportColor = false;

	public int m_localVideoInputNum = 0;

	public int m_localAudioInputNum = 0;

	public int m_netVideoInputNum = 0;

	public int m_iVideoWidth = 0;
	public int m_iVideoHeight = 0;

	public int m_iDeviceID = 0;

	public String m_strDeviceName = "";

	public boolean m_bVideoLossAlarm = true;
	public boolean m_bMotionAlarm = true;
	public boolean m_bSensorAlarm = true;

	public transient boolean m_bLoginState = false;

	public int m_iTotalAlarmOutputChannelCount = 0;
	public int m_iTotalSensorChannelCount = 0;
	public int m_iSensorInputChannelCount = 0;

	public boolean m_bServerDVR3NeedRequestPTZInLive = false;
	/**
	 * A fixed block of 64 slots is allocated per item and serialized with it.
	 */
	public int[] m_iFavoriteChannels = new int[64];

	public String m_strLocalAddress = "";

	public int m_iDeviceVersion = 0;
	public String m_strMac = "";

	public String m_iSoftVersion = "";
	public String m_sHardVersion = "";
	public String m_iSoftBuildDate = "";
	public String m_iMCUVersion = "";
	public String m_iKernelVersion = "";

	public int m_iUserAuthority = -1;

	public boolean m_bAuthAudioTalk = true;
	public boolean m_bAuthRemoteView = true;
	public boolean m_bAuthPTZCtrl = true;
	public long m_authRemoteViewCH = -1;
	public long m_authPTZCtrlCH = -1;

	public int m_iPlayCount = 0;
	public boolean m_bCheckState = false;
	public int m_iChannel = -1;
	public boolean bFavState = false;

	public boolean m_bPushDevice = false;
	public long m_lOpenPushChannel = -1;

	public boolean m_bOpenPushState = true;
	public boolean m_bRecState = false;
	public String m_strDeviceSN = "";
	public String m_strProductModel = "";
	public boolean m_bPushState = false;
	public boolean m_bRemoteSysCfgAndMaintain = true;
	public boolean m_bRec = true;
	public boolean m_bRemoteChlMgr = false;
	public boolean m_bDiskMgr = false;
	public boolean m_bScheduleMgr = false;
	public boolean m_bSecurityMgr = false;
	public boolean mManualConnectState = true;

	public boolean m_bFacePersonnalInfoMgr = false;

	public int m_iPosition = 0;
	public boolean m_b345AboveDevice = false;
	public String m_strServerType = null;
	public int m_iDeviceType = 0;

	public String m_strQrMessage = "";
	public Bitmap m_BitmapQrcode = null;

	/**
	 * Sets the three type fields together. setItem and setServer later overwrite m_iServerType but
	 * leave m_iDeviceType and m_strServerType as they were.
	 */
	public void SetServerType(int iDeviceType, int iServerType, String strServerType) {
		m_iDeviceType = iDeviceType;
		m_iServerType = iServerType;
		m_strServerType = strServerType;
	}

	/**
	 * Replaces the connection fields and flags in one call. The login state set here is lost when
	 * the item is serialized, because that field is transient.
	 */
	public void setItem(String strServerName, String strServerAddress, String strLocalAddress,
			String strUserName, String strPassword, boolean bLoginState, boolean bFavItem,
			int iServerType) {
		m_strServerName = strServerName;
		m_strServerAddress = strServerAddress;
		m_strUserName = strUserName;
		m_strPassword = strPassword;
		m_bLoginState = bLoginState;
		m_bFavItem = bFavItem;
		m_strLocalAddress = strLocalAddress;
		m_iServerType = iServerType;

	}

	/**
	 * Unlike setItem, this leaves m_strLocalAddress and m_bFavItem untouched, forces m_iServerType
	 * to 11 and marks the item as logged in.
	 */
	public void setServer(String strServerName, String strServerAddress, String strUserName,
			String strPassword) {
		m_strServerName = strServerName;
		m_strServerAddress = strServerAddress;
		m_strUserName = strUserName;
		m_strPassword = strPassword;
		m_iServerType = 11;
		m_bLoginState = true;
	}

	public boolean m_bFavItem = false;

	public boolean m_bPlayStatus = false;

	@Override
	public String toString() {
		// The log line masks the password with asterisks and includes the other connection fields
		// as they are.
		Logger.log("DeviceItem",
				"toString: m_strServerName:" + m_strServerName + ",m_strServerAddress:"
						+ m_strServerAddress + ",m_strUserName:" + m_strUserName
						+ ",m_strPassword:***" + ",m_bLoginState:" + m_bLoginState
						+ ",m_strLocalAddress:" + m_strLocalAddress + ",m_iServerType:"
						+ m_iServerType);
		// Returns Object's default class-name-and-hash text, not the logged summary, so anything
		// displaying toString sees none of these fields.
		return super.toString();
	}
}
