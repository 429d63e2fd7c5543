/*
 * Shows a message from the "json_dialog" extra as a dialog-styled activity with a heading, body
 * text and an OK button. The fields text, head, tip and time_life drive it: tip sets the button
 * colour, whether a sound plays, and what OK does besides closing. A worker thread schedules a
 * one-second TimerTask that posts to a Handler on the UI thread. The Handler counts i_time down,
 * shows "OK-n" in the last seconds, and closes the dialog at zero. Its state is static, so the
 * handler, canceled and play_sound act on the values of the latest instance.
 */
package com.ralnevia.taxiweb.dialogs;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ralnevia.taxiweb.MainActivity;
import com.ralnevia.taxiweb.R;
import com.ralnevia.taxiweb.SoundNotif;
import com.ralnevia.taxiweb.Tools;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public class Dialog_info extends Activity implements Runnable, View.OnClickListener {
	
	static Activity activ_dialog;    	
	static Thread Thread_dialog = null;
	/**
	 * Seconds left before the dialog closes itself. It starts at 20 but is normally replaced from
	 * time_life.
	 */
	static int i_time = 20;
	static int tip;
	static Timer timer1;	
	static Button btn_ok;
	/**
	 * Created on the first play_sound call and reused by later calls.
	 */
	static SoundNotif sound;
	
	 @SuppressLint("ResourceAsColor")
	 @Override
     public void onCreate(Bundle savedInstanceState) { 
		 super.onCreate(savedInstanceState);
			
		 // The custom title must be requested before setContentView and filled with setFeatureInt
		 // after it, hence the two separate version checks.
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {				     
			     getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
			                    			WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);				    
			  	 requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		 }

         setContentView(R.layout.dialog_information);
         
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
           getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
		 }
         
         activ_dialog = this;
         
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	    	 // A touch outside the window does not close the dialog.
	    	 setFinishOnTouchOutside(false);
         }
         
         btn_ok = (Button) findViewById(R.id.ok_dialog);
         btn_ok.setOnClickListener(this);
         
    	 String	json = getIntent().getStringExtra("json_dialog");
		 try {
			JSONObject reader = new JSONObject(json);
			// A missing time_life gives 60, and 0 is also turned into 60 below. A negative value
			// is kept and closes the dialog on the first tick.
			i_time = reader.optInt("time_life",60);
			tip = reader.optInt("tip", 1);
			
			if(i_time == 0)i_time = 60;
			TextView txt_str = (TextView) findViewById(R.id.dialog_text); 
        		    txt_str.setText(reader.optString("text",""));
            		    
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {	    				    								
      	            	TextView	Txt_M = (TextView) findViewById(R.id.myTitle);
	    					Txt_M.setText(reader.optString("head",""));	
	    					Txt_M.setTextColor(Color.parseColor("#FFD700"));
            }
	    				      					
	    				// tip 0, 5 and 6 make the button red, 1 black, and 2 blue plus a sound;
	    				// any other tip keeps the layout's colour.
	    				if((tip == 0)||(tip == 5)||(tip == 6))btn_ok.setTextColor(Color.parseColor("#FF0000"));	    	 		    	 					
	    				if((tip == 1))btn_ok.setTextColor(Color.parseColor("#000000"));
	    				
            			if((tip == 2)){
            				btn_ok.setTextColor(Color.parseColor("#0000FF"));
            				play_sound();
            			    }   			
		 } 
			 catch (JSONException e) {
 			     e.printStackTrace();
 		     }
		 
      timer1  = new Timer(); 
      
      Thread_dialog = new Thread(this);
      Thread_dialog.start();

	}
	 
	/**
	 * On first use it picks the custom ring saved under "ring_person_order" if its text is
	 * non-empty, and otherwise the bundled order_ring raw resource via an android.resource URI.
	 * Each call then calls start on the same SoundNotif.
	 */
	public static void play_sound(){
		if(sound == null){
					if (Tools.loadText("ring_person_order").length()>0) {
					sound = new SoundNotif(Tools.activ_, "ring_person_order", "default",Tools.loadText("ring_person_order"), false, null);
				}else{					
					String packageName = Tools.activ_.getApplicationContext().getPackageName(); 				
					sound = new SoundNotif(Tools.activ_, "person_order_sound", "default","android.resource://" + packageName +"/" + R.raw.order_ring, false, null);
				}
	    }		  
		sound.start();
 }
   
	
	
	 @Override
     public boolean onKeyDown(int keyCode, KeyEvent event) {
		 
		   if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
	          canceled();
		      this.finish();
	          return true;
		   }
		 
	     return false;
	 }
	
	 @Override
	 public void onBackPressed() {
		 
		   if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
		       canceled();
	           this.finish();
		   }
	 }	 
	
	 /**
	  * Stops vibration, cancels timer1 so no further ticks arrive, and drops the thread reference.
	  * timer1 must already exist, which onCreate ensures.
	  */
	 public static void canceled(){ 
 		 MainActivity.vibrations_cancel();
 		 timer1.cancel();
 		 Thread_dialog = null;
	 }	 
	
	 @Override
     protected void onStop() {
       super.onStop();		  
	 }	 	 	 	
    
	 @Override
     protected void onDestroy() {
       super.onDestroy();	
       timer1.cancel(); // a recreated dialog starts its own countdown
       // As in onDestroy elsewhere, a pending tab name is selected once and then cleared.
       if(MainActivity.param_show_tab.length()>0){ 
	       MainActivity.tabHost.setCurrentTabByTag(MainActivity.param_show_tab); 
	       MainActivity.param_show_tab =""; 
       }
	 }
    
	 public void onShow_form(){
	    	try{
				  Intent notificationIntent = new Intent(Tools.activ_, MainActivity.class);
					    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					    startActivity(notificationIntent);		    	
	    	}
	         catch(Exception e){
	        	 	e.printStackTrace();            	    	
	         }
	    }
	    
	 /**
	  * Runs on the UI thread for each tick. With time_life 8, ticks at 0, 1 and 2 s take i_time
	  * from 8 to 5. Ticks at 3 to 7 s show OK-5 down to OK-1 and leave it at 0. The tick at 8 s
	  * cancels and finishes.
	  */
	 @SuppressLint("HandlerLeak") Handler handler = new Handler() {
		 	public void handleMessage(Message msg) { 
		 			
		 	  if(i_time <= 0){
		 		  canceled();
 	 	    	  finish();		
			  }
		 		
		 	  else  if(i_time < 6){
	 	    		 btn_ok.setText("OK-"+Integer.toString(i_time--));		    
		    	}
	 	    else i_time--;
			} 
	  };


	@Override
	public void run() {
		// This thread only schedules the task: the first tick comes immediately and then every
		// 1000 ms on the Timer's own thread.
		timer1.scheduleAtFixedRate(new Task1(),  0, 1000);	
	}
	
	class Task1 extends TimerTask {		
	        @Override
	        public void run() {
				// Timer tasks cannot touch views, so an empty message moves each tick onto the
				// handler's thread.
				Message msg = handler.obtainMessage();
				handler.sendMessage(msg); 
	        }
	};


	@Override
	public void onClick(View v) {
		    if (v.getId() == R.id.ok_dialog) {
		    	// tip 6 brings MainActivity forward before closing. tip 5 calls
		    	// MainActivity.close_aplication after the countdown has been cancelled.
		    	if(tip == 6)onShow_form();
	    	    canceled(); 
	    	    if(tip == 5)MainActivity.close_aplication();
	    	    this.finish(); 
		    }
	}  

	
 }
