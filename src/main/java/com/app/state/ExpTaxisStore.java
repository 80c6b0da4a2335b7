/*
 * Persists two byte arrays as strings in a private SharedPreferences file, each paired with an int
 * length that load checks before decoding. save records the arrays' lengths, converts both arrays
 * with ServiceHub.bytesToString and commits; load reverses this with stringToBytes.
 */
package com.app.state;

import android.content.SharedPreferences;

/**
 * Uses the same keys as ForeignTaxisStore but its own prefs file, so the two never overwrite each
 * other.
 */
public final class ExpTaxisStore
{
	// 私有成员
	private ServiceHub         owner          = null;
	private String             prefsName      = "";
	
	// 字节数据
	private int                allLoadLen    = 0;
	private int                focuLen       = 0;
	
	// 共有字节数据
	public byte[]              allLoad        = null;
	public byte[]              focu           = null;
	
	// 构造函数
	public ExpTaxisStore(ServiceHub owner)
	{
		this.owner = owner;
		this.prefsName = "EXPTAXIS129";
		allLoadLen = 0;
		focuLen = 0;
		allLoad = null;
		focu = null;
	}
	
	//成员方法
	public final void load()
	{
		SharedPreferences prefs =
			owner.context.getSharedPreferences(
				this.prefsName, 0);
		
		// A stored length of zero means nothing was saved, so the array field is left as it was
		// instead of decoding the stored string.
		this.allLoadLen = prefs.getInt("allLoadLen", 0);
		if(this.allLoadLen != 0)
		{
			String str = prefs.getString("allLoad", "");
			this.allLoad = ServiceHub.stringToBytes(str);
		}
		
		this.focuLen = prefs.getInt("focuLen", 0);
		if(this.focuLen != 0)
		{
			String str = prefs.getString("focu", "");
			this.focu = ServiceHub.stringToBytes(str);
		}
	}
	
	public final void save()
	{
		// Lengths come only from non-null arrays; for a null array the last loaded or saved length
		// is written again.
		if(this.allLoad != null)
		{
			this.allLoadLen = this.allLoad.length;
		}
		
		if(this.focu != null)
		{
			this.focuLen = this.focu.length;
		}
		
		SharedPreferences.Editor prefs =
			owner.context.getSharedPreferences(
				this.prefsName, 0).edit();
		
		// 保存到 String文件 string格式里面
		prefs.putInt("allLoadLen", allLoadLen);
		prefs.putString("allLoad",
			ServiceHub
				.bytesToString(this.allLoad));
		
		prefs.putInt("focuLen", focuLen);
		prefs.putString("focu",
			ServiceHub
				.bytesToString(this.focu));
		
		prefs.commit();
	}
}
