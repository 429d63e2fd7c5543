/*
 * A short-lived, toast-like activity shows the "text_dialog" extra on a transparent window and
 * finishes itself 1.5 seconds later. Only the newest one stays: a new instance finishes the one
 * held in the static activ_dialog and replaces the shared static timer. On Honeycomb and above the
 * window is non-modal and watches outside touches. Touches outside it reach the windows behind,
 * and the outside events it receives are swallowed.
 */
package com.ralnevia.taxiweb.dialogs;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralnevia.taxiweb.MainActivity;
import com.ralnevia.taxiweb.R;
import com.ralnevia.taxiweb.Tools;

import java.util.Timer;
import java.util.TimerTask;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CustomToast extends Activity {
	
	AlertDialog.Builder ad;
	
	static Activity activ_dialog;
	
	  Context context;	 
	  MyTimerTask myTimerTask;
	  static Timer timer1;
	  
	  /**
	   * Consuming ACTION_OUTSIDE keeps Activity's default outside-touch handling from running, so
	   * a tap elsewhere does not close the toast.
	   */
	  @Override
	 	 public boolean onTouchEvent(MotionEvent event) {
	 	  if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
	 	    return true;
	 	  }
	 	 
	 	  return super.onTouchEvent(event);
	 	 } 
	  
	  
	  @SuppressLint("ResourceAsColor")
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);
	      
	      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	    	  // setFlags with the same value as flag and mask turns on just that bit and leaves
	    	  // the other window flags unchanged.
	    	  getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
		        		  		                   WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		     getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
		                    			WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);				    
		  	 // Window features must be requested before setContentView, which is why this comes
		  	 // before the layout is set.
		  	 requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
         }
         
	     setContentView(R.layout.toast_info);
	  
	     
		 // A transparent background leaves only the toast_info content visible over what lies
		 // beneath.
		 getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	  
	     
	     // an earlier toast still shown closes now, as its pending close is cancelled below
	     if (activ_dialog != null && !activ_dialog.isDestroyed()) activ_dialog.finish();
	     activ_dialog = this;
	          
	         
	     String	text = getIntent().getStringExtra("text_dialog");	    
	     TextView txt_str1 = (TextView) findViewById(R.id.textView1_str);
	     txt_str1.setText(text);
	 	    
	     // The timer is static and shared, so a new toast cancels the previous one's pending close
	     // (that toast was closed above) and only the newest closes on schedule.
	     if(timer1 != null)timer1.cancel();
		 timer1 = new Timer();
		 myTimerTask = new MyTimerTask();           	    
		 // Close is scheduled 1500 ms after creation.
		 timer1.schedule(myTimerTask, 1500); 
	  }
	  

	
	
	 /**
	  * Below Honeycomb any key closes the toast and is consumed. On later versions it returns
	  * false without calling super.
	  */
	 @Override
     public boolean onKeyDown(int keyCode, KeyEvent event) {
		 
	       if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
	    	  finish();
	    	  return true;
	       }
		 
	     return false;
	 }
	
	 /**
	  * On Honeycomb and above Back is ignored, so only the timer closes the toast.
	  */
	 @Override
	 public void onBackPressed() {
		 
		   if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			   finish();
		   }
	 }	 
	
	
	 @Override
     protected void onStop() {
        super.onStop();	
        
	 }	 	 	 	
    
	 @Override
     protected void onDestroy() {
        super.onDestroy();		        
		       
	 }	 
    
	 
	 /**
	  * Timer tasks run on the Timer's background thread, so finish is posted to the UI thread with
	  * runOnUiThread.
	  */
	 class MyTimerTask extends TimerTask {	
			 public void run() {
			    runOnUiThread(new Runnable() {
			  	      public void run() {  	    
			  	    	  finish();
			  	      }
			    });
			 }
	 }
	 
	 
	 /**
	  * Brings MainActivity forward with FLAG_ACTIVITY_CLEAR_TOP from the Tools.activ_ context.
	  * Exceptions are printed and otherwise ignored.
	  */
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
	
 	
}
