/*
 * Sets an activity's requested orientation to the one it is shown in now, so later device turns do
 * not rotate it.
 */
package com.ralnevia.taxiweb.form_taxom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.view.Surface;

public class LockOrientation {

	Activity act;
	public LockOrientation(Activity a){
		this.act = a;
	}

	/** Gets the current orientation of the device and locks the screen to it. */
	@SuppressLint("InlinedApi")
	public void lock(){

		// The configuration gives only portrait or landscape, and the display rotation separates
		// normal from reversed; any other orientation value matches no case and leaves nothing
		// locked.
		int orientation = act.getResources().getConfiguration().orientation;

		switch(orientation){
		case Configuration.ORIENTATION_PORTRAIT:
			// Below FROYO only plain portrait or landscape is requested, never the reverse
			// variants.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
				act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				int rotation = act.getWindowManager().getDefaultDisplay().getRotation();
				// In portrait, rotation 90 or 180 maps to reverse portrait, and 0 or 270 to plain
				// portrait.
				if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_180) {
					act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
				} else {
					act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
			break;        
		case Configuration.ORIENTATION_LANDSCAPE:
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
				act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				int rotation = act.getWindowManager().getDefaultDisplay().getRotation();
				// In landscape, rotation 0 or 90 maps to plain landscape, and 180 or 270 to
				// reverse landscape.
				if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90 ) {
					act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else {
					act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				}
			}
			break;        
		}    
	}
}
