/*
 * Keeps the app's in-memory device lists and saves them, with app settings, to files. The valid,
 * invalid and SD-card lists are filled by the restore methods and matched by server address.
 * Restores read either a legacy delimited text backup or a JSON backup, which may be plain, Base64
 * encoded or natively encrypted. Backups write the valid list back as encrypted JSON. A separate
 * spare server list is read, changed and rewritten under mSpareLock, and can be copied to or from
 * the valid list. Settings go to a Properties file, and default channels and display mode go to a
 * delimited text file.
 */
package com.beldevo.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.zalvoto.b_tvt_live.DelegateApplication;
import com.zalvoto.f_tvt_base.utils.FileUtils;
import com.zalvoto.f_tvt_db.bean.GUID;
import com.zalvoto.f_tvt_log.Logger;
import com.beldevo.data.ServerInfo;
import com.beldevo.feedback.interfaceJNI;
import com.beldevo.other.DeviceItem;
import com.beldevo.other.KeyStoreCrypto;
import com.beldevo.other.PostDelayCallback;
import com.beldevo.other.ServerListResponse;
import com.beldevo.other.ServerListResponse.ServerInfo2;
import com.beldevo.other.TaskExecutor;
import com.beldevo.platform.ServerPlatform;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class GlobalUnitItem {
	private static final String TAG = "GlobalUnitItem";
	/**
	 * Main device list. Restores clear and refill it, and SortDeviceList reassigns it to the list
	 * it sorts. Lookups match entries on m_strServerAddress, except the name search in
	 * getDeviceItem(String, boolean).
	 */
	private ArrayList<DeviceItem> m_ValidDeviceList = new ArrayList<>();
	/**
	 * Holds devices moved out of the valid list by CloseAllResourceOfDeviceItem. Those entries
	 * carry only address, name, user and password. ParseNewVersionDevice also fills it when bValid
	 * is false on the non-SD path.
	 */
	private ArrayList<DeviceItem> m_InvalidDeviceList = new ArrayList<>();
	/**
	 * Filled when a restore runs with the SD-card flag set. SynDeviceList clears it once the
	 * backups are rewritten.
	 */
	private ArrayList<DeviceItem> m_SdcardValidDeviceList = new ArrayList<>();
	private ArrayList<DeviceItem> m_OnlineDeviceList = null;
	/**
	 * Key alias passed to KeyStoreCrypto.decrypt for stored credentials that are marked as
	 * keystore-encrypted.
	 */
	public static final java.lang.String mKeyAlias = "tvt";

	/**
	 * Converts the list to JSON with Gson, Base64 encodes it, encrypts it natively and overwrites
	 * the spare file with an AES_DEVICE_LIST wrapper as JSON. Callers hold mSpareLock.
	 * serverlist.items must be non-null. Write failures are only printed, so the caller gets no
	 * failure signal.
	 */
	private void SaveSpareDeviceItem(ServerListResponse serverlist) {
		String count = "";
		String path = "";
		if (serverlist.items.size() > 0) {
			Logger.debug(TAG, "SaveSpareDeviceItem: once" + serverlist.items.get(0).serverAddress + ",name:" + serverlist.items.get(0).serverName);
		}

		// This path must match the one built in ReadSpareDeviceList, or saved spares are never
		// read back.
		String localPath = FileUtils.getStoragePath(DelegateApplication.getDelegate().mApplication, 2);
		path = localPath + File.separator + GlobalUnit.SOFTWARENAME + File.separator + SPARE_FILE_NAME;
		File newFile = new File(path);
		// An existing file is deleted and recreated empty. If recreating fails, nothing is
		// written. If deleting fails, the FileWriter below still truncates the file, because
		// append is false.
		if (newFile.exists()) {
			boolean delete_ret = newFile.delete();
			if (delete_ret) {
				try {
					boolean create_ret = newFile.createNewFile();
					if (!create_ret) {
						return;
					}
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
			} else {
				Logger.debug(TAG, "SaveSpareDeviceItem: delete fail");
			}
		}
		FileWriter fw = null;
		try {
			AES_DEVICE_LIST aesDeviceList = new AES_DEVICE_LIST();
			Gson gson = new Gson();
			String serverlist_json = gson.toJson(serverlist);
			count = serverlist_json;
			fw = new FileWriter(path, false);
			// The list is Base64 encoded, then encrypted natively
			byte[] oriIn = Base64.encode(count.getBytes(), Base64.DEFAULT);
			byte[] encryOut = interfaceJNI.getInstance().aes256_encrypt_string(oriIn);
			// The profile version is stored beside the ciphertext so ReadSpareDeviceList can pass
			// it back to aes256_decrypt_string.
			aesDeviceList.version = interfaceJNI.getInstance().get_encry_profile_version();
			aesDeviceList.value = new String(encryOut);
			String aesDevice_Json = gson.toJson(aesDeviceList);
			fw.write(aesDevice_Json);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads the spare list, changes it and saves it, all under mSpareLock. ReadSpareDeviceList
	 * returns null when no spare file exists, so in that case nothing is added. Valid2SpareDevice
	 * is what creates the file.
	 */
	public void AddSpareDevice(String serveraddr, String servername, String username, String psw) {
		Logger.debug(TAG, "AddSpareDevice: add a platform");
		synchronized (mSpareLock) {
			ServerListResponse spareList = ReadSpareDeviceList();
			if (spareList == null) {
				Logger.debug(TAG, "AddSpareDevice: return");
				return;
			} else {
				Logger.debug(TAG, "AddSpareDevice: ReadSpareDeviceList:" + spareList.items.size());
			}
			// Duplicates are found by exact address. A duplicate updates the existing entry
			// through ModifySpareDevice, so no address appears twice.
			boolean repeat = false;
			for (ServerInfo2 serverInfo2 : spareList.items) {
				if (serverInfo2.serverAddress.equals(serveraddr)) {
					Logger.debug(TAG, "AddSpareDevice: is repeat");
					repeat = true;
					break;
				}
			}

			if (!repeat) {
				ServerInfo2 spare = new ServerInfo2();
				GUID.GetRandomGUID().GetGuidPureString();
				spare.serverAddress = serveraddr;
				spare.serverName = servername;
				spare.userName = username;
				spare.password = psw;
				// State 2 marks credentials as stored as given, so Spare2ValidDevice copies them
				// without keystore decryption.
				spare.encryptState = 2;
				spareList.items.add(spare);
				SaveSpareDeviceItem(spareList);
			} else {
				// ModifySpareDevice locks mSpareLock again. Java monitors are reentrant, so this
				// nested lock does not deadlock. It re-reads the file before writing.
				ModifySpareDevice(serveraddr, serveraddr, servername, username, psw);
			}
		}
	}

	/**
	 * Updates the first entry whose address equals oldserveraddr, so the address itself can
	 * change. The list is saved again even when no entry matches.
	 */
	public void ModifySpareDevice(String oldserveraddr, String newserveraddr, String servername, String username, String psw) {
		synchronized (mSpareLock) {
			ServerListResponse spareList = ReadSpareDeviceList();
			if (spareList == null) {
				return;
			}
			for (int i = 0; i < spareList.items.size(); i++) {
				ServerInfo2 spare = spareList.items.get(i);
				if (spare.serverAddress.equals(oldserveraddr)) {
					spare.serverAddress = newserveraddr;
					spare.serverName = servername;
					spare.userName = username;
					spare.password = psw;
					spare.encryptState = 2;
					spareList.items.set(i, spare);
					break;
				}
			}
			SaveSpareDeviceItem(spareList);
		}
	}

	/**
	 * Removes only the first entry with that address. Calling equals on serveraddr tolerates null
	 * stored addresses, but a null argument throws. The list is saved even when nothing was
	 * removed.
	 */
	public void DeleteSpareDevice(String serveraddr) {
		synchronized (mSpareLock) {
			ServerListResponse spareList = ReadSpareDeviceList();
			if (spareList == null) {
				return;
			}
			for (int i = 0; i < spareList.items.size(); i++) {
				ServerInfo2 spare = spareList.items.get(i);
				if (serveraddr.equals(spare.serverAddress)) {
					spareList.items.remove(i);
					break;
				}
			}

			SaveSpareDeviceItem(spareList);
		}
	}

	/**
	 * Returns null when the file is missing, when it is empty, or when any exception occurs while
	 * reading. Callers therefore handle an unreadable file the same way as a missing one.
	 */
	public ServerListResponse ReadSpareDeviceList() {
		synchronized (mSpareLock) {
			try {
				String localPath = FileUtils.getStoragePath(DelegateApplication.getDelegate().mApplication, 2);
				String path = localPath + File.separator + GlobalUnit.SOFTWARENAME + File.separator + SPARE_FILE_NAME;
				File aFile = new File(path);
				if (!aFile.exists()) {
					return null;
				}
				String deviceListString = GlobalUnit.ReadFile(path);
				if (TextUtils.isEmpty(deviceListString)) {
					return null;
				}
				// Older files hold the plain Base64 encoded list
				String deviceListStringB64Decoded = new String(Base64.decode(deviceListString, Base64.DEFAULT));
				// The Base64-decoded text is parsed first. If Gson yields null or throws a syntax
				// error, the encrypted-wrapper format is tried below.
				Gson gson = new Gson();
				ServerListResponse spareList = null;
				try {
					spareList = gson.fromJson(deviceListStringB64Decoded, ServerListResponse.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				// Fallback for the format SaveSpareDeviceItem writes: parse the raw text as a
				// wrapper, decrypt its value with the stored version, Base64 decode the result,
				// then parse it as the list.
				if (spareList == null) {
					AES_DEVICE_LIST aes_device_list = gson.fromJson(deviceListString, AES_DEVICE_LIST.class);
					if (aes_device_list != null) {
						byte[] bAesInfo = interfaceJNI.getInstance().aes256_decrypt_string(aes_device_list.version, aes_device_list.value.getBytes());
						String aesInfoJson = new String(Base64.decode(bAesInfo, Base64.DEFAULT));
						spareList = gson.fromJson(aesInfoJson, ServerListResponse.class);
						// The decrypted list must have a non-null items field. Otherwise this line
						// throws, and the outer catch returns null.
						if (!spareList.items.isEmpty()) {
							Logger.debug(TAG, "ReadSpareDeviceList: name" + spareList.items.get(0).serverName);
						}
					}
				}
				return spareList;
			} catch (Exception e) {
				Logger.error(TAG, "ReadSpareDeviceList error:" + e.getMessage());
				e.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * Appends the spares to m_ValidDeviceList without clearing it, and without taking a lock.
	 * Instance IDs count up from 0 in spare order, whatever IDs are already in the list. A null
	 * argument throws.
	 */
	public void Spare2ValidDevice(ServerListResponse spareList) {
		Logger.debug(TAG, "Spare2ValidDevice: in");
		int nCounter = 0;
		for (ServerInfo2 serverInfo2 : spareList.items) {
			DeviceItem deviceItem = new DeviceItem();
			deviceItem.m_iInstanceID = nCounter++;
			deviceItem.m_strServerName = serverInfo2.serverName;
			deviceItem.m_strServerAddress = serverInfo2.serverAddress;
			// Only state 2 is copied as is. Every other state value is treated as
			// keystore-encrypted and decrypted with mKeyAlias.
			if (serverInfo2.encryptState == 2) {
				deviceItem.m_strUserName = serverInfo2.userName;
				deviceItem.m_strPassword = serverInfo2.password;
			} else {
				deviceItem.m_strUserName = KeyStoreCrypto.decrypt(mKeyAlias, serverInfo2.userName);
				deviceItem.m_strPassword = KeyStoreCrypto.decrypt(mKeyAlias, serverInfo2.password);
			}
			Logger.debug(TAG, "Spare2ValidDevice: servername : " + deviceItem.m_strServerName);
			m_ValidDeviceList.add(deviceItem);
		}
	}

	/**
	 * Rebuilds the whole spare file from the current valid list, replacing any earlier spare
	 * entries. Every entry is written with state 2, holding the credentials as they are kept in
	 * memory.
	 */
	public void Valid2SpareDevice() {
		synchronized (mSpareLock) {
			ServerListResponse spareList = new ServerListResponse();
			String versionName = GlobalUnit.m_strVersionName;
			String phoneGuid = GlobalUnit.m_StrPhoneGUID;
			spareList.items = new ArrayList<ServerInfo2>();
			for (DeviceItem deviceItem : m_ValidDeviceList) {
				ServerInfo2 spare = new ServerInfo2();
				GUID.GetRandomGUID().GetGuidPureString();
				spare.serverAddress = deviceItem.m_strServerAddress;
				spare.serverName = deviceItem.m_strServerName;
				spare.userName = deviceItem.m_strUserName;
				spare.password = deviceItem.m_strPassword;
				spare.encryptState = 2;
				spareList.items.add(spare);
			}
			SaveSpareDeviceItem(spareList);
		}
	}

	/**
	 * Guards the spare file's read, change and write steps, so concurrent add, modify and delete
	 * calls cannot lose each other's updates.
	 */
	private final Object mSpareLock = new Object();
	public static final String SPARE_FILE_NAME = "SpareList.txt";

	/**
	 * Replaces the whole valid list with this one item. The ID is computed before the clear, so
	 * existing IDs 0 and 3 give the new item ID 4. The same address is then removed from the
	 * invalid list.
	 */
	public void AddServerItem(DeviceItem item) {
		item.m_iInstanceID = getInstanceId();
		m_ValidDeviceList.clear();
		m_ValidDeviceList.add(item);
		Logger.debug(TAG, "AddServerItem: m_ValidDeviceList size:" + m_ValidDeviceList.size() + "m_ValidDeviceList:" + m_ValidDeviceList.get(0).m_strServerName);
		DeleteInvalidDeviceItem(item);
	}

	/**
	 * Returns the largest instance ID plus one, skipping null entries. An empty list gives 1.
	 */
	private int getInstanceId() {
		int instanceId = 0;
		for (int i = 0, size = m_ValidDeviceList.size(); i < size; i++) {
			DeviceItem deviceItem = m_ValidDeviceList.get(i);
			if (deviceItem != null) {
				instanceId = Math.max(deviceItem.m_iInstanceID, instanceId);
			}
		}
		return instanceId + 1;
	}

	/**
	 * Replaces every entry with the same address by item. The entry keeps the old instance ID, and
	 * keeps the old serial number when the new one is empty. The push flag only moves from false
	 * to true: old true with new false stays true. When no address matches, nothing is added.
	 */
	public void setDeviceItem(DeviceItem item) {
		DeviceItem backup;
		for (int i = 0; i < m_ValidDeviceList.size(); i++) {
			backup = (DeviceItem) m_ValidDeviceList.get(i);
			if (backup.m_strServerAddress.equals(item.m_strServerAddress)) {
				item.m_iInstanceID = backup.m_iInstanceID;
				if (TextUtils.isEmpty(item.m_strDeviceSN)) {
					item.m_strDeviceSN = backup.m_strDeviceSN;
				}
				if (!item.m_bPushDevice && backup.m_bPushDevice) {
					item.m_bPushDevice = true;
				}
				m_ValidDeviceList.set(i, item);
			}
		}
	}

	public int getDeviceListCount() {
		if (m_ValidDeviceList == null) {
			m_ValidDeviceList = new ArrayList<>();
		}
		return m_ValidDeviceList.size();
	}

	/**
	 * Sorts the list by name on every call and returns the shared list itself, not a copy. Changes
	 * the caller makes to it change this object's state.
	 */
	public ArrayList<DeviceItem> getDeviceList() {
		Logger.debug(TAG, "Devicelist siez:" + m_ValidDeviceList.size());
		if (m_ValidDeviceList == null) {
			m_ValidDeviceList = new ArrayList<>();
		}

		SortDeviceList(m_ValidDeviceList);
		return m_ValidDeviceList;
	}

	/**
	 * Returns the first non-null entry whose address equals the server's address, or null.
	 */
	public DeviceItem getDeviceItem(ServerBase server) {
		if (server == null) {
			return null;
		}
		if (m_ValidDeviceList == null) {
			return null;
		}
		DeviceItem backup = null;
		for (int i = 0, size = m_ValidDeviceList.size(); i < size; i++) {
			backup = m_ValidDeviceList.get(i);
			if (backup == null)
				continue;
			if (backup != null && backup.m_strServerAddress.equals(server.GetServerAddress())) {
				return backup;
			}
		}
		return null;
	}

	public void setManualConnectState(boolean manualConnectState) {
		// This locks the same monitor as the synchronized SortDeviceList, so the flags are not set
		// while a sort is rearranging the list.
		synchronized (this) {
			int size = m_ValidDeviceList.size();
			for (int i = 0; i < size; i++) {
				DeviceItem item = m_ValidDeviceList.get(i);
				item.mManualConnectState = manualConnectState;
				m_ValidDeviceList.set(i, item);
			}
		}
	}

	/**
	 * m_ServerClient must be non-null. Returns the name of the first entry with a matching
	 * address, or null.
	 */
	public String getServerName(ServerBase m_ServerClient) {
		if (m_ValidDeviceList == null) {
			return null;
		}
		for (int i = 0; i < m_ValidDeviceList.size(); i++) {
			DeviceItem backup = m_ValidDeviceList.get(i);
			if (backup != null && backup.m_strServerAddress.equals(m_ServerClient.GetServerAddress())) {
				return backup.m_strServerName;
			}
		}
		return null;
	}

	/**
	 * Looks up a valid device by its address or, if isServerAddress is false, by its name.
	 */
	public DeviceItem getDeviceItem(String sServer, boolean isServerAddress) {
		Logger.debug(TAG, "getDeviceItem: get serveri info ");
		// sServer must be non-null. An empty string returns null at once. Address matching is
		// exact, while name matching trims both sides first.
		if (m_ValidDeviceList != null && !sServer.equals("")) {
			DeviceItem backup;
			for (int i = 0; i < m_ValidDeviceList.size(); i++) {
				backup = (DeviceItem) m_ValidDeviceList.get(i);
				Logger.debug(TAG, "getDeviceItem: adress:" + backup.m_strServerAddress + "size is:" + m_ValidDeviceList.size());
				if (backup != null) {
					if (isServerAddress) {
						if (((DeviceItem) backup).m_strServerAddress.equals(sServer)) {
							return backup;
						}
					} else {
						String q = ((DeviceItem) backup).m_strServerName.trim();
						String k = sServer.trim();
						if (q.equals(k)) {
							return backup;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * ReleaseAllResource sets the current address to an empty string, so after it runs this
	 * returns null.
	 */
	public DeviceItem getCurrentDevice() {
		return getDeviceItem(GlobalUnit.m_strServerAddress, true);
	}

	public void ReleaseAllResource() {
		// Closing the connections is posted to TaskExecutor with zero delay. The global state
		// below is therefore reset on the calling thread, possibly before the connections close
		// and the list is cleared.
		TaskExecutor.getInstance().postDelayed(0, 0L, new PostDelayCallback() {
			@Override
			public void PostDelayRet(int what) {
				CloseConnection();
			}
		});
		GlobalUnit.ClearDefaultChannel();
		GlobalUnit.m_strServerAddress = "";
		GlobalUnit.m_iServerPort = 6003;
		GlobalUnit.m_iDisPlayMode = 1;
		GlobalUnit.m_bCMSStatus = false;
		GlobalUnit.m_bBestPlayAlert = false;
		GlobalUnit.m_bMainCodeStream = false;
		GlobalUnit.m_bRecordAlert = false;
		GlobalUnit.m_bInHideState = false;
	}

	/**
	 * Closes each device's server connection, then empties the valid list. Unlike
	 * CloseAllResourceOfDeviceItem, it does not copy the devices to the invalid list.
	 */
	public void CloseConnection() {
		if (this.m_ValidDeviceList == null) {
			return;
		}
		for (int i = 0; i < this.m_ValidDeviceList.size(); i++) {
			DeviceItem backup = (DeviceItem) this.m_ValidDeviceList.get(i);
			if (backup != null) {
				ServerBase server = backup.m_ServerClient;
				if (server != null)
					server.CloseAllResource();
			}
		}
		if (this.m_ValidDeviceList != null) {
			this.m_ValidDeviceList.clear();
		}
	}

	public void RestoreDefaultChannelsAndPosition() {
		if (!GlobalUnit.createSDCardFile(GlobalUnit.DEFAULTCHSPATH)) {
			return;
		}
		String data = GlobalUnit.ReadFile(GlobalUnit.m_SdcardPath + "/" + GlobalUnit.SOFTWARENAME + GlobalUnit.DEFAULTCHSPATH);
		String backStr = "";
		if (data == null) {
			backStr = "";
		} else {
			backStr = data;
		}
		String sign = "MODE:";
		int nIndex = backStr.indexOf(sign);
		if (nIndex == -1)
			return;
		// The mode is the text between "MODE:" and the last "#@#". In the example that is "4".
		// Non-numeric text throws an uncaught NumberFormatException.
		int nLen = backStr.lastIndexOf("#@#");
		if (nLen == -1) {
			return;
		}
		String modestr = backStr.substring(nIndex + sign.length(), nLen);
		GlobalUnit.m_iDisPlayMode = Integer.valueOf(modestr).intValue();
		String sign0 = "DEFAULTCHS:";
		int nIndex0 = backStr.indexOf(sign0);
		if (nIndex0 == -1)
			return;
		// The channel entries lie between "DEFAULTCHS:" and "MODE:", and each entry ends with
		// "\r\n".
		String data0 = backStr.substring(nIndex0 + sign0.length(), nIndex);

		String s = "\r\n";
		int nLine = 0;
		ArrayList<DeviceItem> list = new ArrayList<>();
		// Each line: name#@#address#@#channel#@#position#@#
		while ((nLine = data0.indexOf(s)) != -1) {
			DeviceItem newUIItem = new DeviceItem();
			String sLine = data0.substring(0, nLine);
			data0 = data0.substring(nLine + s.length(), data0.length());
			String s0 = "#@#";
			int nIndexLine = sLine.indexOf(s0);
			// A malformed line stops parsing. Items parsed before it are still passed to
			// SetDefaultChannel, and that list may be empty.
			if (nIndexLine == -1)
				break;
			newUIItem.m_strServerName = sLine.substring(0, nIndexLine);
			sLine = sLine.substring(nIndexLine + s0.length(), sLine.length());
			nIndexLine = sLine.indexOf(s0);
			if (nIndexLine == -1)
				break;
			newUIItem.m_strServerAddress = sLine.substring(0, nIndexLine);
			sLine = sLine.substring(nIndexLine + s0.length(), sLine.length());
			int nValue = 0;
			nIndexLine = sLine.indexOf(s0);
			if (nIndexLine == -1)
				break;
			String valueStr = sLine.substring(0, nIndexLine);
			nValue = Integer.valueOf(valueStr).intValue();
			newUIItem.m_iChannel = nValue;
			sLine = sLine.substring(nIndexLine + s0.length(), sLine.length());

			nIndexLine = sLine.indexOf(s0);
			if (nIndexLine == -1)
				break;
			valueStr = sLine.substring(0, nIndexLine);
			nValue = Integer.valueOf(valueStr).intValue();
			newUIItem.m_iPosition = nValue;

			list.add(newUIItem);
		}

		GlobalUnit.SetDefaultChannel(list);
	}

	/**
	 * Makes sure the storage directory exists, creating one level only, and returns the path of
	 * LocalConfig.properties inside it. Returns null when the directory cannot be created.
	 */
	public String GetLocalConfigFile() {
		String localPath = FileUtils.getStoragePath(DelegateApplication.getDelegate().mApplication, 2);
		if (!creatDirectory(localPath))
			return null;

		String path1 = localPath;
		path1 += "/LocalConfig.properties";
		return path1;
	}

	/**
	 * Creates the three nested directories one at a time, because creatDirectory uses mkdir, which
	 * makes a single level. It returns null as soon as any level fails.
	 */
	public String GetOldLocalConfigFilePath() {
		String localPath = FileUtils.getStoragePath(DelegateApplication.getDelegate().mApplication, 2);
		if (!creatDirectory(localPath))
			return null;
		String path0 = localPath;

		path0 += "/SuperCam";
		if (!creatDirectory(path0))
			return null;
		String path1 = path0;
		path1 += "/ConfigureFile";
		if (!creatDirectory(path1))
			return null;
		path1 += "/Local.properties";
		return path1;
	}

	/**
	 * exists() is also true when a plain file has this name. In that case true is returned and no
	 * directory is made.
	 */
	boolean creatDirectory(String path) {
		File dir = new File(path);
		return dir.exists() || dir.mkdir();
	}

	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException ignored) {
		}
	}

	/**
	 * The new config path wins. The old path is tried only when the new file does not exist.
	 * Returns null when neither exists or when loading throws.
	 */
	public Properties ReadLocalConfigureFile() {
		String strFilePath = GetLocalConfigFile();
		if (strFilePath == null) {
			return null;
		}
		File f = new File(strFilePath);
		if (!f.exists()) {
			strFilePath = GetOldLocalConfigFilePath();
			if (strFilePath == null) {
				return null;
			}
			File f0 = new File(strFilePath);
			if (!f0.exists()) {
				return null;
			} else {
				Properties props = new Properties();
				InputStream in;
				try {
					in = new FileInputStream(strFilePath);
					props.load(in);
					in.close();
				} catch (Exception e) {
					return null;
				}
				return props;
			}
		} else {
			Properties props = new Properties();
			InputStream in = null;
			try {
				in = new FileInputStream(strFilePath);
				props.load(in);
				in.close();
			} catch (Exception e) {
				closeQuietly(in);
				return null;
			}
			return props;
		}

	}

	/**
	 * Booleans are stored as "1" or "0". Key names must match those read by
	 * RestoreLocalConfigureData. Properties rejects null values, so the select address and push
	 * sound must be non-null.
	 */
	public boolean BackupLocalConfigureData() {
		Properties fileProms = new Properties();
		fileProms.put("ReservedSize", String.valueOf(GlobalUnit.m_iReserveredSize));
		fileProms.put("RecordRecycle", String.valueOf(GlobalUnit.m_bRecycleRecord ? 1 : 0));
		fileProms.put("AudioAlarm", String.valueOf(GlobalUnit.m_bAudioAlarm ? 1 : 0));
		fileProms.put("ShakeAlarm", String.valueOf(GlobalUnit.m_bShakeAlarm ? 1 : 0));
		fileProms.put("ScreenShotNumber", String.valueOf(GlobalUnit.m_iScreenShotNumber));
		fileProms.put("SegmentationModeScreenShot", String.valueOf(GlobalUnit.m_bSegModeScreenShot ? 1 : 0));
		fileProms.put("AutomaticSynchronization", String.valueOf(GlobalUnit.m_bAutoSyn ? 1 : 0));
		fileProms.put("OrientationValue", String.valueOf(GlobalUnit.m_bOrientation ? 1 : 0));
		fileProms.put("SynPlaybackValue", String.valueOf(GlobalUnit.m_bSynPlayback ? 1 : 0));
		fileProms.put("LaunchSetIndex", String.valueOf(GlobalUnit.m_iLaunchSetIndex));
		fileProms.put("LaunchFavGroup", String.valueOf(GlobalUnit.m_iPreviewFavGroupSelectIndex));
		fileProms.put("LaunchDevice", GlobalUnit.m_strPreviewDeviceSelectAddr);
		fileProms.put("GesturePsw", String.valueOf(GlobalUnit.m_bGesturePsw ? 1 : 0));
		fileProms.put("PrePlaybackTime", String.valueOf(GlobalUnit.m_iPrePlaybackTime));
		fileProms.put("PushSound", GlobalUnit.m_iPushSound);
		fileProms.put("OSD", String.valueOf(GlobalUnit.m_bOsdState ? 1 : 0));
		fileProms.put("PtzDirection", String.valueOf(GlobalUnit.m_bPtzDirection?1:0));
		fileProms.put("PtzGesture",String.valueOf(GlobalUnit.m_bPtzGesture?1:0));
		fileProms.put("AutoConnect", String.valueOf(GlobalUnit.m_bAutoConnect ? 1 : 0));
		fileProms.put("RemoteType", String.valueOf(GlobalUnit.mRemotePlaybackType));
		String strFilePath = null;

		// Data is always written to the new path. After the first write, ReadLocalConfigureFile no
		// longer falls back to the old file.
		if (!GlobalUnit.createFile("/LocalConfig.properties")) {
			return false;
		}
		strFilePath = GetLocalConfigFile();
		if (strFilePath == null) {
			return false;
		}

		OutputStream out = null;
		try {
			out = new FileOutputStream(strFilePath);
			fileProms.store(out, "");
			out.close();
		} catch (IOException e) {
			closeQuietly(out);
			return false;
		}

		return true;
	}

	/**
	 * Every key is optional, and a missing key leaves the current global value as it is. Boolean
	 * keys become true only for "1". A non-numeric value throws an uncaught NumberFormatException.
	 * Returns false only when no config file could be loaded.
	 */
	public boolean RestoreLocalConfigureData() {
		Properties props = ReadLocalConfigureFile();
		if (props == null) {
			Logger.debug(TAG, "RestoreLocalConfigureData: is new version");
			return false;
		}
		int nValue;
		String value = (String) props.get("ReservedSize");

		if (value != null) {
			nValue = Integer.valueOf(value).intValue();
			GlobalUnit.m_iReserveredSize = nValue;
			// Only 50, 100, 200, 500 and 1024 are accepted. Any other value, such as 300, becomes
			// 50.
			if ((GlobalUnit.m_iReserveredSize != 50) && (GlobalUnit.m_iReserveredSize != 100) && (GlobalUnit.m_iReserveredSize != 200) && (GlobalUnit.m_iReserveredSize != 500) && (GlobalUnit.m_iReserveredSize != 1024)) {
				GlobalUnit.m_iReserveredSize = 50;
			}
		}
		value = (String) props.get("RecordRecycle");

		if (value != null) {
			nValue = Integer.valueOf(value).intValue();
			GlobalUnit.m_bRecycleRecord = nValue == 1;
		}

		value = (String) props.get("AudioAlarm");

		if (value != null) {
			nValue = Integer.valueOf(value).intValue();
			GlobalUnit.m_bAudioAlarm = nValue == 1;
		}

		value = (String) props.get("ShakeAlarm");
		if (value != null) {
			nValue = Integer.valueOf(value).intValue();
			GlobalUnit.m_bShakeAlarm = nValue == 1;
		}
		value = (String) props.get("ScreenShotNumber");
		if (value != null) {
			nValue = Integer.valueOf(value).intValue();
			GlobalUnit.m_iScreenShotNumber = nValue;
		}
		value = (String) props.get("SegmentationModeScreenShot");
		if (value != null) {
			nValue = Integer.valueOf(value).intValue();
			GlobalUnit.m_bSegModeScreenShot = nValue == 1;
		}
		value = (String) props.get("AutomaticSynchronization");
		if (value != null) {
			nValue = Integer.valueOf(value).intValue();
			GlobalUnit.m_bAutoSyn = nValue == 1;
		}
		value = (String) props.get("GesturePsw");
		if (value != null) {
			nValue = Integer.valueOf(value).intValue();
			GlobalUnit.m_bGesturePsw = nValue == 1;
		}
		value = (String) props.get("LaunchSetIndex");
		if (value != null) {
			nValue = Integer.valueOf(value).intValue();
			GlobalUnit.m_iLaunchSetIndex = nValue;
			GlobalUnit.m_iLaunchSetIndex = 0;
		}

		value = (String) props.get("LaunchFavGroup");
		if (value != null) {
			nValue = Integer.valueOf(value).intValue();
			GlobalUnit.m_iPreviewFavGroupSelectIndex = nValue;
		}

		value = (String) props.get("LaunchDevice");
		if (value != null) {
			GlobalUnit.m_strPreviewDeviceSelectAddr = value.trim();
		}

		value = (String) props.get("OrientationValue");
		if (value != null) {
			nValue = Integer.valueOf(value.toString().trim()).intValue();
			GlobalUnit.m_bOrientation = nValue == 1;
		}

		value = (String) props.get("SynPlaybackValue");
		if (value != null) {
			nValue = Integer.valueOf(value.toString().trim()).intValue();
			GlobalUnit.m_bSynPlayback = nValue == 1;
		}

		value = (String) props.get("OSD");
		if (value != null) {
			nValue = Integer.valueOf(value.trim()).intValue();
			GlobalUnit.m_bOsdState = nValue == 1;
		}

		value = (String) props.get("PtzDirection");
		if (value != null) {
			nValue = Integer.parseInt(value.trim());
			GlobalUnit.m_bPtzDirection=nValue==1;
		}
		value = (String) props.get("PtzGesture");
		if (value != null) {
			GlobalUnit.m_bPtzGesture=true;
		}
		value = (String) props.get("PrePlaybackTime");
		if (value != null) {
			nValue = Integer.parseInt(value.trim());
			// A stored 5 is raised to 10, and other values are kept: 5 becomes 10, 30 stays 30.
			if (nValue == 5) nValue = 10;
			GlobalUnit.m_iPrePlaybackTime = nValue;

		}
		value = (String) props.get("PushSound");
		if (value != null) {
			GlobalUnit.m_iPushSound = value.trim();
		}

		value = (String) props.get("AutoConnect");
		if (value != null) {
			nValue = Integer.parseInt(value.trim());
			GlobalUnit.m_bAutoConnect = nValue == 1;
		}

		value = (String) props.get("RemoteType");
		if (value != null) {
			nValue = Integer.parseInt(value.trim());
			GlobalUnit.mRemotePlaybackType = nValue;
		}

		return true;
	}

	/**
	 * Acts only when the GUID is an empty string, and the GUID must be non-null. When the phone
	 * version starts with "2.2", it uses a random UUID cut to 16 characters, so
	 * "xxxxxxxx-xxxx-xxxx-…" keeps "xxxxxxxx-xxxx-xx". Otherwise it reads android_id from
	 * Settings.System.
	 */
	public void SetPhoneGUID(Context context) {
		if (GlobalUnit.m_StrPhoneGUID.equals("")) {
			if (GlobalUnit.m_strPhoneVersion.startsWith("2.2")) {
				GlobalUnit.m_StrPhoneGUID = UUID.randomUUID().toString();
				if (GlobalUnit.m_StrPhoneGUID.length() > 16) {
					GlobalUnit.m_StrPhoneGUID = GlobalUnit.m_StrPhoneGUID.substring(0, 16);
				}
			} else {
				GlobalUnit.m_StrPhoneGUID = Settings.System.getString(context.getContentResolver(), "android_id");
			}
		}
	}

	/**
	 * Overwrites the file in the format RestoreDefaultChannelsAndPosition parses. Null items are
	 * skipped. Names and addresses must not contain "#@#" or "\r\n", or the restore splits them
	 * wrongly.
	 */
	public boolean BackupDefaultChannelsAndPosition(ArrayList<DeviceItem> backlist, int displayMode) {
		FileWriter fw = null;
		try {
			fw = new FileWriter(GlobalUnit.m_SdcardPath + "/" + GlobalUnit.SOFTWARENAME + GlobalUnit.DEFAULTCHSPATH, false);
			String count = "";
			String s = "";

			String tmp = "DEFAULTCHS:";

			for (int i = 0; i < backlist.size(); i++) {
				DeviceItem uiItem = (DeviceItem) backlist.get(i);
				if (uiItem == null) {
					continue;
				}

				tmp += uiItem.m_strServerName + s;
				tmp += "#@#";
				tmp += uiItem.m_strServerAddress;
				tmp += "#@#";
				tmp += uiItem.m_iChannel;
				tmp += "#@#";
				tmp += uiItem.m_iPosition;
				tmp += "#@#";
				tmp += "\r\n";
			}
			String modelstr = "MODE:";
			tmp += modelstr + displayMode + s;
			tmp += "#@#";
			tmp += "\r\n";

			count += tmp;
			fw.write(count);
		} catch (IOException e) {
			Logger.error("BackupDefaultChannelsAndUIIndex " + e.toString());
			return false;
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	/**
	 * Overwrites the hidden file with psw exactly as passed. Returns false when the file cannot be
	 * created or written.
	 */
	public boolean BackupGesturePSW(String psw) {
		FileWriter fw = null;
		try {
			if (!GlobalUnit.createSDCardFile("/.GesturePassword.txt")) {
				return false;
			}
			fw = new FileWriter(GlobalUnit.m_SdcardPath + "/" + GlobalUnit.SOFTWARENAME + "/.GesturePassword.txt", false);
			fw.write(psw);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	/**
	 * Reads the legacy text backup. When that file is absent it delegates to RestoreDeviceToJson5.
	 * hasSdcard picks both the source file and the target list. Returns the number of devices
	 * parsed, or -1.
	 */
	public int RestoreDevice5(boolean hasSdcard) {
		File file = new File(GlobalUnit.m_SdcardPath + "/" + GlobalUnit.SOFTWARENAME + GlobalUnit.BACKUPPATH);
		if (!file.exists()) {
			return RestoreDeviceToJson5(hasSdcard);
		}
		int nSize = -1;
		String data = "";
		if (hasSdcard) {
			if (!GlobalUnit.createSDCardFile(GlobalUnit.BACKUPPATH)) {
				return -1;
			}
			data = GlobalUnit.ReadFile(GlobalUnit.m_SdcardPath + "/" + GlobalUnit.SOFTWARENAME + GlobalUnit.BACKUPPATH);
		} else {
			if (!GlobalUnit.createFile("/fav.txt")) {
				return -1;
			}

			data = GlobalUnit.ReadFile(GlobalUnit.PATH + "/fav.txt");
		}
		if (data == null) {
			return -1;
		}
		// An empty file returns -1 and leaves the legacy file in place.
		if (data.equals(""))
			return nSize;
		String validlistdata = "";
		// Header layout: "VERSION:", "GUID:", then "VALID_DEVICELIST:" with an optional
		// "INVALID_DEVICELIST:", or a single "DEVICELIST:" section. Data without the header is
		// parsed as device lines directly.
		if (data.indexOf("VERSION:") != -1) {
			int i = data.indexOf("VERSION:");
			int j = data.indexOf("GUID:");
			int k = data.indexOf("VALID_DEVICELIST:");
			int m = data.indexOf("INVALID_DEVICELIST:");

			if (k == -1) {
				k = data.indexOf("DEVICELIST:");
				if (k == -1) {
					return nSize;
				}
			}

			if (k == -1)
				return nSize;

			// Assumes "GUID:" follows "VERSION:". If it is missing, j is -1 and substring throws.
			// Both values overwrite the globals.
			GlobalUnit.m_StrBackupFileVersion = data.substring(i + "VERSION:".length(), j).trim();
			GlobalUnit.m_StrPhoneGUID = data.substring(j + "GUID:".length(), k).trim();
			if (m == -1) {
				data = data.substring(k + "DEVICELIST:".length(), data.length());
				validlistdata = "";
			} else {
				// The invalid section runs from its marker to the end, and the valid section lies
				// between the two markers.
				validlistdata = data.substring(m + "INVALID_DEVICELIST:".length(), data.length());
				data = data.substring(k + "VALID_DEVICELIST:".length(), m);
			}
		}
		// The invalid section is parsed only on the non-SD path. With the SD flag set,
		// ParseNewVersionDevice would store nothing for it anyway.
		nSize = ParseNewVersionDevice(data, hasSdcard, true);
		if (!hasSdcard) {
			ParseNewVersionDevice(validlistdata, hasSdcard, false);
		}
		// The legacy file is deleted whatever the parse result, so the next restore reads the JSON
		// backup.
		file.delete();
		return nSize;
	}

	public int ParseNewVersionDevice(String writeData, boolean isSdcard, boolean bValid) {
		if ((writeData == null) || (writeData.equals(""))) {
			return -1;
		}

		String s1 = "";
		String s = "\r\n";
		int nLine = 0;
		ArrayList<DeviceItem> list = new ArrayList<>();
		int nCounter = 0;
		while ((nLine = writeData.indexOf(s1 + s)) != -1) {
			DeviceItem newDeviceItem = new DeviceItem();
			newDeviceItem.m_iInstanceID = (nCounter++);
			String sLine = writeData.substring(0, nLine);
			writeData = writeData.substring(nLine + s.length(), writeData.length());
			// Older backups separate the fields with a single "@"
			String s0 = "#@#";
			int nIndexLine = sLine.indexOf(s0);
			if (nIndexLine == -1) {
				// A line without "#@#" is split on "@" instead. In that format no field may
				// contain "@".
				nIndexLine = sLine.indexOf("@");
				if (nIndexLine == -1)
					break;
				s0 = "@";
			}
			newDeviceItem.m_strServerName = sLine.substring(0, nIndexLine);
			// Names longer than 24 characters keep their last 24. A 30-character name loses its
			// first 6.
			if (newDeviceItem.m_strServerName.length() > 24) {
				newDeviceItem.m_strServerName = newDeviceItem.m_strServerName.substring(newDeviceItem.m_strServerName.length() - 24, newDeviceItem.m_strServerName.length());
			}
			sLine = sLine.substring(nIndexLine + s0.length(), sLine.length());
			nIndexLine = sLine.indexOf(s0);
			if (nIndexLine == -1)
				break;
			newDeviceItem.m_strServerAddress = sLine.substring(0, nIndexLine);
			sLine = sLine.substring(nIndexLine + s0.length(), sLine.length());
			nIndexLine = sLine.indexOf(s0);
			if (nIndexLine == -1)
				break;
			newDeviceItem.m_strUserName = sLine.substring(0, nIndexLine);
			sLine = sLine.substring(nIndexLine + s0.length(), sLine.length());
			nIndexLine = sLine.indexOf(s0);
			if (nIndexLine == -1)
				break;
			newDeviceItem.m_strPassword = sLine.substring(0, nIndexLine);
			sLine = sLine.substring(nIndexLine + s0.length(), sLine.length());
			nIndexLine = sLine.indexOf(s0);
			// A record with only the four required fields is accepted here.
			if (nIndexLine == -1) {
				list.add(newDeviceItem);
				continue;
			}
			newDeviceItem.m_strLocalAddress = sLine.substring(0, nIndexLine);
			sLine = sLine.substring(nIndexLine + s0.length(), sLine.length());
			nIndexLine = sLine.indexOf(s0);
			if (nIndexLine != -1) {
				try {
					// A non-numeric server type falls back to 0. Device version and command port
					// are handled the same way below.
					newDeviceItem.m_iServerType = Integer.parseInt(sLine.substring(0, nIndexLine));
				} catch (NumberFormatException ex) {
					newDeviceItem.m_iServerType = 0;
				}
			}
			sLine = sLine.substring(nIndexLine + s0.length(), sLine.length());
			// This field is skipped
			nIndexLine = sLine.indexOf(s0);
			sLine = sLine.substring(nIndexLine + s0.length(), sLine.length());

			nIndexLine = sLine.indexOf(s0);
			if (nIndexLine != -1) {
				try {
					newDeviceItem.m_iDeviceVersion = Integer.parseInt(sLine.substring(0, nIndexLine));
				} catch (NumberFormatException ex) {
					newDeviceItem.m_iDeviceVersion = 0;
				}
			}
			sLine = sLine.substring(nIndexLine + s0.length(), sLine.length());
			nIndexLine = sLine.indexOf(s0);
			if (nIndexLine != -1) {
				try {
					newDeviceItem.m_iServerCmdPort = Integer.parseInt(sLine.substring(0, nIndexLine));
				} catch (NumberFormatException ex) {
					newDeviceItem.m_iServerCmdPort = 0;
				}
			}
			sLine = sLine.substring(nIndexLine + s0.length(), sLine.length());
			nIndexLine = sLine.indexOf(s0);
			if (nIndexLine != -1) {
				newDeviceItem.m_strMac = sLine.substring(0, nIndexLine);
				sLine = sLine.substring(nIndexLine + s0.length(), sLine.length());
			}
			nIndexLine = sLine.indexOf(s0);
			if (nIndexLine != -1) {
				newDeviceItem.m_strDeviceSN = sLine.substring(0, nIndexLine);
				sLine = sLine.substring(nIndexLine + s0.length(), sLine.length());
			}
			nIndexLine = sLine.indexOf(s0);
			if (nIndexLine != -1) {
				// "1" means true. Unlike the numeric fields above, a non-numeric value here throws
				// an uncaught NumberFormatException.
				newDeviceItem.m_bPushDevice = (Integer.parseInt(sLine.substring(0, nIndexLine)) == 1);
				sLine = sLine.substring(nIndexLine + s0.length(), sLine.length());
			}

			nIndexLine = sLine.indexOf(s0);
			if (nIndexLine != -1) {
				newDeviceItem.m_strProductModel = sLine.substring(0, nIndexLine);
				sLine = sLine.substring(nIndexLine + s0.length(), sLine.length());
			}

			list.add(newDeviceItem);
		}

		// With the SD flag set and bValid false, nothing is stored, but the parsed count is still
		// returned.
		if (isSdcard) {
			if (bValid) {
				if (m_SdcardValidDeviceList == null) {
					return -1;
				}

				m_SdcardValidDeviceList.clear();
				m_SdcardValidDeviceList.addAll(list);
			}
		} else if (bValid) {
			if (m_ValidDeviceList == null) {
				return -1;
			}

			m_ValidDeviceList.clear();
			Logger.debug(TAG, "ParseNewVersionDevice: add device");
			m_ValidDeviceList.addAll(list);
		} else {
			if (m_InvalidDeviceList == null) {
				return -1;
			}

			m_InvalidDeviceList.clear();
			m_InvalidDeviceList.addAll(list);
		}

		return list.size();
	}

	/**
	 * Reads the JSON backup from the SD path or from fav.txt. Its format is told apart by
	 * searching for the literal key "\"VERSION:\"". Only the valid list is read. Returns the
	 * device count, or -1 for a missing or empty file or a JSONException. Gson exceptions are not
	 * caught here.
	 */
	public int RestoreDeviceToJson5(boolean paramBoolean) {
		String data;
		if (paramBoolean) {
			if (!GlobalUnit.createSDCardFile(GlobalUnit.BACKUPPATHNEW)) {
				return -1;
			}
			data = GlobalUnit.ReadFile(GlobalUnit.m_SdcardPath + "/" + GlobalUnit.SOFTWARENAME + GlobalUnit.BACKUPPATHNEW);
		} else {
			if (!GlobalUnit.createFile("/fav.txt")) {
				return -1;
			}
			data = GlobalUnit.ReadFile(GlobalUnit.PATH + "/fav.txt");
		}

		if (data == null) {
			return -1;
		}
		if (!data.equals("")) {
			try {
				// The file may be plain JSON, Base64 encoded JSON or an encrypted list
				if (!data.contains("\"VERSION:\"")) {
					String data0 = "";
					try {
						data0 = new String(Base64.decode(data, Base64.DEFAULT));
					} catch (IllegalArgumentException e2) {
						data0 = "";
					}
					// The Base64 form counts as valid only when the decoded text contains the key.
					// Anything else is parsed as the AES_DEVICE_LIST wrapper.
					if (data0.contains("\"VERSION:\"")) {
						data = data0;
					} else {
						Gson gson = new Gson();
						AES_DEVICE_LIST aes_device_list = gson.fromJson(data, AES_DEVICE_LIST.class);
						if (aes_device_list != null) {
							byte[] bAesInfo = interfaceJNI.getInstance().aes256_decrypt_string(aes_device_list.version, aes_device_list.value.getBytes());
							try {
								String aesInfoStr = new String(Base64.decode(bAesInfo, Base64.DEFAULT));
								data = aesInfoStr;
							} catch (IllegalArgumentException e1) {
								e1.printStackTrace();
							}
						}
					}
				}
				// The keys themselves end in a colon, for example "VERSION:", matching what
				// BackupDeviceToJson writes.
				JSONObject root = new JSONObject(data);
				GlobalUnit.m_StrBackupFileVersion = root.getString("VERSION:");
				GlobalUnit.m_StrPhoneGUID = root.getString("GUID:");

				JSONArray deviceArray = root.getJSONArray("VALID_DEVICELIST:");
				int length = deviceArray.length();

				// ignore invalid server for now.
				ArrayList<DeviceItem> deviceItems = new ArrayList<>();
				for (int i = 0; i < length; i++) {
					JSONObject item = deviceArray.getJSONObject(i);
					DeviceItem deviceItem = new DeviceItem();
					deviceItem.m_iInstanceID = i;
					deviceItem.m_strServerName = item.optString(DeviceForJson.SERVER_NAME, "");
					deviceItem.m_strServerAddress = item.optString(DeviceForJson.SERVER_ADDRESS, "");
					deviceItem.m_strUserName = item.optString(DeviceForJson.USER_NAME, "");
					deviceItem.m_strPassword = item.optString(DeviceForJson.PASSWORD, "");
					deviceItem.m_strLocalAddress = item.optString(DeviceForJson.LOCAL_ADDRESS, "");
					deviceItem.m_iServerType = item.optInt(DeviceForJson.SERVER_TYPE, 0);
					deviceItem.m_iDeviceVersion = item.optInt(DeviceForJson.DEVICE_VERSION, 0);
					// A missing command port defaults to 80. The legacy parser uses 0 for bad
					// values.
					deviceItem.m_iServerCmdPort = item.optInt(DeviceForJson.SERVER_CMD_PORT, 80);
					deviceItem.m_strMac = item.optString(DeviceForJson.MAC, "");
					deviceItem.m_strDeviceSN = item.optString(DeviceForJson.DEVICE_SN, "");
					deviceItem.m_bPushDevice = item.optBoolean(DeviceForJson.PUSH_DEVICE, false);
					deviceItem.m_strProductModel = item.optString(DeviceForJson.PRODUCT_MODEL, "");
					// Only state 1 is decrypted with the keystore. A missing key, 0 or 2 leaves
					// the credentials as stored.
					int encryState = item.optInt(DeviceForJson.ENCRY_STATE, 0);
					if (encryState == 1) {
						deviceItem.m_strUserName = KeyStoreCrypto.decrypt(mKeyAlias, deviceItem.m_strUserName);
						deviceItem.m_strPassword = KeyStoreCrypto.decrypt(mKeyAlias, deviceItem.m_strPassword);
					}
					deviceItems.add(deviceItem);
				}

				// The target list is cleared and refilled, not merged.
				if (paramBoolean) {
					if (m_SdcardValidDeviceList == null) {
						return -1;
					}
					m_SdcardValidDeviceList.clear();
					m_SdcardValidDeviceList.addAll(deviceItems);
				} else {
					if (m_ValidDeviceList == null) {
						return -1;
					}
					m_ValidDeviceList.clear();
					Logger.debug(TAG, "ParseNewVersionDevice: add device");
					m_ValidDeviceList.addAll(deviceItems);
				}

				return deviceItems.size();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	/**
	 * Writes the valid list as JSON under the keys "VERSION:", "GUID:" and "VALID_DEVICELIST:",
	 * then Base64 encodes it, encrypts it and stores it in an AES_DEVICE_LIST wrapper. The target
	 * is the SD backup path or fav.txt in the app directory. Returns false on any I/O or JSON
	 * error.
	 */
	public boolean BackupDeviceToJson(boolean isSdcard) {
		FileWriter fw = null;
		try {
			if (isSdcard) {
				if (!GlobalUnit.createSDCardFile(GlobalUnit.BACKUPPATHNEW)) {
					return false;
				}
				fw = new FileWriter(GlobalUnit.m_SdcardPath + "/" + GlobalUnit.SOFTWARENAME + GlobalUnit.BACKUPPATHNEW, false);
			} else {
				if (!new File(GlobalUnit.PATH + "/fav.txt").exists()) {
					// Logs a warning when the app-directory list file is absent before it is
					// recreated.
					Logger.warn("\u5e94\u7528\u7a0b\u5e8f\u76ee\u5f55\u4e0b\u7684\u8bbe\u5907\u5217\u8868\u4e0d\u89c1\u4e86\u3002\u3002\u3002\u3002\u3002");
				}
				if (!GlobalUnit.createFile("/fav.txt")) {
					return false;
				}
				fw = new FileWriter(GlobalUnit.PATH + "/fav.txt", false);
			}
			JSONObject root = new JSONObject();
			// The version name and phone GUID must be non-null, because trim is called on them.
			root.put("VERSION:", GlobalUnit.m_strVersionName.trim());
			root.put("GUID:", GlobalUnit.m_StrPhoneGUID.trim());
			JSONArray deviceArray = new JSONArray();
			for (int i = 0; i < m_ValidDeviceList.size(); i++) {
				DeviceItem deviceItem = m_ValidDeviceList.get(i);
				if (deviceItem == null) {
					continue;
				}
				JSONObject item = new JSONObject();
				item.put(DeviceForJson.SERVER_NAME, deviceItem.m_strServerName);
				item.put(DeviceForJson.SERVER_ADDRESS, deviceItem.m_strServerAddress);
				item.put(DeviceForJson.LOCAL_ADDRESS, deviceItem.m_strLocalAddress);
				item.put(DeviceForJson.SERVER_TYPE, deviceItem.m_iServerType);
				item.put(DeviceForJson.DEVICE_VERSION, deviceItem.m_iDeviceVersion);
				item.put(DeviceForJson.SERVER_CMD_PORT, deviceItem.m_iServerCmdPort);
				item.put(DeviceForJson.MAC, deviceItem.m_strMac);
				item.put(DeviceForJson.DEVICE_SN, deviceItem.m_strDeviceSN);
				item.put(DeviceForJson.PUSH_DEVICE, deviceItem.m_bPushDevice);
				item.put(DeviceForJson.PRODUCT_MODEL, deviceItem.m_strProductModel);
				item.put(DeviceForJson.ENCRY_STATE, 1);
				item.put(DeviceForJson.USER_NAME, deviceItem.m_strUserName);
				item.put(DeviceForJson.PASSWORD, deviceItem.m_strPassword);
				// JSONObject.put replaces the earlier value, so the stored encryState is 2.
				// RestoreDeviceToJson5 therefore reads these credentials as stored.
				item.put(DeviceForJson.ENCRY_STATE, 2);
				deviceArray.put(item);
			}
			root.put("VALID_DEVICELIST:", deviceArray);
			// The whole list is Base64 encoded, then encrypted natively
			byte[] oriIn = Base64.encode(root.toString().getBytes(), Base64.DEFAULT);
			byte[] encryOut = new interfaceJNI().aes256_encrypt_string(oriIn);
			AES_DEVICE_LIST aesDeviceList = new AES_DEVICE_LIST();
			aesDeviceList.version = interfaceJNI.getInstance().get_encry_profile_version();
			aesDeviceList.value = new String(encryOut).trim();
			fw.write(new Gson().toJson(aesDeviceList));
			fw.close();
			return true;
		} catch (IOException e) {
			return false;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public boolean IfSingleDevice() {
		if (m_ValidDeviceList == null) {
			return false;
		}
		if (m_ValidDeviceList.size() == 1)
			return true;
		return false;
	}

	/**
	 * Scratch copy used by SortDeviceList and reused between calls. The method's synchronization
	 * keeps two sorts from sharing it at once.
	 */
	private ArrayList<DeviceItem> m_tempdevicelist = null;

	/**
	 * Sorts the names case-insensitively, then fills each slot with the first remaining item whose
	 * name equals that sorted name exactly. Matched items are removed from the scratch copy, so
	 * duplicate names each keep their own item. For example, b, A, c becomes A, b, c. The sorted
	 * list becomes m_ValidDeviceList.
	 */
	synchronized void SortDeviceList(ArrayList<DeviceItem> list) {
		if ((list == null) || (list.size() <= 1))
			return;
		DeviceItem backup;
		int i;
		int nSize = list.size();
		String[] sDeviceName = new String[nSize];

		for (i = 0; i < nSize; i++) {
			backup = (DeviceItem) list.get(i);
			if (backup == null)
				continue;
			sDeviceName[i] = backup.m_strServerName;
		}
		Arrays.sort(sDeviceName, String.CASE_INSENSITIVE_ORDER);

		if (m_tempdevicelist == null) {
			m_tempdevicelist = new ArrayList<>();
		} else {
			m_tempdevicelist.clear();
		}
		m_tempdevicelist.addAll(list);

		for (i = 0; i < nSize; i++) {
			for (int j = 0; j < m_tempdevicelist.size(); j++) {
				backup = (DeviceItem) m_tempdevicelist.get(j);
				if ((backup == null) || (backup.m_strServerName == null) || (!backup.m_strServerName.equals(sDeviceName[i])))
					continue;
				list.set(i, backup);
				m_tempdevicelist.remove(j);
				break;
			}
		}
		m_ValidDeviceList = list;
	}

	/**
	 * Restores the SD backup into the SD list, then empties the SD and invalid lists. It then
	 * writes the main valid list to both the app file and the SD file, and returns the result of
	 * the SD write.
	 */
	public boolean SynDeviceList() {
		RestoreDevice5(true);
		if ((m_SdcardValidDeviceList == null) || (m_ValidDeviceList == null) || (m_InvalidDeviceList == null)) {
			return false;
		}
		Logger.debug(TAG, "ParseNewVersionDevice: 转移 device");
		m_SdcardValidDeviceList.clear();
		m_InvalidDeviceList.clear();

		BackupDeviceToJson(false);
		return BackupDeviceToJson(true);
	}

	/**
	 * Removes the first invalid entry with the same address, if there is one.
	 */
	public void DeleteInvalidDeviceItem(DeviceItem item) {
		DeviceItem backup = null;
		if (m_InvalidDeviceList != null) {
			for (int i = 0; i < m_InvalidDeviceList.size(); i++) {
				backup = (DeviceItem) m_InvalidDeviceList.get(i);
				if (backup.m_strServerAddress.equals(item.m_strServerAddress)) {
					m_InvalidDeviceList.remove(i);
					break;
				}
			}
		}
	}

	/**
	 * Adds a copy holding only address, name, user and password, and only when no invalid entry
	 * already has that address. The connection and instance ID are not carried over.
	 */
	public void AddInvalidDeviceItem(DeviceItem item) {
		DeviceItem backup = null;
		if (item == null) {
			return;
		}
		if (m_InvalidDeviceList != null) {
			boolean isHave = false;
			for (int i = 0; i < m_InvalidDeviceList.size(); i++) {
				backup = (DeviceItem) m_InvalidDeviceList.get(i);
				if (backup.m_strServerAddress.equals(item.m_strServerAddress)) {
					isHave = true;
					break;
				}
			}

			if (!isHave) {
				backup = new DeviceItem();
				backup.m_strServerAddress = item.m_strServerAddress;
				backup.m_strServerName = item.m_strServerName;
				backup.m_strUserName = item.m_strUserName;
				backup.m_strPassword = item.m_strPassword;
				m_InvalidDeviceList.add(backup);
			}
		}
	}

	/**
	 * Moves the first entry with a matching address from the valid list to the invalid list and
	 * closes its connection. Later matches stay in place.
	 */
	public void CloseAllResourceOfDeviceItem(DeviceItem item) {
		if ((m_ValidDeviceList == null) || (item == null)) {
			return;
		}
		DeviceItem backup = null;
		for (int i = 0; i < m_ValidDeviceList.size(); i++) {
			backup = (DeviceItem) m_ValidDeviceList.get(i);
			if ((backup == null) || (!backup.m_strServerAddress.equals(item.m_strServerAddress)))
				continue;
			m_ValidDeviceList.remove(i);
			AddInvalidDeviceItem(backup);
			ServerBase server = backup.m_ServerClient;
			if (server != null) {
				server.CloseAllResource();
			}
			return;
		}
	}

	/**
	 * Adds to listB every item of listA whose address is not already in listB. If anything was
	 * added, every item in listB is renumbered 0..n-1. For example, A={x,y} and B={y} give B={y,x}
	 * with IDs 0 and 1. The added items are the same objects as in listA.
	 */
	public void AddOneToAnotherDeviceList(ArrayList<DeviceItem> listA, ArrayList<DeviceItem> listB) {
		int i = 0;
		int j = 0;
		DeviceItem A;
		DeviceItem B;
		boolean bAdd = false;
		boolean bHave = false;
		for (i = 0; i < listA.size(); i++) {
			A = (DeviceItem) listA.get(i);
			bHave = false;
			for (j = 0; j < listB.size(); j++) {
				B = (DeviceItem) listB.get(j);
				if (A.m_strServerAddress.equals(B.m_strServerAddress)) {
					bHave = true;
					break;
				}
			}
			if (!bHave) {
				listB.add(A);
				bAdd = true;
			}
		}

		if (!bAdd) {
			return;
		}
		for (i = 0; i < listB.size(); i++) {
			B = (DeviceItem) listB.get(i);
			B.m_iInstanceID = i;
			listB.set(i, B);
		}
	}

	public void MinusOneFromAnotherDeviceList(ArrayList<DeviceItem> listA, ArrayList<DeviceItem> listB) {
		int i = 0;
		int j = 0;
		DeviceItem A;
		DeviceItem B;
		ArrayList<DeviceItem> list = new ArrayList<>();
		boolean bRemove = false;
		// Matches are collected first and removed after the loop, so listB is not changed while it
		// is being iterated.
		for (i = 0; i < listB.size(); i++) {
			B = (DeviceItem) listB.get(i);
			bRemove = false;
			for (j = 0; j < listA.size(); j++) {
				A = (DeviceItem) listA.get(j);
				if (B.m_strServerAddress.equals(A.m_strServerAddress)) {
					bRemove = true;
					break;
				}
			}
			if (bRemove) {
				list.add(B);
			}
		}

		listB.removeAll(list);
	}

	public void saveConfigPack() {
	}

	/**
	 * Encrypted wrapper stored as {"version":…, "value":…}. version is the native profile version
	 * used to encrypt the data, and it is passed back to aes256_decrypt_string when reading.
	 */
	private class AES_DEVICE_LIST {
		@SerializedName("version")
		public String version;

		@SerializedName("value")
		public String value;
	}

	/**
	 * JSON key names for one device entry. BackupDeviceToJson and RestoreDeviceToJson5 must use
	 * the same keys, or fields come back as their defaults.
	 */
	private class DeviceForJson {
		static final String SERVER_NAME = "serverName";
		static final String SERVER_ADDRESS = "serverAddress";
		static final String USER_NAME = "userName";
		static final String PASSWORD = "password";
		static final String LOCAL_ADDRESS = "localAddress";
		static final String SERVER_TYPE = "serverType";
		static final String DEVICE_VERSION = "deviceVersion";
		static final String SERVER_CMD_PORT = "serverCmdPort";
		static final String MAC = "mac";
		static final String DEVICE_SN = "deviceSN";
		static final String ENCRY_STATE = "encryState";
		static final String PUSH_DEVICE = "pushDevice";
		@SuppressWarnings("unused")
		static final String ACTIVE_STATE = "activeState";
		static final String PRODUCT_MODEL = "productModel";
		@SuppressWarnings("unused")
		static final String VALID = "valid";
	}

	/**
	 * Uses the first device of the global item's sorted list, not this object's own list. That
	 * list must be non-empty and its first device must have a non-null server client. Each
	 * platform is reported with its login state and IP.
	 */
	public List<ServerInfo> getServerInfos() {
		List<ServerPlatform> allServer = GlobalUnit.m_GlobalItem.getDeviceList().get(0).m_ServerClient.getAllServer();
		List<ServerInfo> serverInfos = new ArrayList<>();
		for (ServerPlatform serverPlatform : allServer) {
			int infoType = serverPlatform.getServerInfoType();
			boolean loginState = serverPlatform.getLoginState();
			String serverIP = serverPlatform.getIP();
			ServerInfo serverInfo = new ServerInfo();
			serverInfo.setbOnline(loginState);
			serverInfo.setServerIp(serverIP);
			// Type codes are mapped as 33 to Transfer Server, 34 to Storage Server, 36 to Alarm
			// Server and 42 to AI Server. Any other code gives an empty string.
			String type = infoType==33?"Transfer Server":infoType==34?"Storage Server":infoType==36?"Alarm Server":infoType==42?"AI Server":"";
			serverInfo.setServerType(type);
			serverInfos.add(serverInfo);
		}
		Logger.debug(TAG,"showServerInfo: "+serverInfos.toString());
		return serverInfos;
	}
}
