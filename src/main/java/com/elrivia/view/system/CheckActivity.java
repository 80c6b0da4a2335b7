/*
 * Sets up a check screen with two lists, an info text and back, exit and delete buttons. It fills
 * the first list from Tracker and hands each button and list to a listener object that receives
 * this activity. Views and shared state are package-private fields, so same-package classes such
 * as those listeners can reach them.
 */
package com.elrivia.view.system;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.logging.Tracker;
import com.zscfandroid_minfujinye.R;

import java.io.File;
import java.util.ArrayList;

public class CheckActivity extends Activity {
	ArrayList items = new ArrayList();
	ListView listView;
	ListView secondListView;
	TextView infoText;
	Button backButton;
	private Button exitButton;
	Button deleteButton;
	ScrollView scrollView;
	File checkFile;
	
	/**
	 * These are static, so they are shared by every instance and survive the activity being
	 * recreated within the same process.
	 */
	static int lastStatusCode = 0;
	static int lastErrorCode = 0;
	static int selectedIndex = 0;
	public CheckConfig configHolder;
	private ArrayAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_setup_check);
		listView = (ListView) findViewById(R.id.listview);
		secondListView = (ListView) findViewById(R.id.listview2);
		infoText = (TextView) findViewById(R.id.textview);
		backButton = (Button) findViewById(R.id.buttonback);
		exitButton = (Button) findViewById(R.id.buttonexit);
		deleteButton = (Button) findViewById(R.id.buttondelete);
		scrollView = (ScrollView)findViewById(R.id.scrollview);		
		exitButton.setOnClickListener(new CheckExitListener(this));		
		backButton.setOnClickListener(new CheckBackListener(this));				
		adapter = new ArrayAdapter(this, android.R.layout.select_dialog_item,Tracker.listEntries());
		Tracker.prepare();
		Tracker.refresh();
		listView.setAdapter(adapter);
		// A transparent cache hint keeps older Android list views from painting a solid background
		// while scrolling.
		listView.setCacheColorHint(0x00000000);
		secondListView.setOnItemClickListener(new SecondListClickListener(this));
		deleteButton.setOnClickListener(new CheckDeleteListener(this));
		listView.setOnItemClickListener(new CheckItemClickListener(this));
	}
}
