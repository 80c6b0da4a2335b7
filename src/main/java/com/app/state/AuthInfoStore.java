package com.app.state;

import android.content.SharedPreferences;

/**
 * 认证缓存封装
 * */
public final class AuthInfoStore
{
	// 私有成员
	final ServiceHub       owner;
	
	//类内字符变量
	public String             prefsName          = "";
	
	
	//类内字节码
	public byte[]          authInfo     = null;
	public int compress    = 0;
	public int originalLength = 0;
	
	// 构造函数
	public AuthInfoStore(ServiceHub owner)
	{
		this.owner = owner;
		prefsName = "AUTHINFO129";
		authInfo = null;
		compress = 0;
		originalLength = 0;
	}
	
	//成员方法 允许将数据加载到 本类里面
		public final boolean loadAuthInfo()
		{
			// The compress and original-length fields are read only when a stored auth string
			// exists, and the result tells whether it did; otherwise all three fields are left unchanged.
			boolean res = false;
			
			
			//本地变量 声明 保存prefs
			SharedPreferences prefs = owner.context
				.getSharedPreferences(prefsName, 0);
			
			//记录 String  prefsName 形式文件 变量 aryAuthInfo
			String strAuth =
				prefs.getString("aryAuthInfo", "");
			
			//记录是否为空
			if(!strAuth.equals(""))
			{
				this.compress = prefs.getInt(
					"iCompress", 0);
				
				// Missing keys read as 0.
				this.originalLength = prefs.getInt(
					"iOrgLen", 0);
				
				this.authInfo =
					ServiceHub
						.stringToBytes(strAuth);
				res = true;
			}
			return res;
	}
}
