/*
 * Shows a list passed in the intent as a dialog-styled activity. The three string-list extras
 * "list0", "list1" and "list2" go to a listAutoAdapter together with the value 21. On Honeycomb
 * and above, the title is built from the "status_poziv" extra. Tapping an item does nothing, and
 * the OK button or Back finishes the activity. The static th_ points to the current instance from
 * onCreate until onDestroy.
 */
package com.ralnevia.taxiweb.dialogs;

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

import com.ralnevia.taxiweb.R;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ListAutoDialog extends Activity{	
	
	static Activity th_;
	
	/**
	 * Replaced in onCreate by the "list1" extra; the adapter is given its own
	 * getStringArrayListExtra result for the same key.
	 */
	ArrayList<String> listBuffer1_ = new ArrayList<String>();
	
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            
			// The custom title must be requested before setContentView, and setFeatureInt then
			// fills it with title_bar after the layout is set.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	  			 requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			}
            
            setContentView(R.layout.list_auto_dialog);
            
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		         getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
			}
            
            th_ = this;
            
	  		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	  			 	 // Touching outside the dialog window does not close it.
	  			 	 setFinishOnTouchOutside(false);
	            	 TextView	Txt_M = (TextView) findViewById(R.id.myTitle);
     		   		 String status = getIntent().getStringExtra("status_poziv");
     		   		 // An empty status gives the fixed list title; any other status is shown with
     		   		 // a queue suffix appended.
     		   		 if(status.equals("")){
     		   			 Txt_M.setText("Список Авто.");
     		   		 }else{
     		   			 Txt_M.setText(status+" - В очереди");
     		   		 }
 		   	} 
            
           listBuffer1_ = getIntent().getStringArrayListExtra("list1");
           final ListView list_auto_list = (ListView) findViewById(R.id.list_auto_list);
           // The adapter gets th_, which at this point is this activity, as its context.
           list_auto_list.setAdapter(new listAutoAdapter(th_, getIntent().getStringArrayListExtra("list0"),
                   getIntent().getStringArrayListExtra("list1"), getIntent().getStringArrayListExtra("list2"), 21));
           // The listener body is empty, so tapping a row has no effect.
           list_auto_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                  public void onItemClick(AdapterView<?> parent, View v,
                                                    int position, long id) {
                        }
           });
     
           final Button buttonOK = (Button) this
                           .findViewById(R.id.buttonOK_list_avto);
           buttonOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                    	  	 // The OK button only finishes the activity; nothing is returned to
                    	  	 // the caller.
                    	  	 ListAutoDialog.this.finish();
                        }
           });   	

        }
       
        
        @Override
        protected void onDestroy() {
            super.onDestroy();
            // Clearing th_ means it is null after this instance has been destroyed.
            th_ = null;
        }

        @Override
    	 public boolean onKeyDown(int keyCode, KeyEvent event) {
         	if (keyCode == KeyEvent.KEYCODE_BACK) {
         		 finish();
               	 }
         	// Only Back is handled here (it closes the dialog); volume and other keys keep their
         	// usual work.
         	return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
         }	

        
   	protected void sendResult() {	         
   	}
  }
