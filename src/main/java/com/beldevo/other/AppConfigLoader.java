/*
 * Reads the XML resource R.xml.custom into per-package config entries and copies the entry that
 * matches a package name into static GlobalUnit fields. parseConfigXml walks pull-parser events: a
 * content tag starts a list, an item tag starts an entry with defaults, child tags fill its
 * fields, and an item end tag appends it. loadConfigForPackage reparses on every call, then
 * applies the first entry whose package matches.
 */
package com.beldevo.other;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.zalvoto.b_tvt_live.R;
import com.beldevo.network.GlobalUnit;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 动态设置需要加载的AC参数，有xml解析来完成
 */
public class AppConfigLoader {
	/**
	 * Stays null until a content tag is seen; each content tag replaces the list.
	 */
	private ArrayList<AppConfigItem> items = null;
	private void parseConfigXml(Context context)
	{
		AppConfigItem item = null;
		XmlResourceParser parser = context.getResources().getXml(R.xml.custom);
		if(parser == null) {
			return ;
		}
		try {
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// Advances before checking, so the first event is START_DOCUMENT and is skipped.
				eventType = parser.next();
				if (eventType == XmlPullParser.START_TAG) {

					String name = parser.getName();
					// Tags not listed below are ignored. A field tag met before any item tag finds
					// item null, and the resulting exception is caught below and ends parsing with
					// what was collected.
					if (parser.getName().equals("content")) {
						items = new ArrayList<AppConfigItem>();
					} else if (name.equals("item")) {
						item = new AppConfigItem();
					} else if (name.equals("name")) {
						item.name = parser.nextText();
					}else if (name.equals("packageName")) {
						item.packageName = parser.nextText();
					}else if (name.equals("softwarePath")) {
						item.softwarePath = parser.nextText();
					}else if (name.equals("backupPath")) {
						item.backupPath = parser.nextText();
					}else if (name.equals("appraisePath")) {
						item.appraisePath = parser.nextText();
					}else if (name.equals("defaultchsPath")) {
						item.defaultchsPath = parser.nextText();
					}else if (name.equals("sharePath")) {
						item.sharePath = parser.nextText();
					}else if (name.equals("extendFile")) {
						// Only the exact text "true" gives true; "TRUE" or " true" give false.
						item.extendFile = parser.nextText().equals("true") ? true:false;
					}else if (name.equals("appraise")) {
						item.appraise = parser.nextText().equals("true") ? true:false;
					}else if (name.equals("tencent")) {
						item.tencent = parser.nextText().equals("true") ? true:false;
					}else if (name.equals("nat")) {
						item.natAddress = parser.nextText();
					}else if (name.equals("update")) {
						item.update = parser.nextText().equals("true") ? true:false;
					}else if (name.equals("downloadQRCODE")) {
						item.downloadQrcode = parser.nextText().equals("true") ? true:false;
					}else if (name.equals("feedback")) {
						item.feedback = parser.nextText().equals("true") ? true:false;
					}else if (name.equals("onlylandscapeversion")) {
						item.onlyLandscapeVersion = parser.nextText().equals("true") ? true:false;
					}else if (name.equals("backupPathNew")) {
						item.backupPathNew = parser.nextText();
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					if (parser.getName().equals("item")) {
						items.add(item);
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the parser on every path, including after a caught exception.
			parser.close();
		}
	}
	public boolean loadConfigForPackage(Context context,String packageName)
	{
		// Reparses the resource on each call, so the list reflects the XML and not earlier calls.
		parseConfigXml(context);
		if(items ==null|| packageName== null)
		{
			return false;
		}
		int countItem = items.size();
		if (countItem == 0) {
			return false;
		}
		for(int i=0;i < countItem;++i)
		{
			AppConfigItem item =items.get(i);
			if(item == null)
			{
				continue;
			}
			// First match wins; a later item with the same package is never applied.
			if(item.packageName.equals(packageName))
			{
				GlobalUnit.SOFTWARENAME =item.softwarePath;
				GlobalUnit.BACKUPPATH = item.backupPath;
				GlobalUnit.SOFTWARE_PATH =item.appraisePath;
				GlobalUnit.DEFAULTCHSPATH =item.defaultchsPath;
				GlobalUnit.strShareFile = item.sharePath;
				GlobalUnit.m_bExtendPath = item.extendFile;
				GlobalUnit.m_bSupportAppraise = item.appraise;
				GlobalUnit.m_bShareTencent = item.tencent;
				GlobalUnit.m_strTraversalAddress = item.natAddress;
				GlobalUnit.m_bUpdate = item.update;
				GlobalUnit.m_bFeedback = item.feedback;
				GlobalUnit.m_bDownloadQRCODE =item.downloadQrcode ;
				GlobalUnit.m_bOnlyLandscapeVersion =item.onlyLandscapeVersion;
				GlobalUnit.BACKUPPATHNEW =item.backupPathNew;
				// Copies 14 fields; the item's name is not copied.
				return true;
			}
		}
		return false;
	}
	/**
	 * Entry for one item element; the constructor sets the defaults kept for any tag the item
	 * omits, with update and downloadQrcode defaulting to true.
	 */
	class AppConfigItem
	{
		public String name;
		public String packageName;
		public String softwarePath;/*软件名字*/
		public String backupPath;/*安卓客户端备案 */
		public String appraisePath;
		public String defaultchsPath;/*默认语言的软件名字*/
		public String sharePath;
		public boolean extendFile;               /*是否扩展路径*/
		public boolean appraise;/*是否支持点赞功能*/
		public boolean tencent;/*是否支持分享到腾讯*/
		public String natAddress;/*默认nat地址*/
		public boolean update;/*是否支持启动更新功能*/
		public boolean feedback;/*是否支持反馈功能*/
		public boolean downloadQrcode;/*是否下载二维码*/
		public boolean onlyLandscapeVersion;/*是否仅横屏版本 */
		public String backupPathNew ="";/*安卓客户端备案-新参数 */
		public AppConfigItem()
		{			
			packageName="";
			softwarePath= "";
			backupPath="";
			appraisePath= "";
			defaultchsPath="";
			sharePath= "";
			extendFile =false;
			appraise= false;
			tencent= false;
			// NAT address used when an item has no nat tag.
			natAddress ="traversal.example:8989";
			update= true;
			feedback =false;
			downloadQrcode =true;
			onlyLandscapeVersion =false;
			backupPathNew ="";
		}
		
	}
}
