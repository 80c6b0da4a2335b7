/*
 * Shows the about screen, filling its version, company and build-date views from string resources,
 * with Android版 after the app name.
 */
package com.elrivia.view.system;

import android.os.Bundle;
import android.widget.TextView;

import com.elrivia.view.ActivityInterface;
import com.zscfandroid_minfujinye.R;

public class JProductAbout extends ActivityInterface{
	private TextView buildDateView,versionView,companyView;
	
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.layout_about); 

		buildDateView = (TextView)findViewById(R.id.tvbuilddate);
		versionView = (TextView)findViewById(R.id.version);	
		companyView = (TextView)findViewById(R.id.tvcom01);
		versionView.setText(getString(R.string.app_name)+"Android版");
		
		companyView.setText(R.string.company_name);
		// This is the same app_updateTime string the upgrade screen shows as the release date.
		buildDateView.setText(this.getResources().getString(R.string.app_updateTime));
	}
}
