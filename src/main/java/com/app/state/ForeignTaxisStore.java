/*
 * Keeps two byte arrays in the FOREIGNTAXIS129 preferences file, each stored as a string made by
 * ServiceHub.bytesToString next to an int length. load reads a length first and decodes its string
 * only when that length is non-zero; save refreshes lengths from non-null arrays and commits all
 * four keys in one edit.
 */
package com.app.state;

import android.content.SharedPreferences;

/**
 * 外汇抬头字节数据封装
 * */
public final class ForeignTaxisStore
{
	// 私有成员
	private ServiceHub              owner       = null;
	private String                  prefsName   = "";
	private int allLoadLen  = 0;
	private int focuLen     = 0;
	
	// 公共字节数据
	public byte[]                          allLoad     = null;
	public byte[]                          focu        = null;
	
	//构造函数
	public ForeignTaxisStore(ServiceHub owner)
	{
		this.owner = owner;
		this.prefsName = "FOREIGNTAXIS129";
		allLoadLen = 0;
		focuLen = 0;
		allLoad = null;
		focu = null;
	}
	
	// 成员方法
	public final void load()
	{
		SharedPreferences prefs =
			owner.context.getSharedPreferences(
				this.prefsName, 0);
		
		// With a length of 0 the array keeps whatever it held before, for example null right after
		// construction.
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
		
		// 字节码数据转换成 文件字符串数据
		prefs.putInt("allLoadLen", this.allLoadLen);
		prefs.putString("allLoad",
			ServiceHub
				.bytesToString(this.allLoad));
		prefs.putInt("focuLen", this.focuLen);
		prefs.putString("focu",
			ServiceHub
				.bytesToString(this.focu));
		
		// commit writes synchronously, so a load right after sees these values.
		prefs.commit();
	}
}
