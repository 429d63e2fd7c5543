/*
 * Pins an activity to the orientation it is in now. lock reads the configuration orientation and
 * the display rotation, then requests the matching fixed orientation, using the reverse variants
 * from Froyo on.
 */
package com.solrelin.taxiweb.form_taxom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.view.Surface;

public class LockOrientation {
Activity act;	

public  LockOrientation(Activity act){
	this.act=act;
}	
	

@SuppressLint("InlinedApi")
public  void lock() {
  // Orientations other than portrait and landscape match neither case and request nothing.
  switch (act.getResources().getConfiguration().orientation) {
  case Configuration.ORIENTATION_PORTRAIT: // block portrait orientation
    // Before Froyo only the two non-reverse constants are used.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
      act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } else {
      int rotation = act.getWindowManager().getDefaultDisplay().getRotation();
      // Portrait at rotation 90 or 180 requests reverse portrait; rotation 0 or 270 requests
      // normal portrait.
      if ((rotation == Surface.ROTATION_90) || (rotation == Surface.ROTATION_180)) {
        act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
      } else {
        act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      }
    }
    break;
  case Configuration.ORIENTATION_LANDSCAPE: // block landscape orientation
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
      act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    } else {
      int rotation = act.getWindowManager().getDefaultDisplay().getRotation();
      // Landscape at rotation 0 or 90 requests normal landscape; rotation 180 or 270 requests
      // reverse landscape.
      if ((rotation == Surface.ROTATION_0) || (rotation == Surface.ROTATION_90)) {
        act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      } else {
        act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
      }
    }
    break;
  }
}

}
