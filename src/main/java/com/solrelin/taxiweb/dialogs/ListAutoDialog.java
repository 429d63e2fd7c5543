/*
 * Shows three parallel string lists taken from the launching intent, rendered through
 * listAutoAdapter, under a header and with an OK button that closes the screen. onCreate builds
 * the whole screen once. A static field holds the running instance from onCreate until onDestroy,
 * and the back key also closes the screen.
 */
package com.solrelin.taxiweb.dialogs;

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

import com.solrelin.taxiweb.R;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ListAutoDialog extends android.app.Activity {
	protected void sendResult(){
	   }
		
	static Activity th_;
	ArrayList<String> listBuffer1_   = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String status_poziv_;
		// requestWindowFeature has to run before setContentView and setFeatureInt after it, so the
		// custom title setup is split around the layout call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		setContentView(R.layout.list_auto_dialog);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.title_bar);

		th_ = this;
	
		// Below Honeycomb the default title stays and the header text is never set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {	
			
		    this.setFinishOnTouchOutside(false); // не закрывать при касании вне окна
		
		    
		    TextView header=(TextView) findViewById(R.id.myTitle);
		    status_poziv_=getIntent().getStringExtra("status_poziv");
		    // An empty status extra gives the plain list title; otherwise the status is shown
		    // followed by a queue suffix.
		    if (status_poziv_.equals("")){
		    	 header.setText("Список Авто.");	
		        }else header.setText(status_poziv_+" - В очереди");
		    
		    
		}
		
		
		
		
		 // list1 supplies the row count and the main text, list0 the number column and list2 the
		 // second line; the main text is drawn at 21 sp.
		 listBuffer1_=getIntent().getStringArrayListExtra("list1");
		 ((ListView)findViewById(R.id.list_auto_list)).setAdapter(new listAutoAdapter(th_,getIntent().getStringArrayListExtra("list0"),getIntent().getStringArrayListExtra("list1"),getIntent().getStringArrayListExtra("list2"),21));	

		
		 ((ListView)findViewById(R.id.list_auto_list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 @Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			      }
		});


		 ((Button)findViewById(R.id.buttonOK_list_avto)).setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
            	 finish();
                }
           });
	};
		

	@Override
	protected void onDestroy() {
		super.onDestroy();
		th_ = null;
	}

	/**
	 * After finishing, back is reported as handled by returning true, so the default back handling
	 * does not run as well.
	 */
	@Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	     //Handle the back button
	     if(keyCode == KeyEvent.KEYCODE_BACK) {
	     finish();   
	     }
	     // other keys (volume, ...) keep their usual work
	     return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);

     }

}
