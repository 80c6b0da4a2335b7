/*
 * Keeps the user's rights in the USERINFO129 preferences file as one string: save serialises
 * rightsInfo with toBytes and bytesToString, and load decodes that string with stringToBytes and
 * lets RightsInfo.read parse it from a DataInputStream.
 */
package com.app.state;

import android.content.SharedPreferences;

import com.app.state.auth.RightsInfo;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class UserRightStore
{
	// / <summary>
	// / Rights文件名
	// / </summary>
	private String          prefsName = "";
	
	private ServiceHub      owner     = null;
	
	/**
	 * 用户权限
	 * */
	RightsInfo rightsInfo              = null;
	
	public UserRightStore(ServiceHub owner)
	{
		this.owner = owner;
		prefsName = "USERINFO129";
	}
	
	/**
	 * 读取数据
	 */
	public final void load()
	{
		SharedPreferences prefs =
			owner.context.getSharedPreferences(
				prefsName, 0);
		
		String str = prefs.getString("strRight", "");
		
		ByteArrayInputStream br =
			new ByteArrayInputStream(
				ServiceHub.stringToBytes(str));
		
		DataInputStream dis = new DataInputStream(br);
		
		// A new RightsInfo replaces the old one on every load, whether or not a string was stored.
		rightsInfo = new RightsInfo();
		rightsInfo.read(dis);
	}
	
	/**
	 * 保存数据
	 */
	public final boolean save()
	{
		// save needs rightsInfo to be set, which in this class only load does.
		String str = ServiceHub.bytesToString(rightsInfo.toBytes());
		
		SharedPreferences.Editor editor =
			owner.context.getSharedPreferences(
				prefsName, 0).edit();
		
		editor.putString("strRight", str);
		
		editor.commit();
		
		return true;
	}
}
