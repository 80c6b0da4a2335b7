/*
 * Application subclass that installs the single CrashHandler as the default uncaught-exception
 * handler at startup.
 */
package com.elrivia.view.Service;

import android.app.Application;

public class CrashApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		CrashHandler crashHandler = CrashHandler.getInstance();  
        crashHandler.init(getApplicationContext());
	}
	
}
