/*
 * Reports free storage space through StatFs and formats byte counts as MB or GB strings.
 * CheckRecordStorageDisk combines getAvailableInternalMemorySize with formatSizeToMB to compare
 * against a threshold. The SD card getters return 0 while their stored path is empty.
 */
package com.beldevo.network;

import android.os.StatFs;

import com.zalvoto.b_tvt_live.DelegateApplication;
import com.zalvoto.f_tvt_base.utils.FileUtils;

import java.math.BigDecimal;

public class DiskOperation
{
	
	/**
	 * Integer identifiers for the internal store and two SD cards.
	 */
	public class MemoryLocation
	{
		public static final int INTERNAL_MEMORY = 0;
		public static final int SDCARD1_MEMORY = 1;
		public static final int SDCARD2_MEMORY = 2;
	}
	
	
	/**
	 * An empty string here makes the matching size getter return 0.
	 */
	private String m_strSDCard1File = "";
	private String m_strSDCard2File = "";
	private boolean m_bSDCard1Removable = true;
	
	/**
	 * 检测磁盘空间是否足够 
	 * @param iAlterValue 警戒值（MB）
	 * @return
	 */
	public boolean CheckRecordStorageDisk(int iAlterValue)
	{
		// The free space is truncated to whole MB before the strict comparison. For example,
		// exactly 500 MB free with iAlterValue 500 returns false.
		long m_tAvailrecordDisk = getAvailableInternalMemorySize();
		return formatSizeToMB(m_tAvailrecordDisk) > iAlterValue;
	}

	/**
	 * Divides by 1024 until the value is at most 1024, then always appends "M " whatever the
	 * number of divisions. For example, 2048 becomes "2M " and 1536 becomes "1.50M ".
	 */
	public String convert(float value) {
		while(value > 1024) {
			value = value / 1024;
		}
		int bb = (int)value;
		if((value - bb)> 0)
			return GlobalUnit.getStringFormat("%1$-1.2f", value) + "M ";
		else
			return GlobalUnit.getStringFormat("%1$-1d", bb) + "M ";
	}

	/**
	 * 字节转为兆
	 * @param size
	 * @return
	 */
	public int formatSizeToMB(long size) {
		// Uses integer division at each step. For example, 5,000,000 bytes becomes 4882 KB, then 4
		// MB. Anything under 1 MB returns 0.
		String unit = "";      //保存单位
		if (size >= 1024) { // 大于等于1KB，进行转换
			size /= 1024;                  //文件长度
			unit = "KB";
			if (size >= 1024) { // 大于等于1MB，进行转换
				size /= 1024;
				unit = "MB";
			}
		} else { // 单位为B，直接保存
				unit = "B";
		}

		if (unit.equals("B") || unit.equals("KB")) {
			return 0;
		}

		return (int) size;
	}

	/**
	 * @param sizeInByte
	 * @return
	 */
	public String formatSizeToMBOrGBWithUnit(long sizeInByte) {
		// Values under 1 KB return "" and values in the KB range return "0MB". The MB range
		// returns a whole number of MB. From 1024 MB up, the result is GB rounded half-up to two
		// decimals, so 1536 MB gives "1.5G" and 3072 MB gives "3.0G".
		String unit = "";      //保存单位
		double b = 0;

		if (sizeInByte >= 1024) { // 大于等于1KB，进行转换
			sizeInByte /= 1024;
			unit = "KB";
			if (sizeInByte >= 1024) { // 大于等于1MB，进行转换
				sizeInByte /= 1024;
				unit = "MB";
				if (sizeInByte >= 1024) { // 大于等于1GB，进行转换
					b = (double)sizeInByte / (double)1024;
					BigDecimal bd=BigDecimal.valueOf(b);
					b=bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();//保留2位小数
					unit = "G";
				}
			}
		}

		if (unit.equals("KB"))
		{
			return "0MB";
		}
		else if (unit.equals("MB"))
		{
			return sizeInByte + "MB";
		}
		else if (unit.equals("G"))
		{
			return b +"G";
		}

		return "";
	}

	public long getAvailableInternalMemorySize() 
	{
		// The root path comes from FileUtils for type 2. The free size is the available block
		// count times the block size.
		String strPath = FileUtils.getRootPathByType(DelegateApplication.getDelegate().mApplication, 2);
		StatFs stat = new StatFs(strPath);
		long blockSize = stat.getBlockSizeLong();
		long availableBlocks = stat.getAvailableBlocksLong();
		return availableBlocks * blockSize;
	}
	
	public long getAvailableSDCard1MemorySize()
	{
		if(!m_strSDCard1File.equals(""))
		{
			StatFs stat = new StatFs(m_strSDCard1File); 
	        long blockSize = stat.getBlockSizeLong();
	        long availableBlocks = stat.getAvailableBlocksLong();
	        return availableBlocks * blockSize;
		}
		
		return 0;
	}
	
	public long getAvailableSDCard2MemorySize()
	{
		if(!m_strSDCard2File.equals(""))
		{
			StatFs stat = new StatFs(m_strSDCard2File);
			// Uses the int-returning StatFs getters, whereas the SD card 1 method uses the Long
			// variants.
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			return availableBlocks * blockSize;
		}
		
		return 0;
	}
	
	public String getSDCard1FileName()
	{
		return m_strSDCard1File;
	}
	
	public String getSDCard2FileName()
	{
		return m_strSDCard2File;
	}
}
