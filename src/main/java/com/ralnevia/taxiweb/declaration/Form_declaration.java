/*
 * Shows a notice about background location collection with a single OK button. Pressing OK brings
 * MainActivity to the front, stops vibration through MainActivity.vibrations_cancel and closes
 * this screen. When the screen is destroyed, a tab name left in MainActivity.param_show_tab is
 * selected in MainActivity.tabHost and then cleared. Keys and Back close the screen only below
 * Honeycomb.
 */
package com.ralnevia.taxiweb.declaration;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralnevia.taxiweb.MainActivity;
import com.ralnevia.taxiweb.R;
import com.ralnevia.taxiweb.Tools;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public class Form_declaration extends Activity implements View.OnClickListener{
	
	/**
	 * Static reference to the most recently created instance, shared by all instances.
	 */
	static Activity activ_dialog;    	
	static Button btn_ok;

	@SuppressLint("ResourceAsColor")
	@Override
    public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.dialog_information);         
 
         activ_dialog = this;
         
         btn_ok = (Button) findViewById(R.id.ok_dialog);
         btn_ok.setOnClickListener(this);
    	 getIntent().getStringExtra("json_dialog");
    	 TextView txt_str = (TextView) this.findViewById(R.id.dialog_text); 
    	 txt_str.setText("Чтобы поддерживать работу навигационной системы, это приложение "+Tools.name_application+" собирает данные о местоположении," +
  		 " даже когда приложение свернуто, если приложение закрыто то данные о вашем местоположении не передаются на сервер");
    	 btn_ok.setTextColor(Color.parseColor("#FF0000"));  
 	}
	
	
	 /**
	  * Below Honeycomb any key cancels vibration, closes the screen and returns true so the key is
	  * consumed; otherwise returns false without calling super.
	  */
	 @Override
     public boolean onKeyDown(int keyCode, KeyEvent msg) {        
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
 		  canceled();
 	      this.finish(); 
 	      return true;
        }
 	   return false;
	 }
	
	 
	 /**
	  * super is not called, so on Honeycomb and above Back does nothing and only OK closes the
	  * screen.
	  */
	 @Override
	 public void onBackPressed() {		 
		 if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) { 	      
 	          canceled();
	          this.finish();
		 } 
	 }
	 
	 public static void canceled(){  
		 MainActivity.vibrations_cancel();
	 }
  
	 
	 @Override
     protected void onStop() {
       super.onStop();		  
	 }	 	 	 	
    
	 @Override
     protected void onDestroy() {
       super.onDestroy();		       
       // An empty param_show_tab means no tab is pending; clearing it afterwards makes the switch
       // happen once.
       if(MainActivity.param_show_tab.length()>0){ 
		       MainActivity.tabHost.setCurrentTabByTag(MainActivity.param_show_tab); 
		       MainActivity.param_show_tab =""; 
	   }
	 }
    
	/**
	 * Starts MainActivity from the Tools.activ_ context; with FLAG_ACTIVITY_CLEAR_TOP an instance
	 * already in the task is reused and activities above it are finished. Any exception is only
	 * printed.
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
    


	
	 @Override
     public void onClick(View v) {
	    if (v.getId() == R.id.ok_dialog) {
	    	// MainActivity is started before this screen finishes, so it is what appears next.
	    	onShow_form();
  	    	canceled(); 
  	    	Form_declaration.this.finish(); 
	    }
	 } 
 }
