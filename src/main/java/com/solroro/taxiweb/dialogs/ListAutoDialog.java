/*
 * Shows a read-only list of cars from three string-list extras, list0, list1 and list2, through
 * listAutoAdapter at text size 21, and closes on the OK button or Back. On Honeycomb and later it
 * also installs a custom title built from the status_poziv extra and stays open on outside
 * touches. th_ points to the live instance from onCreate until onDestroy.
 */
package com.solroro.taxiweb.dialogs;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solroro.taxiweb.R;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ListAutoDialog  extends Activity {
	/**
	 * Static reference to the latest created instance; cleared when it is destroyed.
	 */
	static Activity th_ = null;

	ArrayList<String> listBuffer1_ = new ArrayList<String>();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView, and its layout can
		// only be set after it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.list_auto_dialog);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) getWindow().setFeatureInt(
                Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
		
		// Set before the adapter is built, because the adapter takes th_ as its context.
		th_ = this;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) setFinishOnTouchOutside(false);
		
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){TextView myTitleText = (TextView) findViewById(R.id.myTitle);
		String status = getIntent().getStringExtra("status_poziv");
		// An empty status gives a generic title; otherwise the status is shown with a queue
		// suffix.
		if (status.equals("")) myTitleText.setText("Список Авто.");
		else myTitleText.setText(status+" - В очереди");
		
		}
		
		listBuffer1_ = getIntent().getStringArrayListExtra("list1");
		listAutoAdapter listAdapter = new listAutoAdapter(th_,getIntent().getStringArrayListExtra("list0"),getIntent().getStringArrayListExtra("list1"),getIntent().getStringArrayListExtra("list2"),21);

		ListView list_auto_list = (ListView) findViewById(R.id.list_auto_list);
		
			list_auto_list.setAdapter(listAdapter);
        
			list_auto_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		    {
		        @Override
		        public void onItemClick(AdapterView<?> adapter, View v,
		            int position, long id) {
		        }
		    });
		
			
			Button btn_ok = (Button)findViewById(R.id.buttonOK_list_avto);
			
			btn_ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					 finish();
					} });
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		th_ = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only Back is handled here; other keys (volume, ...) keep their usual work.
        if(keyCode == KeyEvent.KEYCODE_BACK) finish();

        // Back is reported as consumed; every other key goes to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
	
	protected void sendResult() {
    }
}
