/*
 * Hosts an alarm countdown dialog in an activity that has no layout of its own. The first button
 * sends an SOS_POZIV JSON message at once. If the 6-second countdown runs out while the dialog is
 * still showing, the same message is sent. The message holds the Tools credentials, the version
 * and the GPS coordinates, and SendText_w posts it to MainActivity.Message_send_web. The second
 * button, Back, or any send dismisses the dialog and finishes the activity.
 */
package com.ralnevia.taxiweb.dialogs;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ralnevia.taxiweb.MainActivity;
import com.ralnevia.taxiweb.R;
import com.ralnevia.taxiweb.Tools;

import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public class Alarm_form extends Activity {  
	
	int count;
	Activity act_;
	
	/**
	 * Created with the activity and cancelled in onDestroy; the visible countdown runs on a
	 * separate CountDownTimer, not on this timer.
	 */
	Timer timer = new Timer();
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		count = 6;
    	act_ = this;
    	show_Dialog_Box_Alarm(act_);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}
	
	
	/**
	 * Builds a title-less Dialog from dialog_form_alarm and wires its buttons, its cancel handler
	 * and the countdown before showing it.
	 */
	private void show_Dialog_Box_Alarm(Context context) {
		final Dialog dialog;
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_form_alarm);
		
		TextView txtDiaTitle = (TextView) dialog.findViewById(R.id.txtDiaTitle_alarm);	
		TextView txtDiaMsg = (TextView) dialog.findViewById(R.id.txtDiaMsg_alarm);
		Button btn_zapros = (Button) dialog.findViewById(R.id.btn_zapros_alarm);
		btn_zapros.setText("Объявить сейчас");
		txtDiaTitle.setText("Тревога");
		txtDiaMsg.setText("До объявления тревоги");
		btn_zapros.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			  // The payload is built by plain string concatenation and always carries status_mes
			  // 0. onFinish below builds an identical string.
			  String	prot = "{\"SOS_POZIV\":[{\"poziv\":\""+Tools.poziv_+"\""+   
 		 	    						 ",\"pass\":\""+Tools.pass_+"\""+
			    						 ",\"version\":\""+Tools.versionName+"\",\"name\":\"android\","+   
				 		   	  			 "\"gps_lon\":\""+Tools.lon+"\",\"gps_lat\":\""+Tools.lat+"\","+  
 		 	    						 "\"status_mes\":\"0\"}]}";
 		 	    	SendText_w(prot);
 		 	    	dialog.dismiss();
 		 	    	finish();
			}
		});
		
		Button btn_propustit = (Button) dialog.findViewById(R.id.btn_propustit_alarm);
		btn_propustit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		
		// Back cancels the dialog; the alarm screen closes with it.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface d) {
				finish();
			}
		});
		
		// The countdown starts only once the dialog is actually shown, so the 6 seconds are
		// measured from display.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			private static final int AUTO_DISMISS_MILLIS = 6000;
			
			@Override
			public void onShow(final DialogInterface dialog) {
				final TextView text_ = (TextView) ((Dialog) dialog).findViewById(R.id.txtTime_alarm);
				// Ticks every 100 ms. The shown value is whole seconds left plus one: 5950 ms
				// gives 5 + 1 = 6, and 950 ms gives 0 + 1 = 1. The display therefore runs from 6
				// down to 1 and never shows 0.
				new CountDownTimer(AUTO_DISMISS_MILLIS, 100) {
					@Override
					public void onTick(long millisUntilFinished) {
						// Formatting an empty %s before %d leaves a leading space, for example "
						// 6".
						text_.setText(String.format(
								Locale.getDefault(), "%s %d", 
								"",
								TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1));
					}
					@Override
					public void onFinish() {
						// The CountDownTimer is never cancelled, so onFinish still runs after the
						// skip button or Back. This check stops an SOS from being sent for a
						// dialog that was already dismissed.
						if (((Dialog) dialog).isShowing()) {
							String	prot = "{\"SOS_POZIV\":[{\"poziv\":\""+Tools.poziv_+"\""+   
			 		 	    						 ",\"pass\":\""+Tools.pass_+"\""+
						    						 ",\"version\":\""+Tools.versionName+"\",\"name\":\"android\","+   
							 		   	  			 "\"gps_lon\":\""+Tools.lon+"\",\"gps_lat\":\""+Tools.lat+"\","+  
			 		 	    						 "\"status_mes\":\"0\"}]}";
			 		 	    	SendText_w(prot);
			 		 	    	dialog.dismiss();
			 		 	    	finish();
						}
					}
				}.start();
			}
		});
		
		dialog.show();
	}	
	
	/**
	 * Static, so callers need no instance. Wraps the text as msg.obj and posts it to
	 * MainActivity's Message_send_web handler, which does the actual work on its own looper.
	 */
	public static void SendText_w(String text) {
			Message msg = MainActivity.Message_send_web.obtainMessage();
			msg.obj = text; 
			MainActivity.Message_send_web.sendMessage(msg);
	} 
	 
	
}
